package com.valdeto.deskin.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.deskin.R
import com.valdeto.deskin.adpater.ConnectSearchAdapter
import com.valdeto.deskin.databinding.FragmentRemoteConnectBinding
import com.valdeto.deskin.vm.CacheConnectInfo
import com.valdeto.deskin.vm.MainProjectModel
import com.valdeto.deskin.widget.ConnectRecordWindow
import com.valdeto.desktop.common_module.base_fragment.BaseVMVBFragment
import com.valdeto.desktop.common_module.base_view.ConnectButton
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.remote_conncet_status.RemoteConnectStatusComp
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper

/**
 * 连接: the connect tab of MainActivity. A device ID is typed (with matches from the device list
 * shown under the field) or picked from the recent list, then connected to for remote control,
 * file transfer or its camera. File transfer and camera need the account: a signed-out user's
 * request is kept as CacheConnectInfo while the login page is open, and MainActivity asks for it
 * back (restoreCachedConnect) once the user is signed in.
 */
class RemoteConnectFragment : BaseVMVBFragment<MainProjectModel, FragmentRemoteConnectBinding>() {

    companion object {
        private const val TAG = "RemoteConnectFragment"
        const val CONNECT_TYPE_REMOTE = 0
        const val CONNECT_TYPE_FILE = 1
        const val CONNECT_TYPE_CAMERA = 2
        /** Device IDs are 9 digits or more; spaces typed between groups are ignored. */
        private const val MIN_ID_LENGTH = 9
    }

    private var cacheConnectInfo: CacheConnectInfo? = null
    private var connectStatus: RemoteConnectStatusComp? = null
    private var recordWindow: ConnectRecordWindow? = null
    private val recentDevices: MutableList<ControlledDeviceBean> = arrayListOf()
    private var recentAdapter: ConnectSearchAdapter? = null

    override fun createViewModel(): MainProjectModel {
        return MainProjectModel()
    }

    override fun createBinding(): FragmentRemoteConnectBinding {
        return FragmentRemoteConnectBinding.inflate(layoutInflater)
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        initInput()
        initActions()
        initRecent()
    }

    override fun onResume() {
        super.onResume()
        loadRecent()
    }

    private fun initInput() {
        binding.searchView.visibility = View.GONE
        binding.textClearImage.visibility = View.GONE
        binding.inputErrorTips.visibility = View.GONE
        binding.deviceIdText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val id = inputId()
                binding.inputErrorTips.visibility = View.GONE
                binding.textClearImage.visibility = if (id.isEmpty()) View.GONE else View.VISIBLE
                // Matches from the device list are offered under the field while typing.
                if (id.isEmpty()) {
                    binding.searchView.visibility = View.GONE
                } else {
                    binding.searchView.setData(id)
                    binding.searchView.visibility =
                        if (binding.searchView.devices.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        })
        binding.textClearImage.setOnClickListener {
            binding.deviceIdText.setText("")
        }
        binding.searchView.fillContentClick = { fillDeviceId(it.id) }
        binding.searchView.connectClick = {
            fillDeviceId(it.id)
            connect(CONNECT_TYPE_REMOTE)
        }
    }

