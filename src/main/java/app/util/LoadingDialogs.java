/*
 * Builds modal progress dialogs from inflated layouts that all contain a tv_wait_message text
 * view. Each builder fills in the message, uses the loading_dialog style, and can be dismissed
 * with the back key but not by touching outside. The standard and transparent variants share one
 * layout and a width of 30% of the screen. The download variant uses its own layout in a square
 * window. Callers receive an unshown Dialog and must call show() themselves.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltarel.base.widget.SmartTextView;
import com.seltarel.oa.R;

public class LoadingDialogs {

    /**
     * 得到自定义的progress dialog
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        // 首先得到整个View
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // 获取提示文本控件
        TextView top_title = (SmartTextView) view.findViewById(R.id.tv_wait_message);
        // 页面中显示文本
        if (!TextUtils.isEmpty(msg)) {
            // A null or empty msg leaves the layout's own text in place.
            top_title.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        dialog.setCancelable(true);// 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(false);// 点击外部无反映
        dialog.setContentView(view);// 设置布局
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 30% of the display width, so 1080 px gives 324 px, with the height wrapping the content.
        int widthPixels = (int) (dm.widthPixels * 0.3);

        dialog.getWindow().setLayout(widthPixels, LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 得到自定义的progress dialog
     */
    public static Dialog createTransparentLoadingDialog(Context context, String msg) {

        // 首先得到整个View
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // 获取提示文本控件
        TextView top_title = (SmartTextView) view.findViewById(R.id.tv_wait_message);
        // 页面中显示文本
        if (!TextUtils.isEmpty(msg)) {
            top_title.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // A transparent window background and the cleared dim flag leave only the inflated view
        // visible, without darkening the screen behind.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);// 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(false);// 点击外部无反映
        dialog.setContentView(view);// 设置布局
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = (int) (dm.widthPixels * 0.3);

        dialog.getWindow().setLayout(widthPixels, LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static Dialog downDialog(Context context, String msg) {
        // Only forwards to createDownloadDialog.
        return createDownloadDialog(context, msg);
    }

    public static Dialog createDownloadDialog(Context context, String msg) {

        // 首先得到整个View
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.download_dialog, null);
        // 获取提示文本控件
        TextView top_title = (SmartTextView) view.findViewById(R.id.tv_wait_message);

        if (msg != null && !"".equals(msg)) {
            top_title.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        dialog.setCancelable(true);// 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(false);// 点击外部无反映
        dialog.setContentView(view);// 设置布局
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        // Both sides are 40% of the display width, so 1080 px gives a 432x432 window.
        dialog.getWindow().setLayout((int) (widthPixels * 0.4), (int) (widthPixels * 0.4));

        return dialog;
    }
}
