package com.valdeto.desktop.filetransport_module.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.databinding.ActivityFileTransportPreviewBinding
import java.io.File

/**
 * Preview of a transferred file on this device ("FinishedFileBean" extra): images, text and web
 * pages show in the web view; other files show their name and size, to open in another app or share.
 */
@Route(path = "/filetransport_module/activity/preview")
class FileTransportPreviewActivity : BaseVMVBActivity<BaseViewModel, ActivityFileTransportPreviewBinding>() {

    companion object {
        private const val TAG = "FileTransportPreview"
    }

    private var file: File? = null
    private var mimeType: String = "*/*"

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun createBinding(): ActivityFileTransportPreviewBinding =
        ActivityFileTransportPreviewBinding.inflate(layoutInflater)

    override fun getStatusBarView(): View = binding.titleLayout

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val bean = intent.getParcelableExtra<PathBean>("FinishedFileBean")
        val localFile = bean?.localPath?.let { File(it) }
        file = localFile
        binding.ivBack.setOnClickListener { finish() }
        if (localFile == null || !localFile.exists()) {
            ToastUtil.showCenterText(getString(R.string.transport_file_not_exist))
            finish()
            return
        }
        binding.tvTitle.text = localFile.name
        binding.tvFileName.text = localFile.name
        binding.tvFileSize.text = StringUtil.formatFileSize(localFile.length())
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(localFile.extension.lowercase()) ?: "*/*"
        LogX.i(TAG, "preview ${localFile.path}, type $mimeType")
        val shown = mimeType.startsWith("image/") || mimeType.startsWith("text/")
        binding.webView.visibility = if (shown) View.VISIBLE else View.GONE
        binding.clOtherFile.visibility = if (shown) View.GONE else View.VISIBLE
        if (shown) {
            binding.webView.settings.allowFileAccess = true
            binding.webView.loadUrl(Uri.fromFile(localFile).toString())
        }
        binding.tvOpenOther.setOnClickListener { startWith(Intent.ACTION_VIEW) }
        binding.ivShare.setOnClickListener { startWith(Intent.ACTION_SEND) }
    }

    /**
     * Hands the file to another app through the app's FileProvider.
     */
    private fun startWith(action: String) {
        val localFile = file ?: return
        val uri = FileProvider.getUriForFile(this, "$packageName.FileProvider", localFile)
        val intent = Intent(action).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (action == Intent.ACTION_SEND) {
            intent.type = mimeType
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        } else {
            intent.setDataAndType(uri, mimeType)
        }
        startActivity(Intent.createChooser(intent, localFile.name))
    }
}
