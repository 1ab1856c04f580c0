/*
 * Runs a minimal BaseMvpActivity subclass through Robolectric's setup and then destroy. It checks
 * that the base class attaches the presenter to the activity, builds its loading dialog and calls
 * prepare before setupView. It also checks that the presenter's view is cleared once the activity
 * is destroyed.
 */
package com.seltarel.oa.base;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.seltarel.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dialog.BasePresenter;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    public static class Screen extends BaseMvpActivity<Screen, BasePresenter<Screen>> {
        boolean prepared;
        boolean setUp;

        @Override
        public BasePresenter<Screen> createPresenter() {
            return new BasePresenter<>();
        }

        @Override
        public int getLayout() {
            // Any existing layout serves here; the loading dialog's layout is reused so the test
            // needs no layout of its own.
            return R.layout.loading_dialog;
        }

        @Override
        public void prepare() {
            prepared = true;
        }

        @Override
        public void setupView(Bundle savedInstanceState) {
            // Copies prepared rather than setting true, so setUp ends up true only if prepare ran
            // before setupView.
            setUp = prepared;
        }
    }

    @Test
    public void theScreenAttachesItsPresenterUntilItIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, screen.mPresenter.getView());
        assertNotNull(screen.dialog);
        assertTrue(screen.setUp);
        controller.destroy();
        // After destroy the presenter still exists but no longer holds the activity.
        assertNull(screen.mPresenter.getView());
    }
}
