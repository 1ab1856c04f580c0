/*
 * Shows the attachments passed in through the launch intent and opens the one the user taps.
 * Images open in an image gallery; other files are downloaded into the external cache and handed
 * to the QbSdk file reader. launch packs a channel value and one or two attachment lists into
 * extras, and setupView reads them back. When the channel is 1, a two-tab layout appears, and its
 * tabs copy the "this" or "other" list into fileList. fileList is the one list bound to the
 * adapter, so it is refilled in place and the adapter is notified. Downloads share mDialog and
 * smartTextView to show progress.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import com.seltarel.oa.http.server.ReleaseServer
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.EmptyPresenter
import app.util.CommonUtils
import app.util.FileTypeUtils
import app.util.LoadingDialogs
import app.util.LogUtils
import app.util.SharedPrefsUtils
import com.seltarel.base.widget.SmartTextView
import com.seltarel.base.widget.tablayout.SegmentTabLayout
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.ui.function.adapter.FileListAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.toast.ToastUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.luck.picture.lib.entity.LocalMedia
import com.seltarel.base.widget.tablayout.OnTabSelectListener
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class ContractListActivity : BaseMvpActivity<Any, EmptyPresenter>(), ValueCallback<String> {

    /**
     * Loading dialog created in setupView. It is shown when a download starts and dismissed on
     * completion, error or end.
     */
    private lateinit var mDialog: Dialog
    private lateinit var mTitleBar: TitleBar
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTabLayout: SegmentTabLayout

    private lateinit var mLlShowTabLayout: LinearLayout
    /**
     * Message view found inside mDialog's window in setupView. Its text is replaced with the
     * download percentage while a file downloads.
     */
    private var smartTextView: SmartTextView? = null
    private var fileListAdapter: FileListAdapter? = null
    /**
     * Backing list handed to FileListAdapter. Positions given to the item click listener index
     * into this list, so it must hold exactly what is on screen.
     */
    private var fileList: MutableList<ImageOrFileList> = java.util.ArrayList()
    /**
     * Read from the OPEN_CHANNEL extra. Only the value 1 shows the tabs and loads the second list;
     * any other value, including the default 0, shows only the first list.
     */
    private var openChannel = 0
    /**
     * Tab titles for positions 0 and 1, matching showThisFileList and showOtherFileList in
     * onTabSelect.
     */
    private val mTitles = arrayOf("本次附件", "相关附件")
    private var showThisFileList: MutableList<ImageOrFileList> = java.util.ArrayList()
    private var showOtherFileList: MutableList<ImageOrFileList> = java.util.ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })

        // The tapped attachment is looked up in fileList by adapter position, so a tap opens
        // whatever the currently selected tab has put there.
        fileListAdapter?.setOnItemClickListener { adapter, view, position ->
            val imageOrFile =
                FileTypeUtils.isImageFile(fileList[position])
            if (imageOrFile) {
                //打开图片
                val mList: MutableList<LocalMedia> = mutableListOf()
                val imageItem = LocalMedia()
                // The path is the ReleaseServer.office() base followed by the stored attachment
                // URL, with double backslashes replaced by forward slashes.
                imageItem.setPath(
                    ReleaseServer.office() + fileList[position].attachmentUrl?.replace("\\\\", "/")
                )
                mList.add(imageItem)
                // The gallery gets a one-item list and starts at index 0.
                FileTypeUtils.openImageGallery(this, 0, mList)
            } else {
                    val fileUrl = ReleaseServer.office() + fileList[position].attachmentUrl?.replace("\\\\", "/")
                    // A non-image attachment with a null name is not opened, because the name is
                    // needed to build its cache file name.
                    fileList[position].attachmentName?.let {
                        openRemoteFile(
                            fileUrl,
                            it
                        )
                    }

            }
        }

        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // fileList is cleared before the branch, so a tab with no files leaves no entries
                // from the other tab behind the empty layout.
                fileList.clear()
                when (position) {
                    0 -> {
                        if (showThisFileList.size > 0) {
                            statusLayoutManager.showSuccessLayout()
                            fileList.clear()
                            fileList.addAll(showThisFileList)
                            fileListAdapter?.notifyDataSetChanged()
                        } else {
                            statusLayoutManager.showEmptyLayout()
                        }
                    }
                    1 -> {
                        if (showOtherFileList.size > 0) {
                            statusLayoutManager.showSuccessLayout()
                            fileList.clear()
                            fileList.addAll(showOtherFileList)
                            fileListAdapter?.notifyDataSetChanged()
                        } else {
                            statusLayoutManager.showEmptyLayout()
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }

        })


    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    companion object {
        /**
         * Both lists are parcelled into extras under FILE_LIST and OTHER_FILE_LIST. setupView
         * reads otherFiles back only when openChannel is 1.
         */
        fun launch(
            activity: Activity,
            openChannel: Int,
            thisFiles: ArrayList<ImageOrFileList>,
            otherFiles: ArrayList<ImageOrFileList>
        ) {
            val intent = Intent(activity, ContractListActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("OPEN_CHANNEL", openChannel)
            bundle.putParcelableArrayList("FILE_LIST", thisFiles)
            bundle.putParcelableArrayList("OTHER_FILE_LIST", otherFiles)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * 关闭加载弹窗
     */
    fun dismissDialog() {
        // mDialog is lateinit. Reading it before setupView assigns it throws, and this try catches
        // that as well as any failure from dismiss.
        try {
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openRemoteFile(url: String, fileName: String) {
        // The cache file is keyed by the URL hash and the attachment name, so a file already in the
        // cache is opened without downloading again.
        val externalCacheDir = getExternalCacheDir()
        val cacheDir = externalCacheDir?.path
        // The cache name is the hex hash of the URL, an underscore and the attachment name. For
        // example, a URL whose hashCode is 255 with name "a.pdf" gives "ff_a.pdf". A file already
        // in the cache under that name is opened without downloading again.
        val file = File(externalCacheDir, Integer.toHexString(url.hashCode()) + "_" + fileName)
        val filePath = file.path
        LogUtils.d(file.path)
        if (cacheDir == null) {
            ToastUtils.show("获取缓存路径失败，请联系IT人员")
            return
        }
        // If the cache directory cannot be ensured, the method returns without opening,
        // downloading or showing a message.
        if (SharedPrefsUtils.ensureDirectory(cacheDir)) {
            if (SharedPrefsUtils.fileExists(filePath)) {
                openFileReader(File(filePath))
            } else {
                downloadFile(filePath, url)
            }
        }
    }

    /**
     * 下载文件
     *
     * @param filePath 文件保存的路径
     * @param url      在线路径
     */
    fun downloadFile(filePath: String, url: String) {
        // The download is bound to this activity and written to filePath. The listener callbacks
        // drive the shared loading dialog and its message view.
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(filePath)
            .url(url)
            .listener(object : OnDownloadListener {
                override fun onStart(file: File) {
                    try {
                        mDialog.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onProgress(file: File, progress: Int) {
                    try {
                        // progress is an integer percentage; for example, 42 shows "下载进度42%".
                        smartTextView?.setText("下载进度$progress%")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // dismissDialog is called from onComplete, onError and onEnd, so it can run more
                // than once. Its isShowing check makes repeated calls do nothing.
                override fun onComplete(file: File?) {
                    dismissDialog()
                    if (file != null) {
                        openFileReader(file)
                    }
                }

                override fun onError(file: File, e: Exception) {
                    dismissDialog()
                    ToastUtils.show("下载失败")
                }

                override fun onEnd(file: File) {
                    dismissDialog()
                }
            })
            .start()
    }

    /**
     * Receives the QbSdk reader's callback, because openFileReader passes this activity as its
     * ValueCallback. The value is only logged.
     */
    override fun onReceiveValue(value: String?) {
        LogUtils.d(value)
    }

    /**
     * 打开本地文件
     * @param file 本地文件
     */
    fun openFileReader(file: File) {
        // Reader options are passed as plain string values. menuData carries a JSON object holding
        // this application's package name.
        val params = HashMap<String, String>()
        params["local"] = "true"
        params["entryId"] = "2"
        params["allowAutoDestory"] = "true" // 阅读文档完毕后关闭文档

        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "pkgName",
                application.packageName
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        params["menuData"] = jsonObject.toString() // 用来回传的一些额外信息
        // The absolute path of the downloaded or cached file is what the reader opens.
        QbSdk.openFileReader(this, file.absolutePath, params, this)
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_contract_title)
        mLlShowTabLayout = findViewById(R.id.ll_is_show_tab)
        mRecyclerView = findViewById(R.id.rv_file_list)
        mTabLayout = findViewById(R.id.tl_other_tab)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the reader opened with this activity as context.
        QbSdk.closeFileReader(this)
    }

    @Suppress("DEPRECATION")
    override fun setupView(bundle: Bundle?) {
        openChannel = intent.getIntExtra("OPEN_CHANNEL", 0)
        // From API 33 (Tiramisu), the typed overload is used. Older versions fall back to the
        // untyped call, which is why deprecation is suppressed.
        val thisFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                "FILE_LIST",
                ImageOrFileList::class.java
            )
        } else {
            intent.getParcelableArrayListExtra("FILE_LIST")
        }
        thisFiles?.let { showThisFileList.addAll(it) }
        // The tab container is hidden first, so only channel 1 shows it.
        CommonUtils.hideViews(mLlShowTabLayout)
        when (openChannel) {
            1 -> {
                CommonUtils.showViews(mLlShowTabLayout)
                val otherFileList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableArrayListExtra(
                        "OTHER_FILE_LIST",
                        ImageOrFileList::class.java
                    )
                } else {
                    intent.getParcelableArrayListExtra("OTHER_FILE_LIST")
                }
                otherFileList?.let { showOtherFileList.addAll(it) }
                mTabLayout.setTabData(mTitles)
            }
        }

        initStatusLayout(mRecyclerView, false)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        fileListAdapter = FileListAdapter(R.layout.item_show_file_list_view, fileList)
        mRecyclerView.adapter = fileListAdapter
        // The dialog must exist before smartTextView is looked up in its window.
        mDialog = LoadingDialogs.downDialog(this, "加载中...")
        val window: Window? = mDialog.getWindow()
        smartTextView = window?.findViewById(R.id.tv_wait_message)
        // The starting state matches tab 0: the first list is shown, or the empty layout if that
        // list has no entries.
        if (showThisFileList.size > 0) {
            statusLayoutManager.showSuccessLayout()
            fileList.clear()
            fileList.addAll(showThisFileList)
            fileListAdapter?.notifyDataSetChanged()
        } else {
            statusLayoutManager.showEmptyLayout()
        }

    }

    override fun getLayout() = R.layout.activity_contract_list


}
