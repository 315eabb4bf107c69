/*
 * Hosts one WebView page inside an activity that also owns a ViewModel and a view-binding layout,
 * and it manages the status bar, full-screen mode and a progress bar around that page. onCreate
 * runs a fixed setup order: window flags, immersion bar, binding inflation, status bar padding,
 * ViewModel toast observers, WebView configuration and finally the subclass hook onViewCreated.
 * The private WebViewClient and WebChromeClient forward page events to open methods ending in "2",
 * so subclasses can react without replacing the clients. A file upload starts in
 * onShowFileChooser, which stores the page's callback, goes through a system chooser, and ends in
 * onActivityResult, which answers the callback and clears it.
 */
package com.valdeto.desktop.common_module.base_activity

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.gyf.immersionbar.ImmersionBar
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_fragment.BaseVMFragment
import com.valdeto.desktop.common_module.base_fragment.IFragmentViewCreated
import com.valdeto.desktop.common_module.databinding.ActivityH5BaseBinding
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil

/**
 * 带有 ViewModel 和 ViewBinding 的 H5 基类 Activity
 */
abstract class BaseVMVBH5Activity<VM : BaseViewModel> : BaseActivity(), IFragmentViewCreated {

    lateinit var viewModel: VM // ViewModel 实例
    private lateinit var _binding: ActivityH5BaseBinding // Binding 实例

    val mBinding: ActivityH5BaseBinding
        get() = _binding

    private var statusBarView: View? = null

    /**
     * Holds the WebView's pending upload callback between onShowFileChooser and onActivityResult.
     * It is null when no chooser is waiting.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Holds the runtime subclass name, since javaClass is evaluated on the concrete instance.
     */
    var className: String = javaClass.simpleName

    /**
     * 是否隐藏标题栏
     */
    open fun isActionBarHidden(): Boolean {
        return false
    }

    /**
     * 通过此函数进行子类的初始化视图操作
     */
    abstract fun onViewCreated(savedInstanceState: Bundle?)

    override fun onFragmentViewCreated(fragment: BaseVMFragment<*>) {
    }

    /**
     * 状态栏字体是否为深色
     * 默认黑色
     */
    open fun isStatusBarDark():Boolean{
        return true
    }

    /**
     * 是否全屏显示
     */
    open fun isFullScreen():Boolean{
        return false
    }

    /**
     * Lazy, so the ImmersionBar is created only on first access, which in onCreate happens after
     * super.onCreate.
     */
    val mStatusBar: ImmersionBar by lazy { ImmersionBar.with(this) } //状态栏变色管理器

    var statusBarColor:Int = android.R.color.transparent //状态栏颜色

    /**
     * 开启沉浸式状态栏
     */
    open fun enableImmersion(statusBarColor:Int=android.R.color.white):Boolean {
        // onCreate calls this with the white default, so unless a subclass overrides it the field
        // ends up as android.R.color.white. An override that returns false skips the immersion
        // setup in onCreate.
        this@BaseVMVBH5Activity.statusBarColor = statusBarColor
        return true
    }

    /**
     * 状态栏视图
     */
    override fun getStatusBarView():View?{
        return mBinding.headView
    }

    open fun hideSoftKey(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            view.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Pads the given view, or the layout's block_titlebar when none is given, by the status bar
     * height so content starts below the bar. The chosen view is remembered and passed to
     * changeStatusBar. If neither view exists, statusBarView keeps its previous value, which is
     * null on the first call.
     */
    override fun initStatusBar(statusView: View?) {
        if(statusView!=null){
            statusBarView = statusView;
            statusView.setPadding(0, ScreenUtil.getStatusBarHeight(statusView.getContext()), 0, 0);
        }
        if(statusView==null){
            mBinding.root.findViewById<View>(R.id.block_titlebar).takeIf {
                it != null
            }?. let { titleView ->
                statusBarView = titleView
                titleView.setPadding(0, ScreenUtil.getStatusBarHeight(titleView.getContext()), 0, 0); // 设置状态栏高度的 padding
            }
        }
        changeStatusBar(statusBarView)
    }


    /*配置WebView*/
    private val encoding : String = "utf-8"

    /**
     * Returning true tells the WebView not to load the request itself. By default, clicked links
     * are therefore not followed unless a subclass overrides this.
     */
    open fun shouldOverrideUrlLoading2(view: WebView?, request: WebResourceRequest?): Boolean {
        return true;
    }

    open fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?){

    }

