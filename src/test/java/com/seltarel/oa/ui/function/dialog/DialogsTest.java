package com.seltarel.oa.ui.function.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.ui.function.dialog.time.BottomDateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import listener.DialogCallback;
import listener.OnDateSelectedListener;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(BaseDialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageDialogButtonsReachTheListener() {
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        BaseDialog confirmed = new MessageDialog.Builder(activity).setTitle("").setMessage("确定退出登录吗?")
                .setConfirm(R.string.dialogs_confirm).setCancel(R.string.dialogs_cancel).setListener(callback).show();
        click(confirmed, R.id.tv_ui_confirm);
        assertFalse(confirmed.isShowing());
        BaseDialog cancelled = new MessageDialog.Builder(activity).setMessage("m").setListener(callback).show();
        click(cancelled, R.id.tv_ui_cancel);
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void dateDialogReportsTheShownTimeOrCancel() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 9, 30, 0);
        time.set(Calendar.MILLISECOND, 0);
        OnDateSelectedListener listener = new OnDateSelectedListener() {
            @Override
            public void onSelected(BaseDialog dialog, long timestamp) {
                calls.add(String.valueOf(timestamp));
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        BaseDialog dialog = new BottomDateDialog.Builder(activity).setDisplayTypes(Arrays.asList(0, 1, 2, 3, 4))
                .setDefaultTime(time.getTimeInMillis()).setMinTime(0L).setMaxTime(0L).setListener(listener).show();
        click(dialog, R.id.dialog_submit);
        BaseDialog other = new BottomDateDialog.Builder(activity).setListener(listener).show();
        click(other, R.id.dialog_cancel);
        assertEquals(Arrays.asList(String.valueOf(time.getTimeInMillis()), "cancel"), calls);
    }
}
