/*
 * Adds a minimal BaseMvpFragment subclass to a plain AppCompatActivity and later removes it, both
 * with commitNow so the fragment lifecycle runs before the next line. The checks cover presenter
 * attach and detach, the host activity accessor, and view lookup in prepare against the inflated
 * layout. They also check that removing the fragment dismisses its loading dialog.
 */
package com.seltarel.oa.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltarel.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.BasePresenter;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpFragmentTest {

    public static class Page extends BaseMvpFragment<Page, BasePresenter<Page>> {
        TextView message;

        @Override
        public BasePresenter<Page> createPresenter() {
            return new BasePresenter<>();
        }

        @Override
        public int getLayout() {
            return R.layout.loading_dialog;
        }

        @Override
        public void prepare() {
            // findViewById is called on the fragment itself, so the base class must resolve it
            // against the layout it inflated; the test asserts the result is not null.
            message = findViewById(R.id.tv_wait_message);
        }

        @Override
        public void setupView(Bundle savedInstanceState) {
            // Dereferences message, so this throws if setupView ever runs before prepare or if the
            // lookup finds nothing.
            message.setText("ok");
        }
    }

    @Test
    public void thePageFindsItsViewsAndDropsItsPresenterWithItsView() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // commitNow has already run creation, so the presenter is attached without idling the
        // looper.
        assertSame(page, page.mPresenter.getView());
        assertSame(host, page.getHostActivity());
        assertNotNull(page.message);
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertNull(page.mPresenter.getView());
    }

    @Test
    public void theLoadingDialogClosesWithThePage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Shown first, so the assertion after removal can only pass if removing the page dismisses
        // the dialog.
        page.dialog.show();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(page.dialog.isShowing());
    }
}
