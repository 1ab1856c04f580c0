/*
 * Shows a confirmation dialog before asking Android for one or several runtime permissions through
 * XXPermissions, and reports the outcome to the single ResultListener stored on a shared, lazily
 * created instance. Call setListener before a check, because each result goes to whatever listener
 * is stored when the callback fires, and a later setListener replaces it for every pending
 * request. Permissions that are already granted are reported as true at once, with no dialog.
 * Otherwise the dialog's confirm button starts the request, while cancelling, an ordinary denial
 * or a partial grant report nothing.
 */
package app.permission

import android.content.Context
import app.util.CommonUtils
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import listener.DialogCallback

class PermissionCheck {

    companion object {

        private val lazyInstance = lazy { PermissionCheck() }
        /**
         * 获取当前单例 lazy懒加载模式
         * 线程安全
         */
        @get:JvmName("instance")
        val instance: PermissionCheck by lazyInstance

        fun getInstance(): PermissionCheck = instance
    }


    /**
     * Stays null until setListener runs, and every result is silently dropped while it is null.
     */
    private var listener:ResultListener? = null

    fun checkPermission(
        context:Context,
        permissions:String,
        tipMessage:String, ){
        if (XXPermissions.isGranted(context, permissions)){
            listener?.onResult(true)

        }else {
            MessageDialog.Builder(context)
                .setTitle("提示")
                .setMessage(tipMessage)
                .setConfirm("去授权")
                .setCancel(R.string.common_cancel)
                .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(context,R.color.app_text_color_666))
                .setListener(object : DialogCallback {
                    // Cancelling notifies no one, so the listener gets no result in this case.
                    override fun onCancel(dialog: BaseDialog?) {

                    }

                    override fun onConfirm(dialog: BaseDialog) {
                        XXPermissions.with(context)
                            .permission(permissions)
                            .request(object : OnPermissionCallback {
                                // Only a permanent denial reports false, and it then opens the
                                // system settings page for the denied permissions so the user can
                                // grant them there; an ordinary denial reports nothing.
                                override fun onDenied(list: MutableList<String?>?, isNever: Boolean) {
                                    if(isNever){
                                        listener?.onResult(false)
                                        XXPermissions.startPermissionActivity(context, list)
                                    }
                                }

                                override fun onGranted(list: MutableList<String?>?, isAllGranted: Boolean) {
                                    // A partial grant reports nothing, and true is sent only when
                                    // every requested permission was granted.
                                    if(isAllGranted){
                                        listener?.onResult(true)
                                    }
                                }

                            })

                    }

                })
                .show()
        }



    }

    /**
     * Follows the same flow as checkPermission, but the check and the request cover every
     * permission in the array together.
     */
    fun checkPermissions(context:Context,permissions:Array<String>,tipMessage:String){
        if (XXPermissions.isGranted(context, *permissions)){
            listener?.onResult(true)

        }else {
            MessageDialog.Builder(context)
                .setTitle("提示")
                .setMessage(tipMessage)
                .setConfirm("去授权")
                .setCancel(R.string.common_cancel)
                .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(context,R.color.app_text_color_666))
                .setListener(object : DialogCallback {
                    override fun onCancel(dialog: BaseDialog?) {

                    }

                    override fun onConfirm(dialog: BaseDialog) {
                        XXPermissions.with(context)
                            .permission(*permissions)
                            .request(object : OnPermissionCallback {
                                override fun onDenied(list: MutableList<String?>?, isNever: Boolean) {
                                    if(isNever){
                                        listener?.onResult(false)
                                        XXPermissions.startPermissionActivity(context, list)
                                    }
                                }

                                override fun onGranted(list: MutableList<String?>?, isAllGranted: Boolean) {
                                    if(isAllGranted){
                                        listener?.onResult(true)
                                    }
                                }

                            })

                    }

                })
                .show()
        }
    }

    /**
     * Replaces any earlier listener, because all callers share the one instance.
     */
    fun setListener(listener: ResultListener) {
        this.listener = listener
    }

    public interface ResultListener {
        fun onResult(grant: Boolean)
    }

}
