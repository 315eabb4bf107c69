/*
 * Provides the camera host screen at its ARouter path, supplying BaseVMVBActivity with a view
 * model and a view binding through the two factory methods; onViewCreated does no setup.
 */
package com.valdeto.desktop.camera_module.host.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.camera_module.databinding.ActivityCameraHostBinding
import com.valdeto.desktop.camera_module.vm.CameraHostViewModel
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity

@Route(path = "/camera_module/activity/camerahost")
class CameraHostActivity: BaseVMVBActivity<CameraHostViewModel, ActivityCameraHostBinding>() {
    override fun createViewModel(): CameraHostViewModel {
        // Scoped to this activity, so the provider returns the same CameraHostViewModel instance
        // across configuration changes.
        return ViewModelProvider(this).get(CameraHostViewModel::class.java)
    }

    override fun createBinding(): ActivityCameraHostBinding {
        return ActivityCameraHostBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {

    }
}
