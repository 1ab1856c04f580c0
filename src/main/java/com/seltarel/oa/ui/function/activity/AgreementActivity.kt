/*
 * Shows a web page inside a WebView, with a title bar and a load progress bar; the page comes from
 * an intent URL or from a default chosen by the title. A caller opens the screen through start,
 * which packs the title and url extras. setupView reads those extras back, normalizes the address
 * into mUrl, configures and loads the WebView, and wires the title bar menu. prepare must bind the
 * three lateinit views before setupView runs, and onDestroy tears the WebView down.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.seltarel.base.widget.LollipopFixedWebView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

import app.presenter.EmptyPresenter

import config.AppInfo
import com.lxj.xpopup.XPopup
import app.util.CommonUtils
import app.util.LogUtils

class AgreementActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    private lateinit var mWebView: LollipopFixedWebView
    private lateinit var mTbTitle: TitleBar
    private lateinit var mProgressBar: ProgressBar
    /**
     * Address used by both the WebView and the browser chooser; it stays empty when the url extra
     * is null and the title matches neither default.
     */
    private var mUrl: String = ""


    companion object {
        /**
         * Extras use the keys title and url, which setupView reads back; null arguments are stored
         * and read back as null.
         */
        fun start(
            activity: Activity,
            title: String?,
            url: String?
        ) {
            val intent = Intent(activity, AgreementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Loads the page directly, so mUrl must already be final when this is called.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val settings: WebSettings = mWebView.getSettings()

        // web端将变量保存到localstorage
        // 使用 localStorage 则必须打开
        settings.setDomStorageEnabled(true)
        // 以下代码的作用是开启HTTPS上面的图片加载HTTP图片（当中有HTTP请求）,否则WebView上面无法加载图片
        // 设置WebView混合内容模式
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)

        // 支持 javascript 脚本语言
        settings.setJavaScriptEnabled(true)
        // Wide viewport together with overview mode lays the page out at its declared width and
        // then fits it to the screen.
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小

        settings.setSupportZoom(false)
        settings.setDisplayZoomControls(false)
        settings.setLayoutAlgorithm(
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        )
        settings.supportMultipleWindows()
        settings.setSupportMultipleWindows(false)
        settings.setTextZoom(100)
        mWebView.loadUrl(mUrl)
        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)

                try {

                    //progress 为0 - 100
                    mProgressBar.progress = progress

                    // At the maximum progress from AppInfo the bar is hidden, and the page's own
                    // title fills the bar only when no title was passed in.
                    if (progress == AppInfo.maxProgress()) {
                        CommonUtils.hideViews(mProgressBar)
                        if (TextUtils.isEmpty(mTbTitle.title)) {
                            view.title?.let {
                                mTbTitle.title = it
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onProgressChanged(view, progress)
            }
        }

        mWebView.webViewClient = object : WebViewClient() {
            // No other WebViewClient callback is overridden here, so only certificate errors get
            // custom handling.
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // 证书校验失败时不继续加载
                handler.cancel()
            }
        }

    }

    /**
     * Entries of the right-button popup; index 0 is handled in onRightClick by calling
     * openBrowserChooser.
     */
    val tipList = arrayOf("在浏览器打开")

    /**
     * Builds a VIEW intent for mUrl and shows a chooser only if some activity can resolve it;
     * otherwise nothing happens, and a launch failure is only logged.
     */
    fun openBrowserChooser() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(mUrl)
        intent.data = uri
        try {
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(
                    Intent.createChooser(
                        intent,
                        "请选择浏览器"
                    )
                )
            }
        } catch (t: Throwable) {
            LogUtils.error("打开浏览器出错")
        }
    }

    override fun prepare() {
        // Binds the views that every later method uses; this must happen before setupView,
        // setupWebView or onDestroy touch the lateinit fields.
        mWebView = findViewById(R.id.web_view)
        mTbTitle = findViewById(R.id.tb_agreement_title)
        mProgressBar = findViewById(R.id.progressBar)
    }

    // 释放WebView，避免内存泄露
    override fun onDestroy() {
        // Any exception during teardown only prints a stack trace, so it never blocks the activity
        // from finishing destruction.
        super.onDestroy()
        try {
            mWebView.stopLoading()
            mWebView.settings.javaScriptEnabled = false
            //清除缓存
            mWebView.clearCache(true)
            //清除相关历史记录，有的时候发现还是不能清除WebView的缓存
            //即使调用了clearCache之后。需要调用clearHistory()
            mWebView.clearHistory()
            mWebView.removeAllViews()
            mWebView.destroy()
            // The parent may already be null if the view is detached, hence the nullable cast and
            // the safe call.
            val mWebParent = mWebView.parent as ViewGroup?
            mWebParent?.removeView(mWebView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        // 这些地方是修复 “假http://”链接
        if (url != null) {
            mUrl = if (url.startsWith("http")) url else "https://$url"
        }

        mTbTitle.title = title
        // The right menu button is shown only when no title was passed.
        mTbTitle.getRightView().visibility =
            if (TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        // Defaults apply only when the url extra was null, so a passed url always wins over the
        // title.
        if (TextUtils.isEmpty(mUrl) && title != null) {
            // 按标题使用默认地址
            if (title == "用户协议") {
                mUrl = "https://www.vendor.example/app/agreement.html"
            } else if (title == "隐私政策") {
                mUrl = "https://www.vendor.example/app/privacy.html"
            }
        }

        setupWebView()

        mTbTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            // Attaches a popup list to the right button; choosing the first entry opens the page
            // in an external browser.
            override fun onRightClick(v: View) {
                XPopup.Builder(this@AgreementActivity)
                    .hasShadowBg(false)
                    .atView(mTbTitle.rightView)
                    .asAttachList(tipList, null) { position, _ ->
                        if (position == 0) {
                            openBrowserChooser()
                        }
                    }
                    .show()
            }
        })
    }

    /**
     * This layout must contain the web_view, tb_agreement_title and progressBar ids that prepare
     * looks up.
     */
    override fun getLayout(): Int {
        return R.layout.agreement_activity
    }
}
