/*
 * Takes an incoming share intent and decides where the shared files go. onCreate scans the
 * alive-activity list: with no MainActivity alive, or no logged-in user, it forwards the URIs to
 * WelcomeActivity through buildShareBundle. While a file-transport screen is alive it shows a
 * toast and finishes. Otherwise collectShareFiles fills shareFileInfo and showSharePopWindow
 * presents it. The popup's dismiss listener finishes the activity, and its callback sets
 * isDoSendAction so that onStop finishes it once the send flow covers this screen.
 */
package com.valdeto.deskin.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import com.valdeto.deskin.R
import com.valdeto.deskin.dialog.ShareFilePopWindow
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.sharefile.ShareFileInfo
import com.valdeto.desktop.common_module.utils.FileTransUtils
import com.valdeto.desktop.filetransport_module.activity.FileTransportActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportManagerActivity
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils

class ShareActivity : BaseVMActivity<BaseViewModel>() {
    /**
     * Created on the first show and reused after that.
     */
    private var sharePopWindow: ShareFilePopWindow? = null
    /**
     * Set only by the popup callback and read in onStop.
     */
    private var isDoSendAction = false

    override val layoutId: Int
        get() = R.layout.activity_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scan runs while holding a lock on the alive-activity list. A result of -1 means no
        // MainActivity exists, so the app must be entered through WelcomeActivity.
        val actIndex = synchronized(BaseAppUtil.getAliveActivityList()) {
            BaseAppUtil.getAliveActivityList()
                .indexOfFirst { it is com.valdeto.deskin.activity.MainActivity }
        }
        if (actIndex < 0) {
            Log.d("todeskShareFile", "goWelcome ")
            goWelcome()
        } else if (UserPref.isUiLoggedIn()) {
            Log.d("todeskShareFile", "pop share dialog")
            val transIndex = synchronized(BaseAppUtil.getAliveActivityList()) {
                BaseAppUtil.getAliveActivityList()
                    .indexOfFirst {
                        it is FileTransportActivity
                                || it is FileTransportListActivity
                                || it is FileTransportManagerActivity
                    }
            }
            // Sharing is refused while any transport screen is alive. The activity stays for 1000
            // ms after the toast and then finishes.
            if (transIndex >= 0) {
                Toast.makeText(this, getString(R.string.file_share_not_support), Toast.LENGTH_SHORT)
                    .show()
                ThreadUtils.runDelayedOnMainThread(1000) {
                    finish()
                }
            } else {
                // Must run before showSharePopWindow, because the popup is handed the
                // shareFileInfo that this call fills.
                collectShareFiles()
                showSharePopWindow()
            }
        } else {
            Log.d("todeskShareFile", "goWelcome ")
            goWelcome()
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
    }

    /**
     * Filled by collectShareFiles with fileNum, uriList and fileSize, then passed to the popup.
     */
    private val shareFileInfo = ShareFileInfo()

    override fun onStop() {
        super.onStop()
        Log.d("todeskShareFile", "onStop, isDoSendAction = $isDoSendAction")
        // Stopping without a send, for example by moving to the background, keeps the activity and
        // its popup.
        if (isDoSendAction) {
            finish()
        }
    }

    /**
     * URIs are taken from ClipData first. EXTRA_STREAM, as a single value and as a list, is read
     * only when ClipData gave no URI, so a URI present in both places is added once. The bundle
     * also carries the intent action under share_file_flag and isLogin set to true.
     */
    private fun buildShareBundle(): Bundle {
        val extras = Bundle()
        val shareFileList = arrayListOf<Parcelable>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val clipData = intent.clipData

            clipData?.let {
                for (clipIndex in 0 until clipData.itemCount) {
                    // Clip items without a URI, such as plain text, are skipped.
                    clipData.getItemAt(clipIndex).uri?.let { shareFileList.add(it) }
                    Log.d("todeskShareFile", "shareToMain uri ${clipData.getItemAt(clipIndex).uri}")
                }
            }
        }

        if (shareFileList.isNullOrEmpty()) {
            // A parcelable that is not a Uri becomes null here and is not added.
            val shareUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            val shareUriList: ArrayList<Parcelable>? =
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)

            if (shareUri != null) {
                shareFileList.add(shareUri)
            }
            if (!shareUriList.isNullOrEmpty()) {
                shareFileList.addAll(shareUriList)
            }
            shareFileList.distinct()
        }

        extras.putParcelableArrayList(Intent.EXTRA_STREAM, shareFileList)
        // WelcomeActivity.shareToMain and collectShareFiles both branch on this action value.
        extras.putString("share_file_flag", intent.action)
        extras.putBoolean("isLogin", true)
        return extras
    }

    private fun goWelcome() {
        val intent = Intent(this@ShareActivity, WelcomeActivity::class.java)
        intent.putExtras(buildShareBundle())
        // The action is copied as well, because WelcomeActivity.routeToTarget chooses the share
        // path from intent.action.
        intent.action = this.intent.action
        startActivity(intent)
        finish()
    }

    private fun showSharePopWindow() {
        if (sharePopWindow == null) {
            sharePopWindow = ShareFilePopWindow(this)
        }
        // Any dismissal ends this activity, whether the user cancels or sends.
        sharePopWindow?.setOnDismissListener {
            finish()
        }
        sharePopWindow?.setCallback {
            isDoSendAction = true
        }
        sharePopWindow?.showShareFile(shareFileInfo)
    }

    private fun collectShareFiles() {
        val extras = buildShareBundle()
        // Any action other than SEND or SEND_MULTIPLE leaves shareFileInfo unchanged.
        when (extras.getString("share_file_flag")) {
            Intent.ACTION_SEND -> {
                var totalSize = 0L
                extras.getParcelableArrayList<Parcelable>(Intent.EXTRA_STREAM)?.apply {
                    // fileNum counts every parcelable in the list, while uriList and fileSize
                    // count only Uri entries. For example, three entries with one non-Uri give
                    // fileNum 3 and two URIs.
                    shareFileInfo.fileNum = this.size
                    shareFileInfo.uriList.clear()
                    for (uri in this) {
                        if (uri is Uri) {
                            // Sizes are summed into a Long. For example, files of size 1500 and
                            // 2500 give a fileSize of 4000.
                            totalSize += FileTransUtils.getFileSize(
                                BaseAppUtil.getContext(),
                                uri
                            )
                            shareFileInfo.uriList.add(uri)
                            Log.d("todeskShareFile", "list item $uri all size $totalSize")
                        }
                    }
                    shareFileInfo.fileSize = totalSize
                }
            }

            // Same steps as the ACTION_SEND branch.
            Intent.ACTION_SEND_MULTIPLE -> {
                var totalSize = 0L
                extras.getParcelableArrayList<Parcelable>(Intent.EXTRA_STREAM)?.apply {
                    shareFileInfo.fileNum = this.size
                    shareFileInfo.uriList.clear()
                    for (uri in this) {
                        if (uri is Uri) {
                            totalSize += FileTransUtils.getFileSize(
                                BaseAppUtil.getContext(),
                                uri
                            )
                            shareFileInfo.uriList.add(uri)
                            Log.d("todeskShareFile", "list item $uri all size $totalSize")
                        }
                    }
                    shareFileInfo.fileSize = totalSize
                }
            }
        }
    }

    override fun createViewModel() = BaseViewModel()
}
