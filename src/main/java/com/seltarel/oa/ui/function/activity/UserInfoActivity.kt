/*
 * Shows the signed-in user's profile as label/value rows built from the locally stored user
 * record, and lets the user replace the head image. Tapping row 0 opens a chooser dialog; gallery
 * or camera each ask for the needed permissions first, then open the picker, whose result returns
 * through onActivityResult with request code 188. The picked file's path is shown at once in row 0
 * and uploaded through the presenter. On success, updateHeadUrl stores the returned URL in the
 * database and shared preferences, then refreshes activities.
 */
package com.seltarel.oa.ui.function.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.PermissionCheck
import app.util.AppManager
import app.util.FileTypeUtils
import app.util.SharedPrefsUtils
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.UserInfoDto
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.ui.function.adapter.UserInfoAdapter
import com.seltarel.oa.ui.function.dialog.ChoosePictureDialog
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import app.presenter.UserPresenter
import listener.PictureChoiceListener
import contract.UserInfoView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import titlebar.TitleBarDefaults
import com.luck.picture.lib.permissions.PermissionConfig
import aop.SingleClick
import refresh.ActivityRefresher
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class UserInfoActivity : BaseMvpActivity<UserInfoView, UserPresenter>(), UserInfoView,
    UserInfoAdapter.OnInfoClickListener {

    /**
     * Both views are lateinit and set in prepare; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitleBar: TitleBar
    private lateinit var mRecyclerView: RecyclerView
    private var userInfoAdapter: UserInfoAdapter? = null
    /**
     * The adapter holds this same list, so editing it and calling notifyDataSetChanged updates the
     * screen. Type 1 marks the image row and type 2 the text rows, as built in setupView.
     */
    private val mData: MutableList<UserInfoDto> = ArrayList<UserInfoDto>()

    override fun getLayout(): Int {
        return R.layout.user_info_activity
    }

    override fun setupView(bundle: Bundle?) {
        setClickListenerIds(R.id.tv_user_login_out)
        // Clearing first keeps rows from doubling if setupView runs again.
        if (mData.size > 0) {
            mData.clear()
        }
        val userInfoEntity = GreenDaoManager.getInstance(this).getCurrentUserInfo()
        // With no stored current user the list stays empty and no rows show.
        if (userInfoEntity != null) {
            mData.add(UserInfoDto("头像", userInfoEntity.headImg, 1))
            mData.add(UserInfoDto("姓名", userInfoEntity.name, 2))
            mData.add(UserInfoDto("职位", userInfoEntity.duty, 2))
            mData.add(UserInfoDto("部门", userInfoEntity.deptName, 2))
            var roles = userInfoEntity.roleModels
            // A null roleModels becomes an empty string, so the role row shows blank.
            roles = roles ?: ""
            mData.add(UserInfoDto("角色", roles, 2))
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        userInfoAdapter = UserInfoAdapter(R.layout.item_user_info, mData)
        mRecyclerView.adapter = userInfoAdapter
    }

    override fun createPresenter(): UserPresenter {
        return UserPresenter(this)
    }

    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        mRecyclerView = findViewById(R.id.rv_user_info)
        mTitleBar = findViewById(R.id.tb_user_info_title)
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                AppManager.getInstanceDelegate().finishActivity(this@UserInfoActivity)
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
                EditPasswordActivity.start(this@UserInfoActivity)
            }
        })
        // Safe call: the adapter is created in setupView, and nothing is attached if it is still
        // null.
        userInfoAdapter?.setClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188: a new head image was picked or taken
        if (resultCode == RESULT_OK && requestCode == 188) {
            if (data != null) {
                // Null when the result intent carries no selection list.
                val result: ArrayList<LocalMedia>? = PictureSelector.obtainSelectorList(data)
                if (result != null) {
                    // Only the first selected item is used.
                    val commentMedia: LocalMedia? = result[0]
                    var path: String = ""
                    commentMedia?.let {
                        // If the original was chosen, only originalPath counts, with no fallback;
                        // otherwise the first non-empty of compressPath, sandboxPath, path wins.
                        // Example: compressPath empty and sandboxPath "/a.jpg" gives "/a.jpg".
                        path = when {
                            it.isOriginal -> {
                                if (!TextUtils.isEmpty(it.originalPath)) it.originalPath
                                else ""
                            }
                            !TextUtils.isEmpty(it.compressPath) -> it.compressPath
                            !TextUtils.isEmpty(it.sandboxPath) -> it.sandboxPath
                            !TextUtils.isEmpty(it.path) -> it.path
                            else -> ""
                        }
                    }
                    // Uploads only when a path was found and row 0 is the image row.
                    if (!TextUtils.isEmpty(path) && 1 == this.mData[0].type) {
                        mData[0].rightTextOrImageUrl = path
                        userInfoAdapter?.notifyDataSetChanged()

                        // The request body is JSON with the single key "id" taken from the stored
                        // "userId"; Gson drops null values by default, so a missing id gives "{}".
                        val map: MutableMap<String, Any?> = HashMap()
                        map["id"] = SharedPrefsUtils.get("userId")
                        val pline: String = Gson().toJson(map)
                        mPresenter.uploadUserHead(pline, File(path))
                    }
                }
            }
        }
    }

    override fun onInfoClick(position: Int) {
        // Only row 0, and only when it is the image row, reacts to clicks.
        if (position == 0 && 1 == this.mData[position].type) {
            showPictureChooser()
        }
    }

    fun showPictureChooser() {
        val choosePictureDialog = ChoosePictureDialog.Builder(this)
            .setListener(object : PictureChoiceListener {
                override fun onGalleryChosen(dialog: BaseDialog) {
                    // The result listener is set before the permission check starts, so the grant
                    // result can reach it and open the gallery.
                    PermissionCheck.getInstance().setListener(object : PermissionCheck.ResultListener {
                        override fun onResult(allGranted: Boolean) {
                            if (allGranted) {
                                FileTypeUtils.openGallery(this@UserInfoActivity)
                            }
                        }
                    })
                    // Read permissions for image media, as defined by the picture selector
                    // library.
                    val needRequestPermissions = PermissionConfig.getReadPermissionArray(this@UserInfoActivity, SelectMimeType.ofImage())
                    PermissionCheck.getInstance().checkPermissions(this@UserInfoActivity, needRequestPermissions, "为了更换头像,需要获取您设备中的媒体文件")
                }

                override fun onCameraChosen(dialog: BaseDialog) {
                    PermissionCheck.getInstance().setListener(object : PermissionCheck.ResultListener {
                        override fun onResult(allGranted: Boolean) {
                            if (allGranted) {
                                FileTypeUtils.openCamera(this@UserInfoActivity)
                            }
                        }
                    })
                    // On grant, the listener above opens the camera; if denied, nothing happens.
                    PermissionCheck.getInstance().checkPermission(this@UserInfoActivity, Manifest.permission.CAMERA, "为了更换头像,需要获取摄像头权限进行拍照")
                }
            })
        choosePictureDialog.show()
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun showError(errorMsg: String) {
        ToastUtils.show(errorMsg)
    }

    override fun showFailure(errorMsg: String) {
        ToastUtils.show(errorMsg)
    }

    override fun onLogoutSuccess() {
        // The login screen starts before all tracked activities are finished, including this one.
        ToastUtils.show("退出成功")
        LoginActivity.start(this)
        AppManager.getInstanceDelegate().finishAllActivities()
    }

    override fun updateHeadUrl(headUrl: String) {
        // The URL goes to both the database and shared preferences, so code reading either store
        // sees the new head image.
        GreenDaoManager.getInstance(this).updateUserHeadImg(headUrl)
        SharedPrefsUtils.put("headUrl", headUrl)
        ActivityRefresher.refresh(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the AppManager stack that prepare pushed it onto.
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            // Logout is confirmed through the presenter's dialog; onLogoutSuccess follows.
            R.id.tv_user_login_out -> mPresenter.showLogoutDialog(this)
        }
    }

    override fun onLeftClick(view: View?) {
        TitleBarDefaults.handleLeft(this, view)
    }

    override fun onTitleClick(view: View?) {
        TitleBarDefaults.handleTitle(this, view)
    }

    override fun onRightClick(view: View?) {
        TitleBarDefaults.handleRight(this, view)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, UserInfoActivity::class.java)
            // Starts the screen with an empty extras Bundle; nothing needs to be passed in.
            intent.putExtras(Bundle())
            activity.startActivity(intent)
        }
    }
}
