/*
 * Collects the comment text, an optional addressee, images and files, then sends them through
 * CommentPresenter. start passes the ids and the comment type as extras, which setupView reads.
 * The addressee arrives as a UserAddComment EventBus event, and images come back through
 * onActivityResult into imageAdapter. Files make a round trip through the process-wide
 * FileSelection. submit builds a JSON body and picks the presenter call by type, and the presenter
 * answers through onCommentSuccess or onCommentError.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aop.SingleClick
import app.filepicker.FileSelection
import app.presenter.CommentPresenter
import app.util.FileTypeUtils
import app.util.SharedPrefsUtils
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.event.EventDetails
import com.seltarel.oa.bean.event.UserAddComment
import com.seltarel.oa.ui.filepicker.FilePickerActivity
import com.seltarel.oa.ui.filepicker.adapter.FilePickerShowAdapter
import com.seltarel.oa.ui.function.adapter.CommentImageAdapter
import contract.AddCommentView
import model.FileItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File

/**
 * Writes a comment on an application (type 0, oa/record flow) or on a task (type 1, the other
 * approvals), optionally addressed to one colleague picked with AddApprovalActivity type 3, with
 * images picked through the app's picture selector (request 188) and files through FilePickerActivity (request 1).
 * On success the detail screen that opened it reloads through EventDetails.
 */
class AddCommentActivity : BaseMvpActivity<AddCommentView, CommentPresenter>(), AddCommentView {

    private lateinit var mEtContent: EditText
    private lateinit var mTvAit: TextView
    private lateinit var mTvSubmit: TextView
    private lateinit var mIvAddImage: ImageView
    private lateinit var mIvAddFile: ImageView
    private lateinit var imageAdapter: CommentImageAdapter
    private lateinit var fileAdapter: FilePickerShowAdapter
    /**
     * The files attached to this comment; fileAdapter shows this same list, so every change must
     * be followed by a notify.
     */
    private val selectFiles = ArrayList<FileItem>()
    private var approveId: String? = null
    private var applyId: String? = null
    /**
     * A value of 1 selects the msgRecordId key and submitOtherComment; any other value selects the
     * oaApplyId key and submitComment.
     */
    private var type = 0
    /**
     * Set from a UserAddComment event; while it is null, no toUserId is sent.
     */
    private var toUser: DepUserVos? = null

    companion object {
        fun start(activity: Activity, approveId: String?, applyId: String?, type: Int) {
            val intent = Intent(activity, AddCommentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("APPROVE_ID", approveId)
            bundle.putString("APPLY_ID", applyId)
            bundle.putInt("COMMENT_TYPE", type)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.activity_add_comment

    override fun createPresenter(): CommentPresenter = CommentPresenter(this)

    override fun prepare() {
        mEtContent = findViewById(R.id.et_comment_content)
        mTvAit = findViewById(R.id.tv_comment_ait)
        mTvSubmit = findViewById(R.id.tv_comment_submit)
        mIvAddImage = findViewById(R.id.iv_comment_add_image)
        mIvAddFile = findViewById(R.id.iv_comment_add_file)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        approveId = intent.getStringExtra("APPROVE_ID")
        applyId = intent.getStringExtra("APPLY_ID")
        type = intent.getIntExtra("COMMENT_TYPE", 0)
        // Registered here and unregistered in onDestroy, so onCommentUser receives UserAddComment
        // events for as long as this screen lives.
        EventBus.getDefault().register(this)
        imageAdapter = CommentImageAdapter(this)
        imageAdapter.setItemClickListener { _, position -> FileTypeUtils.previewImages(this, position, imageAdapter.data) }
        val images = findViewById<RecyclerView>(R.id.rv_comment_images)
        images.layoutManager = GridLayoutManager(this, 4)
        images.adapter = imageAdapter
        fileAdapter = FilePickerShowAdapter(R.layout.item_file_picker_show, selectFiles)
        // The position is an index into selectFiles, the same list the adapter shows.
        fileAdapter.setOnDeleteListener { position ->
            selectFiles.removeAt(position)
            fileAdapter.notifyDataSetChanged()
        }
        val files = findViewById<RecyclerView>(R.id.rv_comment_files)
        files.layoutManager = LinearLayoutManager(this)
        files.adapter = fileAdapter
        setClickListeners(mTvAit, mTvSubmit, mIvAddImage, mIvAddFile)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_comment_ait -> AddApprovalActivity.start(this, 3)
            R.id.tv_comment_submit -> submit()
            // Passes the current images with a limit of 9; the result replaces imageAdapter's list
            // in onActivityResult.
            R.id.iv_comment_add_image -> FileTypeUtils.pickImages(this, 9, imageAdapter.data)
            R.id.iv_comment_add_file -> {
                // The shared selection starts from this comment's files.
                FileSelection.getInstance().files.clear()
                FileSelection.getInstance().files.addAll(selectFiles)
                // The result intent carries no files; onActivityResult reads them back from
                // FileSelection under request code 1.
                startActivityForResult(Intent(this, FilePickerActivity::class.java), 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the images and files as they were; FileSelection is reset from
        // selectFiles on the next open.
        if (resultCode != RESULT_OK) return
        if (requestCode == 188) {
            // setData replaces rather than appends, so the returned list becomes the whole image
            // set.
            imageAdapter.setData(PictureSelector.obtainSelectorList(data))
            imageAdapter.notifyDataSetChanged()
        } else if (requestCode == 1) {
            selectFiles.clear()
            selectFiles.addAll(FileSelection.getInstance().files)
            fileAdapter.notifyDataSetChanged()
        }
    }

    private fun submit() {
        val text = mEtContent.text.toString().trim()
        // Because of the trim, whitespace-only text counts as empty, and images or files alone
        // can't be submitted.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请输入评论内容")
            return
        }
        val comment = JSONObject()
        comment.put("oaApproveId", approveId)
        // The same applyId is sent under a different key depending on the type.
        comment.put(if (type == 1) "msgRecordId" else "oaApplyId", applyId)
        comment.put("fromUserId", SharedPrefsUtils.getInt2("userId"))
        comment.put("commentText", text)
        toUser?.let { comment.put("toUserId", it.id) }
        val images = ArrayList<File>()
        for (media in imageAdapter.data) {
            // Each image's path is chosen in order: the sandbox path if the media was copied into
            // the sandbox, else realPath if it is non-empty, else path.
            images.add(File(if (media.isToSandboxPath) media.sandboxPath else if (!TextUtils.isEmpty(media.realPath)) media.realPath else media.path))
        }
        // map returns a List, which is wrapped in an ArrayList for the presenter call.
        val files = ArrayList(selectFiles.map { File(it.path) })
        if (type == 1) {
            mPresenter.submitOtherComment(comment.toString(), images, files)
        } else {
            mPresenter.submitComment(comment.toString(), images, files)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUser(event: UserAddComment) {
        toUser = event.depUserVos
        mTvAit.text = "@" + toUser?.name
    }

    override fun onCommentSuccess(message: String?) {
        ToastUtils.show(if (TextUtils.isEmpty(message)) "评论成功" else message)
        // The event is posted before finish so the detail screen can reload while this one closes.
        EventBus.getDefault().post(EventDetails(true))
        finish()
    }

    override fun onCommentError(message: String?, code: Int) {
        // On failure the screen stays open with its text and attachments intact.
        ToastUtils.show(message)
    }

    override fun getDialog(): Dialog = dialog

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in setupView.
        EventBus.getDefault().unregister(this)
    }
}
