/*
 * Searches controlled devices by name in the local database as the user types and lists the
 * matches in a RecyclerView. onViewCreated binds the view, builds the adapter over a shared result
 * list and attaches the listeners, and each edit refills that list in place. Tapping a result
 * whose state is "0" runs an unlock check that ends in an unlock confirmation, a payment flow or a
 * limit dialog. Any other result opens the device detail screen. Dismissing the popup clears the
 * query.
 */
package com.valdeto.desktop.device_module.widget

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.device_module.R
import com.valdeto.desktop.device_module.adapter.SearchDeviceListAdapter
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.databinding.DialogDeviceListSearchBinding
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.DeviceListLimitDialog
import com.valdeto.desktop.product_module.utils.ProductPayUtil

class DeviceListSearchPopupWindow constructor(
    private val activity: Activity,
    private val viewModel: DeviceVm
) :
    BasePopupWindow(activity) {

    /**
     * This is assigned in onViewCreated, and every method below reads it, so they must not run
     * before that.
     */
    lateinit var binding: DialogDeviceListSearchBinding
    /**
     * The adapter holds this same list instance, so searches clear and refill it rather than
     * replacing it.
     */
    private val searchResults = mutableListOf<ControlledDeviceBean>()
    private val logTag = "DeviceListSearchPopupWindow"
    private var adapter: SearchDeviceListAdapter? = null

    init {
        setContentView(R.layout.dialog_device_list_search)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = DialogDeviceListSearchBinding.bind(contentView)

        initSearchList()
        bindSearchListeners()
    }

    private fun initSearchList() {
        focusSearchInput()
        adapter = SearchDeviceListAdapter(activity, searchResults)
        // Only state "0" goes through the unlock flow, and every other state opens the detail
        // route with the id under "DeviceId".
        adapter?.setOnItemClickListener { bean ->
            if("0" == bean.state){
                onDeviceClicked(bean)
            }else {
                val bundle = Bundle()
                bundle.putString("DeviceId", bean.id)
                ToDeskRouter.navigate("/device_module/activity/deviceDetailNew", bundle)
            }
        }
        binding.searchList.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.searchList.adapter = adapter
    }

    fun focusSearchInput() {
        binding.searchEdit.requestFocus()
        KeyboardUtil.showKeyboard(activity, binding.searchEdit)
    }

    private fun bindSearchListeners() {
        binding.cancelView.setOnClickListener {
            dismiss()
        }
        binding.clearIcon.setOnClickListener {
            binding.searchEdit.setText("")
        }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A blank query only hides the list, the empty view and the clear icon. searchResults
            // is left as it is until the next non-blank query refills it.
            override fun afterTextChanged(s: Editable?) {
                val keyWord = s.toString()
                if (keyWord.isBlank()) {
                    binding.searchList.visibility = View.GONE
                    binding.emptyView.root.visibility = View.GONE
                    binding.clearIcon.visibility = View.GONE
                } else {
                    // The database is queried on every edit, on the thread that runs the text
                    // watcher.
                    val list = MySQLiteOpenHelper.searchDevicesByName(s.toString())
                    searchResults.clear()
                    searchResults.addAll(list)
                    binding.clearIcon.visibility = View.VISIBLE
                    if (searchResults.size > 0) {
                        binding.searchList.visibility = View.VISIBLE
                        // This caps the list at the space below the divider; for example, a screen
                        // height of 2000 and a line y of 300 give a maximum height of 1700.
                        binding.searchList.setMaxHeight(
                            (ScreenUtil.getScreenHeight(context) - binding.line.y).toInt())
                        binding.emptyView.root.visibility = View.GONE
                        // The keyword is set before the notify so that rebound rows use the
                        // current query.
                        adapter?.setKeyword(keyWord)
                        adapter?.notifyDataSetChanged()
                    } else {
                        // When nothing matches, the adapter is not notified and the list is hidden
                        // instead.
                        binding.searchList.visibility = View.GONE
                        binding.emptyView.root.visibility = View.VISIBLE
                    }
                }
            }
        })

        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // Clearing the text fires afterTextChanged with a blank value, which hides the
                // list and icons for the next showing.
                binding.searchEdit.setText("")
            }
        })
    }

    private fun onDeviceClicked(clickedDeviceBean: ControlledDeviceBean) {
        // Connecting is allowed only when at least one unlock remains.
        val canConnect = getRemainingUnlockCount() > 0
        if (canConnect) {
            showUnlockDialog(clickedDeviceBean)
        } else {
            // Whether payment opens directly or the limit dialog is shown depends on whether
            // Client_ToDeskIn's type equals 3.
            if(3 == EnumClientType.Client_ToDeskIn.getType()){
                val hasPaidProduct = ProductHelper.isVipProductAvailable()
                // With a paid product the payment targets simultaneous control, and otherwise it
                // targets the normal VIP product with the add-device function.
                val productId = if (hasPaidProduct) Center.ProductID.PROD_SIMUL_CONTROL else Center.ProductID.PROD_VIP_NORMAL
                val functionId = if (hasPaidProduct) Center.FunctionID.FUNC_SIMULT_CONTROL else Center.FunctionID.FUNC_ADD_DEVICE
                ProductPayUtil.startPayment(activity, productId, functionId)
            }else {
                val hasPaidProduct = ProductHelper.isVipProductAvailable()
                DeviceListLimitDialog(activity, hasPaidProduct).show()
            }

        }
    }

    /**
     * Counts the rows with state "1" among all controlled devices and subtracts that count from
     * the product's device total. For example, a total of 5 with 2 counted gives 3.
     */
    private fun getRemainingUnlockCount(): Int {
        var alreadyUnlockNum = 0
        MySQLiteOpenHelper.queryAllControlledDevices().apply {
            for (item in this) {
                if ("1" == item.state) {
                    alreadyUnlockNum++
                }
            }
        }
        val ret = ProductHelper.getDeviceTotalNum() - alreadyUnlockNum
        LogX.infoWithTag(
            logTag,
            "getUnlockingDeviceNum(),   ret = $ret  getDeviceTotalNum = ${ProductHelper.getDeviceTotalNum()}  alreadyUnlockNum${alreadyUnlockNum} " +
                    " getMachinesCount = ${UserPref.getMachinesCount()}"
        )
        // A negative difference becomes 0; for example, a total of 2 with 4 counted gives -2, so 0
        // is returned.
        return ret.takeIf { it >= 0 } ?: 0
    }

    private fun showUnlockDialog(clickedDeviceBean: ControlledDeviceBean) {
        DialogUtil.createSimpleConfirmDialog(
            activity,
            activity.getString(R.string.DList_alter_unlock),
            activity.getString(
                R.string.DDetails_Remain_Unlock,
                getRemainingUnlockCount().toString()
            ),
            activity.getString(R.string.confirm),
            ""
        ) {

            // The network check runs when the user confirms, and when offline it only shows a
            // toast and leaves the device untouched.
            if (!NetUtils.isNetworkConnected()) {
                ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
                return@createSimpleConfirmDialog
            }
            viewModel.removeRecentDevice(clickedDeviceBean.id)
        }.show()
    }

}