    private fun initActions() {
        binding.remoteControlButton.setOnClickCallback(object : ConnectButton.OnClickCallback {
            override fun onClick() {
                connect(CONNECT_TYPE_REMOTE)
            }
        })
        binding.remoteText.setOnClickListener { connect(CONNECT_TYPE_REMOTE) }
        binding.remoteFileLayout.setOnClickListener { connect(CONNECT_TYPE_FILE) }
        binding.remoteCameraText.setOnClickListener { connect(CONNECT_TYPE_CAMERA) }
        binding.scanImage.setOnClickListener {
            ToDeskRouter.navigate("/myprofile_module/activity/newQrd")
        }
        binding.myDeviceLayout.setOnClickListener {
            ToDeskRouter.navigate("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", UserPref.getId()) })
        }
    }

    private fun initRecent() {
        recentAdapter = ConnectSearchAdapter(requireContext(), recentDevices, { fillDeviceId(it.id) }, {
            fillDeviceId(it.id)
            connect(CONNECT_TYPE_REMOTE)
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = recentAdapter
        binding.recentImage.setOnClickListener {
            val window = recordWindow ?: ConnectRecordWindow(requireContext()).also { recordWindow = it }
            window.clearCallback = {
                MySQLiteOpenHelper.clearRecentDevices()
                loadRecent()
                window.dismiss()
            }
            window.hideCallback = {
                binding.recentConnInfoLayout.visibility = View.GONE
                window.dismiss()
            }
            window.showPopupWindow(binding.recentImage)
        }
    }

    private fun loadRecent() {
        if (!isBindingReady()) {
            return
        }
        recentDevices.clear()
        recentDevices.addAll(MySQLiteOpenHelper.queryTopRecentDevices())
        recentAdapter?.notifyDataSetChanged()
        binding.recentText.visibility = if (recentDevices.isEmpty()) View.GONE else View.VISIBLE
        binding.recentImage.visibility = binding.recentText.visibility
    }

    private fun fillDeviceId(id: String?) {
        binding.deviceIdText.setText(id ?: "")
        binding.deviceIdText.setSelection(binding.deviceIdText.text.length)
        binding.searchView.visibility = View.GONE
    }

    private fun inputId(): String {
        return binding.deviceIdText.text.toString().replace(" ", "")
    }

    /**
     * Checks the typed ID (digits only, at least MIN_ID_LENGTH) and connects by type. File
     * transfer and camera wait for sign-in, with the request cached.
     */
    private fun connect(type: Int) {
        val id = inputId()
        if (id.length < MIN_ID_LENGTH || !id.all { it.isDigit() }) {
            binding.inputErrorTips.visibility = View.VISIBLE
            return
        }
        binding.inputErrorTips.visibility = View.GONE
        if (type != CONNECT_TYPE_REMOTE && !UserPref.isUiLoggedIn()) {
            LogX.infoWithTag(TAG, "connect type $type waits for login")
            cacheConnectInfo = CacheConnectInfo(type, false, id, "")
            ToDeskRouter.navigate("/login_module/activity/loginNew")
            return
        }
        startConnect(type, id)
    }

    private fun startConnect(type: Int, id: String) {
        LogX.infoWithTag(TAG, "startConnect type=$type")
        when (type) {
            CONNECT_TYPE_FILE -> viewModel.connectFileTransfer(id)
            CONNECT_TYPE_CAMERA -> {
                CameraClientConnector.getInstance().setControlledId(id)
                viewModel.setupCameraService(requireActivity())
            }
            else -> {
                showConnectStatus()
                viewModel.connectWithPassword(id, "")
            }
        }
    }

    /**
     * The connect's progress (RemoteConnectStatusComp's dialog) until the remote screen opens or the
     * connect ends; an offline device's refusal is shown under the ID field.
     */
    private fun showConnectStatus() {
        binding.connectStatusText.text = ""
        val comp = connectStatus ?: RemoteConnectStatusComp(this).also { connectStatus = it }
        comp.callBack = object : RemoteConnectStatusComp.IConnectStatusCallBack {
            override fun onConnectStatusChanged(event: String, bundle: Bundle?) {
                if (event == "remote_device_offline") {
                    comp.closeConnectStatus()
                    runInMain {
                        if (isBindingReady()) binding.connectStatusText.text = getString(R.string.service_10005)
                    }
                }
            }
        }
        comp.showConnectStatus()
    }

    /** The center answered the connect request (MainActivity's signal config, 5000): the button stops waiting. */
    fun onConnectAnswered(answered: Boolean) {
        if (answered && isBindingReady()) {
            binding.remoteControlButton.postResetStatus()
        }
    }

    fun hasCachedConnectInfo(): Boolean {
        return cacheConnectInfo != null
    }

    fun clearCacheConnectInfo() {
        cacheConnectInfo = null
    }

    /**
     * Runs the connection cached before sign-in once, then forgets it.
     */
    fun restoreCachedConnect() {
        val info = cacheConnectInfo ?: return
        cacheConnectInfo = null
        if (isBindingReady()) {
            fillDeviceId(info.deviceId)
        }
        startConnect(info.type, info.deviceId)
    }

    override fun onRelease() {
        recordWindow?.dismiss()
        viewModel.releaseCameraService()
    }
}
