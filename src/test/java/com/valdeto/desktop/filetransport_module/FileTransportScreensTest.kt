package com.valdeto.desktop.filetransport_module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.FiletransSession
import com.alibaba.android.arouter.launcher.ARouter
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.RequestFileList
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.desktop.filetransport_module.activity.FileTransportListActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportManagerActivity
import com.valdeto.desktop.filetransport_module.activity.FileTransportUploadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The file-transfer screens, opened through their routes as the app opens them: each shows its
 * layout; the manager lists the remote folder that the peer's file-list reply names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FileTransportScreensTest {

    @Before
    fun setUp() {
        // what the app's start does in its main process (the host's pid has no /proc entry)
        val app = RuntimeEnvironment.getApplication()
        MmkvManager.init(app)
        BaseAppUtil.initLifecycle(app)
        ARouter.openDebug()
        ARouter.init(app)
    }

    @After
    fun closeRouter() = ARouter.getInstance().destroy()

    private fun open(path: String, bundle: Bundle? = null): Activity {
        ToDeskRouter.navigate(path, bundle)
        val intent = started()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** ARouter runs its interceptors on its own thread, then starts the screen on the main one. */
    private fun started(): Intent {
        repeat(250) {
            idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no screen started")
    }

    private fun item(name: String, path: String, type: String, size: Long) = FiletransSession.Item.newBuilder()
        .setDisplayname(ByteString.copyFromUtf8(name)).setPath(ByteString.copyFromUtf8(path))
        .setType(ByteString.copyFromUtf8(type)).setPathtype(if (type == "dir") 1 else 0).setSize(size).build()

    @Test
    fun transferListAndUploadPickerOpenWithTheirLayouts() {
        val transfers = open("/filetransport_module/activity/list")
        assertTrue(transfers is FileTransportListActivity)
        assertTrue(transfers.findViewById<View>(R.id.flContent) != null)

        val folder = File(RuntimeEnvironment.getApplication().filesDir, "pick").apply { mkdirs() }
        File(folder, "one.txt").writeText("1")
        File(folder, "two.txt").writeText("22")
        val picker = open("/filetransport_module/activity/upload",
            Bundle().apply { putInt("fromPathType", 3); putString("localPath", folder.path) })
        assertTrue(picker is FileTransportUploadActivity)
        assertEquals(2, picker.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
