/*
 * Shows one controlled device's details and a paged list of its connection records, taking pages
 * either from the local database or from a signed server request. onViewCreated reads the
 * server-record setting before initView, and initView loads the device from the database (or
 * builds one for the user's own device), fills the header, then fetches the first page before
 * attaching the adapter. Later pages come from the refresh layout's load-more, which the scroll
 * and app-bar listeners enable only once the header is collapsed and the last row is on screen.
 * connectRecords, pageIndex and noMoreRecords are shared by both loaders and are changed on the UI
 * thread. Bus events refresh the header or close the page.
 */
package com.valdeto.desktop.device_module.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.setting.isUseServerConnectRecord
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.adapter.DeviceConnectRecordAdapter
import com.valdeto.desktop.device_module.bean.DeviceConnectRecordBean
import com.valdeto.desktop.device_module.bean.DeviceConnectRecordByServer
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.ActivityDeviceInfoBinding
import com.valdeto.desktop.device_module.dialog.UpgradeEnterDialog
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.module_durex.HmacUtils
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.module_http.OkHttpHelper

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Router destination; callers pass the device id under the "DeviceId" extra, and without it
 * initView closes the page.
 */
@Route(path = "/device_module/activity/deviceInfo")
class NewDeviceInfoActivity : BaseVMVBActivity<DeviceVm, ActivityDeviceInfoBinding>(),
    IBus.OnBusEventListener {

    companion object {
        private val logTag = "ActivityDeviceInfoBinding"
        /**
         * Prefixed to encodeData in updateRecordDataFromServer; the sign value is computed over
         * encodeData, which excludes this host.
         */
        private const val API_HOST = "https://api.records.example"
        /**
         * Rows per page for both sources: the local query limit and the server pageSize parameter.
         */
        private const val PAGE_SIZE = 20

        /**
         * Upper bound for the title width, converted to pixels in initView.
         */
        private const val titleMaxWidthDp = 250f

        /**
         * Below this record count the header stays pinned with SCROLL_FLAG_NO_SCROLL; localRecord
         * and the server callback switch it to SCROLL once the list reaches it.
         */
        private const val recordMinSize = 5
    }

    /**
     * Set from the launch intent in initView; a null or blank id ends the activity before anything
     * else uses it.
     */
    private var deviceId: String? = null
    /**
     * Loaded from the database, or built for the user's own device when absent; replaced by
     * refreshDeviceInfo.
     */
    private var controlledDeviceBean: ControlledDeviceBean? = null

    private var recordAdapter: DeviceConnectRecordAdapter? = null

    /**
     * List handed to the adapter; loaders only append to it, and its size is the offset for the
     * local query.
     */
    private var connectRecords = mutableListOf<DeviceConnectRecordBean>()
    /**
     * Server page number to request next; starts at 1 and advances after each page that doesn't
     * complete the list.
     */
    private var pageIndex = 1

    /**
     * Latches true once a source reports no further records; after that neither listener changes
     * load-more, leaving the no-more-data footer in place.
     */
    private var noMoreRecords = false

    /**
     * True while the app bar is fully collapsed, as computed in initToolbarCollapsed; gates
     * load-more in the scroll listener.
     */
    private var toolbarCollapsed = false
    /**
     * Whether the password is currently shown as plain text; flipped by the eye icon.
     */
    private var pwShow = false

    /**
     * Read once in initEventBus; it chooses the loader in loadRecords for the whole life of the
     * page.
     */
    private var enableUseServerConnectRecord = false

    /**
     * Formats local record start times, which are epoch milliseconds, as minute-precision local
     * time.
     */
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Created on the first tap of popEnterLayout and reused for later taps.
     */
    private var upgradeDialog: UpgradeEnterDialog? = null

    override fun getStatusBarView(): View = binding.titleBarBinding.root

    override fun createViewModel(): DeviceVm {
        return DeviceVm()
    }

    override fun createBinding(): ActivityDeviceInfoBinding {
        return ActivityDeviceInfoBinding.inflate(layoutInflater)
    }

    /**
     * initEventBus must run before initView, because initView's loadRecords depends on the
     * server-record flag set there.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initEventBus()
        initView()

        // Opens the edit screen for this device; nothing happens if the id is missing.
        binding.titleBarBinding.confirm.setOnClickListener {
            deviceId?.let { id ->
                val bundle = Bundle()
                bundle.putString("DeviceId", id)
                ToDeskRouter.navigate("/device_module/activity/editDeviceNew", bundle)
            }
        }

        // Copies the displayed id text, which is the MyStringUtil.formatSpaced form rather than
        // the raw id.
        binding.topInfoBinding.ivCopy.setOnClickListener {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    "content", binding.topInfoBinding.tvContentDeviceId.text.toString()
                )
            )
            ToastUtil.showCopySuccessToast(R.string.Replay_Text_Copy)
        }

        // The password field is display-only: disabled, unfocusable and masked at start.
        binding.topInfoBinding.etContentPassword.isEnabled = false
        binding.topInfoBinding.etContentPassword.isFocusable = false
        binding.topInfoBinding.etContentPassword.transformationMethod = PasswordTransformationMethod.getInstance()

        // Swaps between the masking and plain transformations and updates the icon, then flips
        // pwShow.
        binding.topInfoBinding.ivInput.setOnClickListener {
            if (pwShow) {
                binding.topInfoBinding.etContentPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.topInfoBinding.ivInput.setImageResource(R.drawable.icon_input_view)
            } else {
                binding.topInfoBinding.etContentPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                binding.topInfoBinding.ivInput.setImageResource(R.drawable.icon_input_hide)
            }
            pwShow = !pwShow
        }

        // Load-more is enabled only after scrolling stops with the header collapsed, records still
        // pending and the last attached row at least partly visible.
        binding.connectRecordList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && toolbarCollapsed && !noMoreRecords) {
                    // With no children this is getChildAt(-1), which yields null, so isViewVisible
                    // returns false and load-more stays off.
                    val canScrollY = isViewVisible(
                        recyclerView.getChildAt(recyclerView.childCount - 1),
                    )
                    binding.refreshLayout.setEnableLoadMore(canScrollY)
                }
            }
        })

        // The offset listener is the other half of the load-more gating, turning it off whenever
        // the header is not fully collapsed.
        initToolbarCollapsed()

        // Each load-more pull fetches the next page from whichever source loadRecords picks.
        binding.refreshLayout.setOnLoadMoreListener {
            loadRecords()
        }
    }

    /**
     * Subscribes this activity to device, group and delete events; onDestroy removes the
     * subscription.
     */
    private fun initEventBus() {
        val eventList = arrayOf(
            Action.DEVICE_CHANGED,
            Action.GROUP_CHANGED,
            "edit_device_page_delete_success"
        )
        BusProvider.getInstance().subscribe(this, *eventList)
        // Cached here so every later loadRecords call uses the same source.
        enableUseServerConnectRecord = isUseServerConnectRecord()
        LogX.infoWithTag(logTag, "enableUseServerConnectRecord = $enableUseServerConnectRecord")
    }

    /**
     * Resolves the device, fills the header, loads the first page and then builds the list; ends
     * the activity when no device can be shown.
     */
    private fun initView() {
        deviceId = intent.getStringExtra("DeviceId")
        if (deviceId.isNullOrBlank()) {
            LogX.errorWithTag(logTag, "deviceId is null...")
            finish()
            return
        }
        controlledDeviceBean = MySQLiteOpenHelper.findControlledDevice(deviceId)
        // A device missing from the database is tolerated only when it is the user's own; it is
        // then built with the temporary password and an empty group.
        if (controlledDeviceBean == null) {

            if (deviceId != UserPref.getId()) {
                LogX.errorWithTag(logTag, "controlledDeviceBean is null...")
                finish()
                return
            }
            controlledDeviceBean = ControlledDeviceBean().also {
                it.id = deviceId
            }
            // Os "4" selects the Android drawable in the icon switch below.
            controlledDeviceBean?.os = "4"
            controlledDeviceBean?.password = UserPref.getTemporaryPassword()
            controlledDeviceBean?.groupId = ""
        }
        LogX.infoWithTag(logTag, "initView,  controlledDeviceBean = $controlledDeviceBean")

        binding.titleBarBinding.title.text = getString(R.string.device_list_device_info)
        val params = binding.titleBarBinding.title.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintMaxWidth = ScreenUtil.dp2px(this, titleMaxWidthDp)

        val paramsRight = binding.titleBarBinding.confirm.layoutParams as ConstraintLayout.LayoutParams
        paramsRight.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        paramsRight.marginEnd = ScreenUtil.dp2px(this, 16.0f)
        binding.titleBarBinding.confirm.text = getString(R.string.DDetails_Button_Edit)
        binding.titleBarBinding.confirm.setTextColor(Color.parseColor("#2A94EE"))

        controlledDeviceBean?.let {
            // Falls back to the id when the remark is null or blank.
            binding.topInfoBinding.tvDeviceName.text = it.remark.takeIf { s -> !s.isNullOrBlank() } ?: it.id
            binding.topInfoBinding.tvDeviceType.text = DeviceUtils.getSystemName(it.os ?: "")
            binding.topInfoBinding.tvContentDeviceId.text = MyStringUtil.formatSpaced(it.id)

            // Three layouts: own device without a group hides password, group and Edit; own device
            // in a group hides only the password; any other device shows everything and fills
            // group and password.
            if (it.id == UserPref.getId() && it.groupId.isNullOrBlank()) {
                binding.topInfoBinding.tvTitlePassword.visibility = View.GONE
                binding.topInfoBinding.tvTitleGroup.visibility = View.GONE
                binding.topInfoBinding.clPassword.visibility = View.GONE
                binding.topInfoBinding.clGroup.visibility = View.GONE
                binding.titleBarBinding.confirm.visibility = View.GONE
                val idRightSlide = binding.topInfoBinding.clDeviceId.layoutParams as ConstraintLayout.LayoutParams
                // With the password and group rows gone, the id row gets a 15dp top margin.
                idRightSlide.topMargin = ScreenUtil.dp2px(this, 15.0f)
            } else if (it.id == UserPref.getId()) {
                binding.topInfoBinding.tvTitlePassword.visibility = View.GONE
                binding.topInfoBinding.clPassword.visibility = View.GONE
                updateGroupName(it.groupId)
            } else {
                binding.topInfoBinding.tvTitlePassword.visibility = View.VISIBLE
                binding.topInfoBinding.tvTitleGroup.visibility = View.VISIBLE
                binding.topInfoBinding.clPassword.visibility = View.VISIBLE
                binding.topInfoBinding.clGroup.visibility = View.VISIBLE
                binding.titleBarBinding.confirm.visibility = View.VISIBLE
                updateGroupName(it.groupId)
                updatePassword(it.password)
            }
            // Codes "1" and "6", and any other or null os, share the Windows icon.
            val res = when (it.os) {
                "1" -> R.drawable.ic_device_info_win
                "2" -> R.drawable.ic_device_info_mac
                "3" -> R.drawable.ic_device_info_ios
                "4" -> R.drawable.ic_device_info_android
                "5" -> R.drawable.ic_device_info_linux
                "6" -> R.drawable.ic_device_info_win
                else -> R.drawable.ic_device_info_win
            }
            binding.topInfoBinding.sivDeviceRemote.setImageResource(res)
        }


        // Runs before the adapter exists: the local path fills connectRecords synchronously and
        // its notify hits a null adapter, while the server path fills the list later on the UI
        // thread.
        loadRecords()

        // Built with connectRecords; loaders append to that list and then call
        // notifyDataSetChanged.
        recordAdapter = DeviceConnectRecordAdapter(this, controlledDeviceBean, connectRecords)
        binding.connectRecordList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.connectRecordList.adapter = recordAdapter
        // Load-more starts disabled; the scroll listener enables it.
        binding.refreshLayout.setEnableLoadMore(false)

        // Example: a local first page of 3 records pins the header here; on the server path the
        // list is still empty at this point, so the header stays pinned until a response brings it
        // to 5.
        if (connectRecords.size < recordMinSize) {
            val appBarParam = binding.topInfoBinding.root.layoutParams as AppBarLayout.LayoutParams
            appBarParam.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            binding.topInfoBinding.root.layoutParams = appBarParam
        }

        binding.popEnterLayout.setOnClickListener {
            if (upgradeDialog == null) {
                upgradeDialog = UpgradeEnterDialog(this)
            }
            upgradeDialog?.show()
        }
    }

    /**
     * Tracks whether the app bar is fully collapsed and turns load-more off whenever it is not,
     * unless all records are already loaded.
     */
    private fun initToolbarCollapsed() {
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // The header counts as collapsed once only the pinned part is left on screen
            val appBarOffsetMax = binding.appBarLayout.height - binding.titleRecordLayout.height
            // verticalOffset is 0 when expanded and negative as the bar scrolls up, so its
            // absolute value is compared with the range; e.g. a 600px bar with an 80px record
            // title counts as collapsed at -520.
            if (kotlin.math.abs(verticalOffset) == appBarOffsetMax) {
                toolbarCollapsed = true
            } else {
                toolbarCollapsed = false
                if (!noMoreRecords) {
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            }
        })
    }

    /**
     * The two change events re-read the header from the database, and the delete event closes the
     * page.
     */
    override fun onBusEvent(event: String?, args: Bundle?) {
        LogX.infoWithTag(logTag, "onBusEvent   event = " + event)
        when (event) {
            Action.DEVICE_CHANGED -> {
                // The id compared here is read from this activity's own intent, not from args.
                val changDeviceId = intent?.getStringExtra("DeviceId")
                if (deviceId != null && deviceId == changDeviceId) {
                    LogX.infoWithTag(logTag, "BroadcastReceiver, Device_Changed...")
                    refreshDeviceInfo()
                }
            }

            Action.GROUP_CHANGED -> {
                // The group id is likewise read from the activity's intent and must equal the
                // current device's group.
                val changGroupId = intent?.getStringExtra("GroupId")
                val groupId = controlledDeviceBean?.groupId
                if (groupId != null && groupId == changGroupId) {
                    LogX.infoWithTag(logTag, "BroadcastReceiver, Group_Changed...")
                    refreshDeviceInfo()
                }
            }

            "edit_device_page_delete_success" -> {
                val deleteDeviceId =
                    args?.getString("edit_device_page_delete_success")
                // Closes only when args are present, carry this device's id and the page isn't
                // already finishing.
                if (args != null && deleteDeviceId == deviceId && !isFinishing) {
                    finish()
                }
            }
        }
    }

    /**
     * A null or blank password swaps the field for a placeholder; the eye icon becomes INVISIBLE,
     * keeping its space, rather than GONE.
     */
    private fun updatePassword(pw: String?) {
        if (pw.isNullOrBlank()) {
            binding.topInfoBinding.ivInput.visibility = View.INVISIBLE
            binding.topInfoBinding.etContentPassword.visibility = View.GONE
            binding.topInfoBinding.tvNoPasswordPlaceholder.visibility = View.VISIBLE
        } else {
            binding.topInfoBinding.ivInput.visibility = View.VISIBLE
            binding.topInfoBinding.etContentPassword.visibility = View.VISIBLE
            binding.topInfoBinding.tvNoPasswordPlaceholder.visibility = View.GONE
            binding.topInfoBinding.etContentPassword.setText(pw)
        }
    }

    /**
     * A missing group shows "-" for the user's own device and the RConnect string otherwise; a
     * read-only group shows the Device string instead of its name.
     */
    private fun updateGroupName(groupId: String) {
        val groupBean = MySQLiteOpenHelper.findGroupById(groupId)
        if (groupBean == null) {
            if (deviceId == UserPref.getId()) {
                binding.topInfoBinding.tvContentGroup.text = "-"
            } else {
                binding.topInfoBinding.tvContentGroup.text = getString(R.string.DList_tag_RConnect)
            }
            return
        }
        if ("1" == groupBean.readOnly) {
            binding.topInfoBinding.tvContentGroup.text = getString(R.string.DList_tag_Device)
        } else {
            binding.topInfoBinding.tvContentGroup.text = groupBean.name
        }
    }

    /**
     * True when any part of the view is on screen, using getLocalVisibleRect over its full bounds;
     * a null view counts as not visible.
     */
    private fun isViewVisible(
        view: View?
    ): Boolean {
        if (view != null) {
            val rect = Rect(0, 0, view.width, view.height)
            return view.getLocalVisibleRect(rect)
        }
        return false
    }

    /**
     * Re-reads the device and refreshes name, password and group; if the device is no longer in
     * the database the header is left as it is.
     */
    private fun refreshDeviceInfo() {
        val bean = MySQLiteOpenHelper.findControlledDevice(deviceId)
        if (bean != null) {
            controlledDeviceBean = bean
            binding.topInfoBinding.tvDeviceName.text = bean.remark
            updatePassword(bean.password)
            updateGroupName(bean.groupId ?: "")
        }
    }

    /**
     * Local records load synchronously; server records arrive later through the token callback.
     */
    private fun loadRecords() {
        if (!enableUseServerConnectRecord) {
            localRecord()
            return
        }
        updateRecordDataFromServer()
    }

    /**
     * Queries the next PAGE_SIZE rows using the current list size as offset, converts them and
     * appends them.
     */
    private fun localRecord() {
        val queryList = MySQLiteOpenHelper.queryConnectRecordsLimit(
            deviceId, connectRecords.size.toString(), PAGE_SIZE.toString()
        )
        LogX.infoWithTag(logTag, "localRecord,  queryList.size = " + queryList.size)
        LogX.infoWithTag(logTag, "localRecord,  queryList = $queryList")
        val recordDataSub = mutableListOf<DeviceConnectRecordBean>()
        queryList.forEach {
            val connectStartTime = sdf.format(Date(it.connectStartTime))
            // Records without a stored head URL take the source device's portrait, or an empty
            // string, through UserPref.getRealHead.
            val sourceHeadUrl = if (it.sourceHeadUrl.isNullOrEmpty()) {
                val headP =
                    MySQLiteOpenHelper.findControlledDevice(it.sourceId)?.headPortrait ?: ""
                UserPref.getRealHead(headP)
            } else it.sourceHeadUrl
            // Duration is end minus start, in the same millisecond units as the timestamps.
            val recordBean = DeviceConnectRecordBean(
                it.destName,
                sourceHeadUrl,
                it.sourceName,
                connectStartTime,
                (it.connectEndTime - it.connectStartTime),
                it.connectType,
                it.sourceId,
                it.destId
            )
            recordDataSub.add(recordBean)
        }

        connectRecords.addAll(recordDataSub)
        LogX.infoWithTag(logTag, "localRecord,  recordDataListSize = " + connectRecords.size)
        LogX.infoWithTag(logTag, "localRecord,  recordDataList = $connectRecords")

        // Example with 25 stored rows: offsets 0 and 20 return 20 and 5 rows and advance
        // pageIndex; the third pull at offset 25 returns none and latches noMoreRecords with the
        // no-more-data footer.
        if (!noMoreRecords && recordDataSub.size == 0) {
            noMoreRecords = true
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            // pageIndex isn't used by the local query but is kept in step; the footer closes after
            // 500 ms.
            pageIndex++
            binding.refreshLayout.finishLoadMore(500)
        }
        // The empty view and the record title are mutually exclusive, both decided by list size.
        binding.emptyDataBinding.root.visibility =
            if (connectRecords.size == 0) View.VISIBLE else View.GONE
        binding.titleRecordLayout.visibility =
            if (connectRecords.size == 0) View.GONE else View.VISIBLE
        // Once the list reaches recordMinSize the header becomes scrollable; nothing here sets it
        // back to NO_SCROLL.
        if (connectRecords.size >= recordMinSize) {
            val appBarParam = binding.topInfoBinding.root.layoutParams as AppBarLayout.LayoutParams
            appBarParam.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            binding.topInfoBinding.root.layoutParams = appBarParam
        }
        recordAdapter?.notifyDataSetChanged()
    }

    /**
     * Gets a token from the view model, requests page pageIndex on OkHttp's background thread and
     * appends the result on the UI thread.
     */
    private fun updateRecordDataFromServer() {
        viewModel.requestUserCenterToken(this, object : DeviceVm.OnTokenCallback {
            override fun onToken(token: String) {
                // Without a device id no request is made and load-more isn't finished.
                val macId = deviceId ?: return

                // The signature below is computed over this exact path-and-query string, so any
                // change to its parameters or their order changes the sign value.
                val encodeData =
                    "/api/v1/getconnectlist?token=$token&macid=$macId&page=$pageIndex" +
                            "&pageSize=$PAGE_SIZE"
                // The request path is signed and the signature appended as a query parameter
                val signC = StringUtil.toSignString(HmacUtils.encodeDurex(encodeData))
                LogX.errorWithTag(logTag, "signC = $signC")
                val requestUrl = "$API_HOST$encodeData&sign=$signC"

                val request: Request = Request.Builder()
                    .url(requestUrl)
                    .build()
                // The shared client runs the call asynchronously; both callbacks arrive off the UI
                // thread, hence runOnUiThread for view work.
                val call: Call = OkHttpHelper.getClient().newCall(request)
                call.enqueue(object : Callback {
                    // A network failure only stops the load-more animation; pageIndex and the list
                    // are unchanged, so the next pull asks for the same page.
                    override fun onFailure(call: Call, e: IOException) {
                        LogX.errorWithTag(logTag, "onFailure = $e")
                        runOnUiThread {
                            binding.refreshLayout.finishLoadMore()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        LogX.infoWithTag(logTag, "onResponse = ${response.code}")
                        // An unsuccessful status closes the response and ends the load-more
                        // animation without touching the list.
                        if (!response.isSuccessful) {
                            response.close()
                            runOnUiThread {
                                binding.refreshLayout.finishLoadMore()
                            }
                        }
                        if (response.isSuccessful) {
                            val body = response.body
                            if (body != null) {
                                val jsonStr = body.string()
                                LogX.infoWithTag(logTag, "jsonStr = $jsonStr")
                                try {
                                    // Parsed with the TypeToken's type so the full generic bean is
                                    // built; a parse error lands in the catch below.
                                    val deviceConnectRecordByServer =
                                        GsonUtil.fromJson2<DeviceConnectRecordByServer>(
                                            jsonStr, DeviceConnectRecordByServerToken().type
                                        )
                                    if (deviceConnectRecordByServer != null) {
                                        // Only a response for the page still awaited is applied;
                                        // any other body is dropped.
                                        if (deviceConnectRecordByServer.data.page == pageIndex) {
                                            val recordDataSub =
                                                mutableListOf<DeviceConnectRecordBean>()
                                            deviceConnectRecordByServer.data.list.forEach {
                                                // Names fall back to the raw ids when the device is
                                                // unknown locally or its remark is blank.
                                                val sourceBean =
                                                    MySQLiteOpenHelper.findControlledDevice(it.src_id)
                                                val destBean =
                                                    MySQLiteOpenHelper.findControlledDevice(it.dest_id)
                                                val sourceName = if (sourceBean != null) {
                                                    if (sourceBean.remark.isNullOrBlank()) {
                                                        it.src_id
                                                    } else sourceBean.remark
                                                } else it.src_id
                                                // The user's own id uses the account head URL; any
                                                // other uses the device portrait or an empty string.
                                                val sourceHead = if (it.src_id == UserPref.getId()) {
                                                    UserPref.getHeadImgUrl()
                                                } else {
                                                    if (sourceBean != null) {
                                                        if (sourceBean.headPortrait.isNullOrBlank()) "" else sourceBean.headPortrait
                                                    } else ""
                                                }
                                                val destName =
                                                    if (destBean != null) {
                                                        if (destBean.remark.isNullOrBlank()) {
                                                            it.dest_id
                                                        } else destBean.remark
                                                    } else it.dest_id

                                                LogX.infoWithTag(
                                                    logTag,
                                                    "sourceName = $sourceName  sourceHead = $sourceHead  destName = $destName"
                                                )
                                                // Server durations are multiplied by 1000 to match
                                                // the millisecond durations of local records;
                                                // connectType is 0 for every server row.
                                                val recordBean = DeviceConnectRecordBean(
                                                    destName = destName,
                                                    sourceHeadUrl = sourceHead,
                                                    sourceName = sourceName,
                                                    connectTime = it.connect_start,
                                                    longConnectDuration = it.duration * 1000,
                                                    connectType = 0,
                                                    sourceId = it.src_id,
                                                    destId = it.dest_id
                                                )
                                                recordDataSub.add(recordBean)
                                            }
                                            // The list is extended on the UI thread, where the
                                            // adapter reads it and the notify below runs.
                                            runOnUiThread {
                                                connectRecords.addAll(recordDataSub)
                                                LogX.infoWithTag(
                                                    logTag,
                                                    "recordDataList.size = ${connectRecords.size}  total = ${deviceConnectRecordByServer.data.total}"
                                                )
                                                // Example: with total 45 and PAGE_SIZE 20 the list
                                                // grows to 20, 40, then 45; the first two pages
                                                // advance pageIndex to 2 and 3, and the third
                                                // reaches the total and latches noMoreRecords.
                                                if (!noMoreRecords && connectRecords.size >= deviceConnectRecordByServer.data.total) {
                                                    noMoreRecords = true
                                                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                                                } else {
                                                    pageIndex += 1
                                                    binding.refreshLayout.finishLoadMore()
                                                }
                                                // Same empty-view, title and header updates as in
                                                // localRecord.
                                                binding.emptyDataBinding.root.visibility =
                                                    if (connectRecords.size == 0) View.VISIBLE else View.GONE
                                                binding.titleRecordLayout.visibility =
                                                    if (connectRecords.size == 0) View.GONE else View.VISIBLE
                                                if (connectRecords.size >= recordMinSize) {
                                                    val appBarParam =
                                                        binding.topInfoBinding.root.layoutParams as AppBarLayout.LayoutParams
                                                    appBarParam.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                                    binding.topInfoBinding.root.layoutParams = appBarParam
                                                }
                                                recordAdapter?.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Parse or mapping errors end the load-more animation and
                                    // leave pageIndex unchanged, so the next pull asks for the
                                    // same page.
                                    e.printStackTrace()
                                    LogX.errorWithTag(logTag, "error = $e")
                                    runOnUiThread {
                                        binding.refreshLayout.finishLoadMore()
                                    }
                                }
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Removes the bus subscription and releases the view model's token handler for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        viewModel.releaseTokenHandler(this)
    }
}