    open fun onPageFinished2(view: WebView?, url: String?){

    }

    open fun onReceivedError2(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

    }

    /**
     * By default the load is cancelled on any certificate error. Subclasses receive the handler
     * and can decide differently.
     */
    open fun onReceivedSslError2(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
    }

    /**
     * Each callback defers to the matching open method above, so subclasses change behaviour
     * without replacing the client. Where the base class does work, super runs first.
     */
    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return this@BaseVMVBH5Activity.shouldOverrideUrlLoading2(view,request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            this@BaseVMVBH5Activity.onPageFinished2(view,url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            this@BaseVMVBH5Activity.onPageStarted2(view,url,favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            this@BaseVMVBH5Activity.onReceivedError2(view, request, error)
        }

        // super is not called here, so the result depends entirely on onReceivedSslError2.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            this@BaseVMVBH5Activity.onReceivedSslError2(view, handler, error)
        }

    }

    /*加载文件*/
    private val fileChooserRequestCode: Int = 0x01

    /**
     * 打开文件管理器
     */
    private fun openFileChooser(acceptTypes: Array<String>?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        if (acceptTypes.isNullOrEmpty()) {
            intent.setType("*/*");
        } else {
            val types = acceptTypes.filter { !TextUtils.isEmpty(it) }
            val mimeType = if (types.size == 1) types[0] else ""
            intent.type = if (mimeType.isEmpty()) "*/*" else mimeType
            if (types.size > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        }

        // onActivityResult matches this request code to send the picked files back to
        // filePathCallback.
        startActivityForResult(Intent.createChooser(intent, "Choose"), fileChooserRequestCode)
    }


    private val webChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mBinding.h5ProgressBar.progress = newProgress

            // The bar is hidden on reaching 100 and shown again while a later page loads.
            if (newProgress == 100) {
                mBinding.h5ProgressBar.visibility = View.GONE
            } else if (shouldShowProgressBar()) {
                mBinding.h5ProgressBar.visibility = View.VISIBLE
            }

        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        // Returning true tells the WebView that the result will come through filePathCallback. The
        // callback is stored here and answered later in onActivityResult.
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            this@BaseVMVBH5Activity.filePathCallback = filePathCallback
            val acceptType = fileChooserParams?.acceptTypes
            openFileChooser(acceptType)
            return true
        }
    }

    // 是否显示进度条，默认显示
    open fun shouldShowProgressBar(): Boolean = true

    abstract fun createViewModel(): VM

    /**
     * JavaScript is enabled for the hosted pages and for the JsUtil bridge added below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(){
        // This must run after binding inflation because it reads mBinding. onCreate calls it
        // before onViewCreated, so a subclass that loads a URL there already has the configured
        // clients and settings.
        mBinding.h5WebView.webViewClient = webViewClient
        mBinding.h5WebView.webChromeClient = webChromeClient
        val webSettings = mBinding.h5WebView.settings
        // Replaces the whole default user agent string rather than appending to it.
        webSettings.userAgentString = "androidApp"
        webSettings.setJavaScriptEnabled(true);
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT //设置缓存模式为 LOAD_DEFAULT
        webSettings.domStorageEnabled = true //开启本地 DOM 存储
        webSettings.loadsImagesAutomatically = true //设置页面是否加载图片
        webSettings.useWideViewPort = true //设置 WebView 是否使用宽视口
        webSettings.loadWithOverviewMode = true //设置 WebView 是否以概览模式加载页面
        webSettings.allowFileAccess = true //设置是否允许访问文件数据
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 设置当一个安全站点企图加载来自一个不安全站点资源时，WebView 是否允许此行为
        // 用于设置编码格式
        webSettings.defaultTextEncodingName = encoding
        mBinding.h5WebView.isVerticalScrollBarEnabled = false
        mBinding.h5WebView.isHorizontalScrollBarEnabled = false
        mBinding.h5WebView.setInitialScale(100)
        mBinding.h5WebView.fitsSystemWindows = true

        mBinding.h5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Exposes a JsUtil instance to page scripts under the name given as the second argument.
        mBinding.h5WebView.addJavascriptInterface(JsUtil(), "todesk_h5")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.adaptScreen(this)
        // The framework action bar is hidden, so the layout's own header is the only title area.
        val actionBar: ActionBar? = getActionBar()
        actionBar?.let { actionBar.hide() }

        isActionBarHidden()

        // Window features must be requested before setContentView, which is why this block comes
        // before the binding is inflated.
        if (isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Immersion is set up only when not in full-screen mode, because the status bar is hidden
        // there.
        if (enableImmersion() && !isFullScreen()) {
            val bar = mStatusBar
            bar.fitsSystemWindows(false)
            bar.statusBarDarkFont(isStatusBarDark())
            bar.keyboardEnable(true)
            bar.init()
        }

        // View Binding 初始化
        _binding = ActivityH5BaseBinding.inflate(layoutInflater)
        // mBinding is usable from here on. getStatusBarView, initStatusBar and initWebView all
        // read it, so they must come after this line.
        setContentView(_binding.root)

        MyAutoSizeUtils.resizeViewsForOrientation(resources.configuration.orientation, getStatusBarViews())

        if(isStatusBarEnabled()){
            initStatusBar(getStatusBarView())
        }

        // Sets the starting visibility of the progress bar. onProgressChanged updates it later
        // while pages load.
        _binding.h5ProgressBar.visibility = if(shouldShowProgressBar()) View.VISIBLE else View.GONE
        // ViewModel 初始化
        viewModel = createViewModel()

        // 观察 ViewModel Toast 数据变化
        viewModel.successToast.observe(this) { message ->
            ToastUtil.show(message)
        }

        viewModel.errorToast.observe(this) { message ->
            ToastUtil.show(message)
        }

        // A null throwable, or one without a message, produces no toast.
        viewModel.networkError.observe(this) { throwable ->
            throwable?.message?.let {
                ToastUtil.show(it)
            }
        }

        initWebView()
        onViewCreated(savedInstanceState)
        // Runs after onViewCreated, so it overwrites any navigation bar colour a subclass sets
        // there.
        window?.navigationBarColor = Color.WHITE //设置导航栏颜色
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only results for the chooser started by openFileChooser, and only while a page
        // is waiting for them.
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            // A cancelled pick or a missing intent gives null, which the else branch reports to
            // the page as null.
            val result = if (data == null || resultCode != RESULT_OK) null else data.data

            if (result!=null) {
                val results = ArrayList<Uri>()

                // Collects every URI from a multi-select ClipData.
                data?.clipData?.let {
                    val count = it.itemCount
                    for (i in 0 until count) {
                        val item = it.getItemAt(i);
                        if(item.uri!=null){
                            results.add(item.uri)
                        }
                    }
                }

                // A data string on the intent replaces the collected list, so the page receives
                // exactly that one URI. For example, three clip items plus a dataString give an
                // array of one.
                data?.dataString?.let {
                    results.clear()
                    val uri = Uri.parse(it)
                    results.add(uri)
                }

                filePathCallback?.onReceiveValue(results.toTypedArray())
            } else {
                filePathCallback?.onReceiveValue(null)
            }

            // Cleared so that a later result with the same request code is not delivered to a
            // callback that has already been answered.
            filePathCallback = null
        }
    }

    /**
     * Re-applies ScreenUtil.adaptScreen after rotation or other configuration changes, as onCreate
     * and onStart also do.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ScreenUtil.adaptScreen(this)
    }

    override fun onStart() {
        super.onStart()
        ScreenUtil.adaptScreen(this)
    }

    //销毁
    override fun onDestroy() {
        // Tears the WebView down in order: stop loading, disable JavaScript, clear the cache,
        // history and form data, then destroy. destroy comes last because the instance cannot be
        // used after it.
        super.onDestroy()
        mBinding.h5WebView?.let {
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearCache(true)
            it.clearHistory()
            it.clearFormData()
            it.removeAllViews()
            it.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    //点击返回按钮时关闭页面
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button closes the page, and the item is still passed on to super.
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
