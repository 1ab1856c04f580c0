/*
 * Binds each comment under an approval detail: avatar, author, time and text, then an optional
 * image grid and an optional attachment list. Both lists are hidden first so a reused row never
 * keeps another comment's media. Images come from the comma-separated comentImgsUrl, which
 * toImageList turns into ImageOrFileList items and toImageUrls turns into preview paths when one
 * is tapped. Taps on attachments go to the OnAttachmentClickListener given through setListener,
 * and with none set they do nothing.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import com.seltarel.oa.http.server.ReleaseServer
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.CommentListData
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.http.glide.GlideUtils

import app.util.CommonUtils
import app.util.FileTypeUtils

import com.luck.picture.lib.entity.LocalMedia

/**
 * 审批详情 页面底部 表单评论  Adapter
 */
class DetailsFooterAdapter(layoutResId: Int, data: List<CommentListData>, activity: Activity) : BaseQuickAdapter<CommentListData, BaseViewHolder>(
    layoutResId,
    data as MutableList<CommentListData>
) {
    private val hostActivity: Activity? = activity
    /**
     * Receiver for attachment taps. It stays null until setListener is called, and while null,
     * taps are ignored.
     */
    private var listener: OnAttachmentClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CommentListData) {
        val userHead = helper.getView<CircleImageView>(R.id.iv_footer_head)
        val userName = helper.getView<TextView>(R.id.tv_footer_user_name)
        val time = helper.getView<TextView>(R.id.tv_footer_time)
        val comment = helper.getView<TextView>(R.id.tv_comment_content)
        GlideUtils.loadUserHead(context, item.headImg, userHead)
        userName.text = item.commentTitle
        time.text = item.commentTime
        try {
            comment.text = item.commentText
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            comment.text = item.commentText
        }
        val rvFooterPic = helper.getView<RecyclerView>(R.id.rv_comment_pic)
        val rvCommentFileList = helper.getView<RecyclerView>(R.id.rv_comment_show_files)
        CommonUtils.hideViews(rvFooterPic,rvCommentFileList)
        if(!TextUtils.isEmpty(item.comentImgsUrl)){
            val urlStr = item.comentImgsUrl
            // Splitting "a.jpg,,b.jpg" gives three parts, and toImageList drops the empty one, so
            // the grid shows two images.
            val urls = urlStr?.split(",".toRegex())?.toTypedArray<String>()
            if(urls != null && urls.size > 0){
                CommonUtils.showViews(rvFooterPic)
                // Five thumbnails per line, matching the image grid used for form images.
                val gridLayoutManager = GridLayoutManager(hostActivity, 5, LinearLayoutManager.VERTICAL, false)
                rvFooterPic.layoutManager = gridLayoutManager
                val shopImageList = toImageList(urls!!)
                val showImageAdapter = ShowImageAdapter(R.layout.item_show_image_view, shopImageList, 0)
                rvFooterPic.adapter = showImageAdapter
                // The preview list is built from shopImageList at tap time in the same order, so
                // the tapped position opens the same image in the preview.
                showImageAdapter.setOnItemClickListener { adapter, view, position ->
                    val imageItems = toImageUrls(shopImageList)
                    if (imageItems.size > 0 && getActivity() != null && getActivity() != null) {
                        imageItems?.let { FileTypeUtils.previewImages(
                            getActivity()!!, position, it) }
                    }
                }
            }
        }
        //展示评论中的FILE
        val commentFileList = item.applyAttachmentList
       if(commentFileList != null && commentFileList.isNotEmpty()){
           CommonUtils.showViews(rvCommentFileList)
           rvCommentFileList.layoutManager = LinearLayoutManager(getActivity())
           val commentFileListAdapter = FileCommentListAdapter(R.layout.item_show_comment_file_view, commentFileList)
           rvCommentFileList.adapter = commentFileListAdapter
           // The position indexes commentFileList, the same list given to FileCommentListAdapter,
           // so the listener receives the tapped attachment.
           commentFileListAdapter.setOnItemClickListener { adapter, view, position ->
               getListener()?.onAttachmentClick(commentFileList[position])
           }
       }
    }

    interface OnAttachmentClickListener {
        fun onAttachmentClick(bean: ImageOrFileList)
    }
    fun setListener(listener: OnAttachmentClickListener) {
        this.listener = listener
    }
    fun getListener(): OnAttachmentClickListener? {
        return listener
    }

    fun getActivity(): Activity? {
        return hostActivity
    }

    /**
     * Each path is ReleaseServer.office() followed by the stored URL with each double backslash
     * replaced by "/". Order matches the input.
     */
    fun toImageUrls(files: List<ImageOrFileList>): List<LocalMedia> {
        return ArrayList<LocalMedia>().apply {
            files.forEach { item ->
                val imageItem = LocalMedia()
                imageItem.path = ReleaseServer.office() + item.attachmentUrl?.replace("\\\\", "/")
                add(imageItem)
            }
        }
    }
    /**
     * Empty parts from the split are skipped, and the remaining URLs keep their order.
     */
    fun toImageList(urls: Array<String>): List<ImageOrFileList> {
        val commentImageList: MutableList<ImageOrFileList> = ArrayList<ImageOrFileList>()
        for (urlPic in urls) {
            if (!TextUtils.isEmpty(urlPic)) {
                val bean = ImageOrFileList()
                bean.attachmentUrl = urlPic
                commentImageList.add(bean)
            }
        }
        return commentImageList
    }
}
