/*
 * Answers entitlement questions about the account's products and their functions. It reads a
 * product list held in memory or, while that is null, the "product_info" entry of the
 * "accountPref" MMKV store. setProductInfoFull and setProductInfoIncrement turn incoming
 * Center.Product messages into models through convertProducts, write the result to that store,
 * recompute the Android replace count and post ACTION_PRODUCT_INFO_UPDATE on the event bus. The
 * in-memory list is assigned only by setProductInfoFull, so until it runs every query reloads the
 * stored entry, and an incremental update before it changes storage alone. Most queries skip
 * products whose source is PRD_SRC_DEFAULT or PRD_SRC_NO_DEAL or whose status is not 2. They then
 * look for the wanted function at functionStatus 2 and require a device binding only when
 * productExtInfo is 1.
 */
package com.valdeto.desktop.product_module

import android.text.TextUtils

import center.Center

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.product_module.model.FunctionItemModel
import com.valdeto.desktop.product_module.model.FunctionListModel
import com.valdeto.desktop.product_module.model.MouseFrequency
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.desktop.product_module.model.ProductInfoModelList
import com.valdeto.module_eventbus.BusProvider

/**
 * 商品信息帮助类
 */
object ProductHelper {
    /**
     * Log tag shared by every LogX call in this object, so filtering on it shows the whole product
     * flow.
     */
    private const val TAG = "ProductHelperTag"

    /**
     * The helper itself, for callers that reach it as instance or getInstance().
     */
    @JvmStatic
    val instance: ProductHelper get() = this
    /**
     * Null until setProductInfoFull assigns it; while null, each query loads the stored list on
     * every call. setProductInfoFull assigns it the same object it writes to storage, and
     * setProductInfoIncrement mutates it in place and writes it back when it is non-null.
     */
    private var productInfoCache: ProductInfoModelList? = null//商品信息
    /**
     * Set after every full update and after every incremental update from
     * getAndroidReplaceNumFromProduct. A value passed to setAndroidReplaceNum lasts only until the
     * next such update.
     */
    private var androidReplaceNum: Int = 0

    private var defaultProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_FREE,
        Center.ProductID.PROD_TEAM,
        Center.ProductID.PROD_VIP_NORMAL,
        Center.ProductID.PROD_GAME,
        Center.ProductID.PROD_PERF
    )

    private var nonGlobalNetProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_SIMUL_CONTROL,
        Center.ProductID.PROD_CONTROL_ANDROID,
        Center.ProductID.PROD_SESSION_NUM,
        Center.ProductID.PROD_MOUSE_FREQ,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_MOBILE_FILE_TRANS,
        Center.ProductID.PROD_MULTI_SCREEN,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL,
        Center.ProductID.PROD_144Hz
    )

    private var allProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_SIMUL_CONTROL,
        Center.ProductID.PROD_CONTROL_ANDROID,
        Center.ProductID.PROD_GLOABL_NET,
        Center.ProductID.PROD_SESSION_NUM,
        Center.ProductID.PROD_MOUSE_FREQ,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_MOBILE_FILE_TRANS,
        Center.ProductID.PROD_MULTI_SCREEN,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL,
        Center.ProductID.PROD_144Hz
    )

    /**
     * Returned as the live mutable list by getMainProductIds, so a caller that adds or removes an
     * id changes what every later caller gets.
     */
    private val mainProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_MULTI_SCREEN,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL
    )

    /**
     * Holds the seven ids of mainProductIds in the same order, with PROD_GLOABL_NET inserted
     * second. Returned directly by getMainWithGlobalNetProductIds.
     */
    private val mainWithGlobalNetProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GLOABL_NET,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_MULTI_SCREEN,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL
    )

    /**
     * Holds the same seven ids as mainProductIds, but PROD_MULTI_SCREEN comes last instead of
     * fifth, so code that depends on order sees a different sequence. Returned directly by
     * getFullFeatureProductIds.
     */
    private val fullFeatureProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL,
        Center.ProductID.PROD_MULTI_SCREEN
    )

    /**
     * fullFeatureProductIds with PROD_GLOABL_NET inserted second, eight ids in all. Returned
     * directly by getFullGlobalNetProductIds.
     */
    private val globalNetFullProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GLOABL_NET,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_4_4_4_COLOR,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_XP_CONTROL,
        Center.ProductID.PROD_MULTI_SCREEN
    )

    /**
     * A five-id subset of fullFeatureProductIds without PROD_4_4_4_COLOR and PROD_XP_CONTROL, in
     * the same relative order. Returned by getGameDigitalProductIds.
     */
    private val gameDigitalProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_MULTI_SCREEN
    )

    /**
     * gameDigitalProductIds with PROD_GLOABL_NET inserted second. Returned by
     * getGlobalNetGameDigitalProductIds.
     */
    private val globalNetGameDigitalProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GLOABL_NET,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_DIGITAL_PANEL,
        Center.ProductID.PROD_VIRTUAL_SCREEN,
        Center.ProductID.PROD_MULTI_SCREEN
    )

    /**
     * The three-id list of high performance, game control and virtual screen. Returned by
     * getGameVirtualProductIds.
     */
    private val gameVirtualProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_VIRTUAL_SCREEN
    )

    /**
     * gameVirtualProductIds with PROD_GLOABL_NET inserted second. Returned by
     * getGlobalNetGameVirtualProductIds.
     */
    private val globalNetGameVirtualProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_HIGH_PERF,
        Center.ProductID.PROD_GLOABL_NET,
        Center.ProductID.PROD_GAME_CONTROL,
        Center.ProductID.PROD_VIRTUAL_SCREEN
    )

    /**
     * Single-element list returned by getAndroidControlProductIds.
     */
    private val androidControlProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_CONTROL_ANDROID
    )

    /**
     * The Android control id followed by the global net id. Returned by
     * getAndroidControlAndFullControlProductId.
     */
    private val androidAndGlobalNetProductIds: MutableList<Center.ProductID> = mutableListOf(
        Center.ProductID.PROD_CONTROL_ANDROID,
        Center.ProductID.PROD_GLOABL_NET
    )

    //游戏手柄增值插件
    fun getJoystickNum(connectId: String?): Int {
        // Stays 0 when no product qualifies or when the walk throws. It also stays 0 when
        // connectId is null or empty and the only matching products are device-bound ones.
        var joystickNum = 0
        try {
            // The let block ends in a for loop whose value is Unit, never null, so the elvis
            // branch runs only when the cache itself is null. Both branches stop at the first
            // qualifying product through break@productLoop, so with two entitled products the
            // earlier one in list order decides the count.
            productInfoCache?.let {
                productLoop@ for (productInfoModel in it.productInfoModelList) {
                    // Products whose source is default or no-deal are skipped even when their
                    // status is 2.
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    // Status 2 is the only status accepted here; any other value skips the product
                    // before its functions are looked at.
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    // For device-bound products the count comes from a per-device entry: the first
                    // deviceFunctionInfo item with a non-default source and connectId in its
                    // bindDevices supplies number.
                    if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_GAME_CONTROLLER == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                    // TextUtils.isEmpty treats null and empty alike, so without a
                                    // connectId no device-bound item can match. The walk then
                                    // moves on, and a later concurrent product can still answer.
                                    if (!TextUtils.isEmpty(connectId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && functionItemModel.bindDevices.contains(
                                            connectId
                                        )
                                    ) {
                                        LogX.i(
                                            TAG, "getJoystickNum, 被控插件, 取到缓存数据"
                                        )
                                        // Example: an item with number 2 bound to connectId makes
                                        // the method return 2, whatever functionTotalCount its
                                        // function entry carries.
                                        joystickNum = functionItemModel.number
                                        break@productLoop
                                    }
                                }
                            }
                        }
                    } else {//并发插件
                        // For any productExtInfo other than 1 no device check is made. The
                        // function's functionTotalCount is taken as is, from the first such
                        // product only, not summed.
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_GAME_CONTROLLER == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                LogX.i(
                                    TAG, "getJoystickNum, 并发插件, 取到缓存数据"
                                )
                                // Example: two concurrent products each carrying
                                // functionTotalCount 1 give 1, not 2. getDeviceTotalNum, by
                                // contrast, adds its counts across products.
                                joystickNum = functionListModel.functionTotalCount
                                break@productLoop
                            }
                        }
                    }
                }
            } ?: run {
                // Storage fallback, loaded afresh on every call while the cache is null. A missing
                // entry leaves the count at 0.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    productLoop@ for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((Center.FunctionID.FUNC_GAME_CONTROLLER == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                        // Same match as the cache branch written as a negated
                                        // continue: an empty connectId, a default-source item or
                                        // an unbound device each skip the item.
                                        if (TextUtils.isEmpty(
                                                connectId
                                            ) || (functionItemModel.source == Center.FunctionSource.FUNC_SRC_DEFAULT) || !functionItemModel.bindDevices.contains(
                                                connectId
                                            )
                                        ) {
                                            continue
                                        }
                                        LogX.i(
                                            TAG, "getJoystickNum, 被控插件, 取到本地数据"
                                        )
                                        joystickNum = functionItemModel.number
                                        break@productLoop
                                    }
                                }
                            }
                        } else {//并发插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((Center.FunctionID.FUNC_GAME_CONTROLLER == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    LogX.i(
                                        TAG, "getJoystickNum, 并发插件, 取到本地数据"
                                    )
                                    joystickNum = functionListModel.functionTotalCount
                                    break@productLoop
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged at debug level and swallowed, and the method returns whatever
            // count had been found when the exception occurred.
            LogX.d(TAG, "getJoystickNum,  error = $e")
        }
        LogX.i(TAG, "getJoystickNum, number = $joystickNum")
        return joystickNum
    }

    /**
     * 远控设备总数商品
     */
    fun getDeviceTotalNum(): Int {
        // Sums functionTotalCount over every FUNC_ADD_DEVICE function at status 2 in every
        // entitled product, with no device binding check and no early exit. Example: entitled
        // products carrying 3 and 2 give 5.
        var connectCount = 0
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_ADD_DEVICE == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            // The same function listed twice in one product is counted twice, and
                            // productExtInfo is not consulted, so device-bound and concurrent
                            // products add alike.
                            connectCount += functionListModel.functionTotalCount
                        }
                    }
                }
            } ?: run {
                // Storage fallback while the cache is null; a missing entry returns 0, and an
                // exception mid-walk returns the partial sum.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_ADD_DEVICE == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                connectCount += functionListModel.functionTotalCount
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getDeviceTotalNum,  error = $e")
        }
        return connectCount
    }

    /**
     * 多通道 分屏多控插件功能
     */
    fun getMultiChannelSize(): Int {
        // Sums FUNC_SIMULT_CONTROL totals the same way getDeviceTotalNum sums device totals.
        // Example: 2 and 4 from two entitled products give 6.
        var connectCount = 0
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_SIMULT_CONTROL == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            connectCount += functionListModel.functionTotalCount
                        }
                    }
                }
            } ?: run {
                // Read from storage only while the cache is null; an absent entry yields 0.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_SIMULT_CONTROL == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                connectCount += functionListModel.functionTotalCount
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getMultiChannelSize,  error = $e")
        }
        return connectCount
    }

    // 安卓/Android 类型插件，被控设备总数
    fun getAndroidControlledNum(): Int {
        // Sums functionTotalCount of entitled FUNC_CONTROL_ANDROID functions. The same functions
        // feed getAndroidReplaceNumFromProduct, which sums a property from their JSON instead of
        // this count.
        var controlledNum = 0
        try {
            productInfoCache?.let {
                for (productListModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productListModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productListModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productListModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productListModel.functions) {
                        if ((Center.FunctionID.FUNC_CONTROL_ANDROID == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            controlledNum += functionListModel.functionTotalCount
                        }
                    }
                }
            } ?: run {
                // Storage fallback, repeated on each call until setProductInfoFull fills the
                // cache.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productListModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productListModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productListModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productListModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productListModel.functions) {
                            if ((Center.FunctionID.FUNC_CONTROL_ANDROID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                controlledNum += functionListModel.functionTotalCount
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getAndroidControlledNum,  error = $e")
        }
        return controlledNum
    }

    /**
     * Parses the "mouse_freq" entry of an entitled FUNC_MOUSE_SPEED function's property JSON into
     * a MouseFrequency. It returns null when no entitled product carries a usable value.
     */
    fun getMouseFreq(): MouseFrequency? {
        var mouseFreq: MouseFrequency? = null
        try {
            // The loop never breaks, so when several entitled functions carry a non-empty value,
            // the last one in list order is returned.
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_MOUSE_SPEED == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            // This inner try keeps one bad property from aborting the walk. A
                            // parse failure is logged and any MouseFrequency found earlier is
                            // kept.
                            try {
                                val modeStr = getStringProperty(
                                    "mouse_freq", functionListModel.functionProperty
                                )
                                // getStringProperty returns its initial value on any failure, a
                                // missing key included, so this check leaves mouseFreq unchanged
                                // in those cases.
                                if (!TextUtils.isEmpty(modeStr)) {
                                    mouseFreq = GsonUtil.fromJson2(modeStr, object : TypeToken<MouseFrequency>() {}.type)
                                }
                            } catch (e: Exception) {
                                LogX.d(TAG, "getMouseFreq, parse error = $e")
                            }
                        }
                    }
                }
            } ?: run {
                // Storage branch with the same walk, last-match-wins rule and per-entry error
                // handling.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_MOUSE_SPEED == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                try {
                                    val modeStr = getStringProperty(
                                        "mouse_freq", functionListModel.functionProperty
                                    )
                                    if (!TextUtils.isEmpty(modeStr)) {
                                        mouseFreq = GsonUtil.fromJson2(modeStr, object : TypeToken<MouseFrequency>() {}.type)
                                    }
                                } catch (e: Exception) {
                                    LogX.d(TAG, "getMouseFreq, parse error = $e")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getMouseFreq,  error = $e")
        }
        return mouseFreq
    }

    /**
     * Reads one string field from a JSON object text with fastjson. A missing key trips Kotlin's
     * null check on the platform-typed result. That failure, unparsable text and a non-object root
     * are all swallowed, and the initial value is returned.
     */
    private fun getStringProperty(key: String, propertyJson: String): String {
        var value = ""
        try {
            val jObj = JSON.parseObject(propertyJson)
            value = jObj.getString(key)
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * getIntValue gives 0 for a missing key, so a missing key and a parse failure both return 0
     * and callers cannot tell them apart.
     */
    private fun getIntProperty(key: String, propertyJson: String): Int {
        var value = 0
        try {
            val jObj = JSON.parseObject(propertyJson)
            value = jObj.getIntValue(key)
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Maps a function id to the product that provides it in this mapping. Ids not listed, such as
     * FUNC_GLOBAL_TRANS, FUNC_4_4_4_COLOR or FUNC_MOUSE_SPEED, fall to the empty else and give
     * null.
     */
    fun functionIdToProductIdForDeskin(functionId: Center.FunctionID): Center.ProductID? {
        LogX.i(TAG, "functionIdToProductIdForDeskin, functionId = $functionId")
        var productId: Center.ProductID? = null
        try {
            when (functionId) {
                // These five functions all map to PROD_VIP_NORMAL here, while
                // functionIdToProductId maps only FUNC_PICTURE_ULTRA to that product.
                Center.FunctionID.FUNC_PICTURE_ULTRA,
                Center.FunctionID.FUNC_MOBILE_FILE_TRANS,
                Center.FunctionID.FUNC_REMOTE_CAMERA,
                Center.FunctionID.FUNC_MIRROR_SCREEN,
                Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS -> {
                    productId = Center.ProductID.PROD_VIP_NORMAL
                }

                Center.FunctionID.FUNC_SIMULT_CONTROL -> {
                    productId = Center.ProductID.PROD_SIMUL_CONTROL
                }

                Center.FunctionID.FUNC_CONTROL_ANDROID -> {
                    productId = Center.ProductID.PROD_CONTROL_ANDROID
                }

                Center.FunctionID.FUNC_XP -> {
                    productId = Center.ProductID.PROD_XP_CONTROL
                }

                // FUNC_60hz, FUNC_ORIGIN_PICTURE and seven other functions go to PROD_GAME here.
                // functionIdToProductId sends the first two to PROD_HIGH_PERF instead, so a caller
                // must pick the mapping that matches the product set it works with.
                Center.FunctionID.FUNC_60hz,

                Center.FunctionID.FUNC_ORIGIN_PICTURE,
                Center.FunctionID.FUNC_GAME_KEYBOARD,
                Center.FunctionID.FUNC_GAME_CONTROLLER,
                Center.FunctionID.FUNC_VIRTAL_SCREEN,
                Center.FunctionID.FUNC_CLOSE_SCREEN,
                Center.FunctionID.FUNC_EXTEND_SCREEN,
                Center.FunctionID.FUNC_CMD_TOOL,
                Center.FunctionID.FUNC_PC_FILE_TRANS -> {
                    productId = Center.ProductID.PROD_GAME
                }

                // FUNC_144hz maps to PROD_PERF here but to PROD_HIGH_PERF in
                // functionIdToProductId.
                Center.FunctionID.FUNC_144hz -> {
                    productId = Center.ProductID.PROD_PERF
                }

                else -> {

                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "functionIdToProductIdForDeskin, error = $e")
        }
        return productId
    }

    /**
     * Second function-to-product mapping, with unlisted ids such as FUNC_ADD_DEVICE returning
     * null. Example: FUNC_VIRTAL_SCREEN and FUNC_CLOSE_SCREEN both give PROD_VIRTUAL_SCREEN.
     */
    fun functionIdToProductId(functionId: Center.FunctionID): Center.ProductID? {
        LogX.i(TAG, "functionIdToProductId, functionId = $functionId")
        var productId: Center.ProductID? = null
        try {
            when (functionId) {
                // Frame rate and original picture functions share PROD_HIGH_PERF in this mapping.
                Center.FunctionID.FUNC_60hz,
                Center.FunctionID.FUNC_ORIGIN_PICTURE,
                Center.FunctionID.FUNC_144hz -> {
                    productId = Center.ProductID.PROD_HIGH_PERF
                }

                Center.FunctionID.FUNC_PICTURE_ULTRA -> {
                    productId = Center.ProductID.PROD_VIP_NORMAL
                }

                Center.FunctionID.FUNC_SIMULT_CONTROL -> {
                    productId = Center.ProductID.PROD_SIMUL_CONTROL
                }

                Center.FunctionID.FUNC_CONTROL_ANDROID -> {
                    productId = Center.ProductID.PROD_CONTROL_ANDROID
                }

                Center.FunctionID.FUNC_XP -> {
                    productId = Center.ProductID.PROD_XP_CONTROL
                }

                // FUNC_GLOBAL_TRANS has a product only in this mapping; the Deskin variant returns
                // null for it.
                Center.FunctionID.FUNC_GLOBAL_TRANS -> {
                    productId = Center.ProductID.PROD_GLOABL_NET
                }

                Center.FunctionID.FUNC_GAME_KEYBOARD,
                Center.FunctionID.FUNC_GAME_CONTROLLER -> {
                    productId = Center.ProductID.PROD_GAME
                }

                Center.FunctionID.FUNC_4_4_4_COLOR -> {
                    productId = Center.ProductID.PROD_4_4_4_COLOR
                }

                Center.FunctionID.FUNC_MULTI_SCREEM -> {
                    productId = Center.ProductID.PROD_MULTI_SCREEN
                }

                Center.FunctionID.FUNC_VIRTAL_SCREEN,
                Center.FunctionID.FUNC_CLOSE_SCREEN -> {
                    productId = Center.ProductID.PROD_VIRTUAL_SCREEN
                }

                Center.FunctionID.FUNC_DIGITAL_PANEL -> {
                    productId = Center.ProductID.PROD_DIGITAL_PANEL
                }

                // getMouseFreq reads FUNC_MOUSE_SPEED from any entitled product, not only from the
                // one this mapping names.
                Center.FunctionID.FUNC_MOUSE_SPEED -> {
                    productId = Center.ProductID.PROD_MOUSE_FREQ
                }

                else -> {

                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "functionIdToProductId, error = $e")
        }
        return productId
    }

    /**
     * 将整型值转换为对应的功能ID，未知值返回 FUNC_DEFAULT
     */
    fun intValueToFunctionId(value: Int): Center.FunctionID {
        // Starts at FUNC_DEFAULT, so the else branch and a caught failure both return it. Values 1
        // through 44 each map to one id; 0, negatives and 45 upward give FUNC_DEFAULT. Example: 30
        // gives FUNC_GAME_CONTROLLER.
        var functionId = Center.FunctionID.FUNC_DEFAULT
        try {
            // The table is positional, so changing one number changes which function every integer
            // already produced elsewhere stands for.
            functionId = when (value) {
                1 -> Center.FunctionID.FUNC_ADD_DEVICE
                2 -> Center.FunctionID.FUNC_WATCH_MODE
                3 -> Center.FunctionID.FUNC_TEXT_CHAT
                4 -> Center.FunctionID.FUNC_AUDIO_TRANS
                5 -> Center.FunctionID.FUNC_SHARE_CLIPBOARD
                6 -> Center.FunctionID.FUNC_REMOTE_POWER_ON
                7 -> Center.FunctionID.FUNC_LOCK_KEYB_MOUSE
                8 -> Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE
                9 -> Center.FunctionID.FUNC_LOCK_SCREEEN
                10 -> Center.FunctionID.FUNC_REBOOT
                11 -> Center.FunctionID.FUNC_POWER_OFF
                12 -> Center.FunctionID.FUNC_NET_TRANS
                13 -> Center.FunctionID.FUNC_PIC_QUALITY
                14 -> Center.FunctionID.FUNC_MOUSE_SPEED
                15 -> Center.FunctionID.FUNC_PRIVATE_SCREEN
                16 -> Center.FunctionID.FUNC_3D_MOUSE
                17 -> Center.FunctionID.FUNC_REMOTE_PRINTER
                18 -> Center.FunctionID.FUNC_CMD_TOOL
                19 -> Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS
                20 -> Center.FunctionID.FUNC_REMOTE_CAMERA
                21 -> Center.FunctionID.FUNC_PC_FILE_TRANS
                22 -> Center.FunctionID.FUNC_MOBILE_FILE_TRANS
                23 -> Center.FunctionID.FUNC_WEB_CONTROL
                24 -> Center.FunctionID.FUNC_CONTROL_ANDROID
                25 -> Center.FunctionID.FUNC_SIMULT_CONTROL
                26 -> Center.FunctionID.FUNC_60hz
                27 -> Center.FunctionID.FUNC_ORIGIN_PICTURE
                28 -> Center.FunctionID.FUNC_GLOBAL_TRANS
                29 -> Center.FunctionID.FUNC_GAME_KEYBOARD
                30 -> Center.FunctionID.FUNC_GAME_CONTROLLER
                31 -> Center.FunctionID.FUNC_4_4_4_COLOR
                32 -> Center.FunctionID.FUNC_DIGITAL_PANEL
                33 -> Center.FunctionID.FUNC_MULTI_SCREEM
                34 -> Center.FunctionID.FUNC_VIRTAL_SCREEN
                35 -> Center.FunctionID.FUNC_XP
                36 -> Center.FunctionID.FUNC_MIRROR_SCREEN
                37 -> Center.FunctionID.FUNC_EXTEND_SCREEN
                38 -> Center.FunctionID.FUNC_144hz
                39 -> Center.FunctionID.FUNC_KEYB_MOUS_FILL
                40 -> Center.FunctionID.FUNC_CAMERA_MAPPING
                41 -> Center.FunctionID.FUNC_MIC_MAPPING
                42 -> Center.FunctionID.FUNC_SESSION_NUM
                43 -> Center.FunctionID.FUNC_PICTURE_ULTRA
                44 -> Center.FunctionID.FUNC_CLOSE_SCREEN
                else -> functionId
            }
        } catch (e: Exception) {
            LogX.d(TAG, "intValueToFunctionId,  error = $e")
        }
        return functionId
    }

    /**
     * 判断当前账号是否开通了 某个插件商品
     */
    fun isProductAvailable(productID: Center.ProductID): Boolean {
        // Takes the first product with this id from productInfo, which ignores status and source,
        // and only then requires status 2 and a source other than default or no-deal. If that
        // first entry is not entitled, later entries with the same id are never looked at.
        // getOpenStatusProduct filters before it picks.
        var isOpen = false
        try {
            val productInfoModel = productInfo(productID)
            isOpen = (null != productInfoModel) &&
                    (2 == productInfoModel.productStatus)
                    && (Center.ProductSource.PRD_SRC_DEFAULT != productInfoModel.productSource) &&
                    (Center.ProductSource.PRD_SRC_NO_DEAL != productInfoModel.productSource)
        } catch (e: Exception) {
            LogX.d(TAG, "isProductAvailable,  error = $e")
        }
        return isOpen
    }

    /**
     * 是否开通了会员、团队、游戏或性能商品中的任意一个
     */
    fun isVipProductAvailable(): Boolean {
        // Short-circuits at the first available product. While the cache is null, each
        // isProductAvailable call reads storage again, so this can take up to four reads.
        return isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                || isProductAvailable(Center.ProductID.PROD_TEAM)
                || isProductAvailable(Center.ProductID.PROD_GAME)
                || isProductAvailable(Center.ProductID.PROD_PERF)
    }

    /**
     * True when any entitled product lists this function at status 2. Unlike isFunctionAvailable,
     * it ignores productExtInfo and device bindings.
     */
    fun isSupportFunction(functionID: Center.FunctionID): Boolean {
        var result = false
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((functionID == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            result = true
                            // This break leaves only the function loop; the product loop keeps
                            // running, which cannot change the result because it only ever turns
                            // true.
                            break
                        }
                    }
                }
            } ?: run {
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                // A null storage entry skips the block and the method returns false.
                infoModel?.run {
                    for (productInfoModel in this.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                result = true
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "isSupportFunction,  error = $e")
        }
        return result
    }

    /**
     * 判断某功能是否可用：被控插件需绑定了指定设备，并发插件只需开通
     */
    fun isFunctionAvailable(functionID: Center.FunctionID, deviceId: String?): Boolean {
        LogX.i(TAG, "isFunctionAvailable,  functionID = $functionID  deviceId = $deviceId")
        // Same walk as getJoystickNum with the function id as a parameter. Device-bound products
        // need deviceId in a non-default item's bindDevices, other products need only the function
        // at status 2, and the first match ends the search.
        var isAvailable = false
        try {
            productInfoCache?.let {
                productLoop@ for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                    // With a null or empty deviceId no device-bound product can
                                    // make this true, yet a concurrent product offering the same
                                    // function still can.
                                    if (!TextUtils.isEmpty(deviceId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && functionItemModel.bindDevices.contains(
                                            deviceId
                                        )
                                    ) {
                                        LogX.i(
                                            TAG, "isFunctionAvailable, 被控插件, 取到缓存数据"
                                        )
                                        isAvailable = true
                                        break@productLoop
                                    }
                                }
                            }
                        }
                    } else {//并发插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                LogX.i(
                                    TAG, "isFunctionAvailable, 并发插件, 取到缓存数据"
                                )
                                isAvailable = true
                                break@productLoop
                            }
                        }
                    }
                }
            } ?: run {
                // Storage branch repeating the cache test exactly, so results agree whichever
                // source is read.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    productLoop@ for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((functionID == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                        if (!TextUtils.isEmpty(deviceId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && functionItemModel.bindDevices.contains(
                                                deviceId
                                            )
                                        ) {
                                            LogX.i(
                                                TAG, "isFunctionAvailable, 被控插件, 取到本地数据"
                                            )
                                            isAvailable = true
                                            break@productLoop
                                        }
                                    }
                                }
                            }
                        } else {//并发插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((functionID == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    LogX.i(
                                        TAG, "isFunctionAvailable, 并发插件, 取到本地数据"
                                    )
                                    isAvailable = true
                                    break@productLoop
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "isFunctionAvailable,  error = $e")
        }
        LogX.i(TAG, "isFunctionAvailable, ret = $isAvailable")
        return isAvailable
    }

    /**
     * 获取提供某功能的可用商品：被控插件需绑定了指定设备，并发插件只需开通
     */
    fun getAvailableFunction(functionID: Center.FunctionID, deviceId: String?): ProductInfoModel? {
        LogX.i(TAG, "getAvailableFunction,  functionID = $functionID  deviceId = $deviceId")
        // Applies the same test as isFunctionAvailable, so for the same arguments and data it is
        // non-null exactly when that method returns true. In the cache branch the returned object
        // is the cached element itself, so changes made to it show up in later queries.
        var productModel: ProductInfoModel? = null
        try {
            productInfoCache?.let {
                productLoop@ for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                    if (!TextUtils.isEmpty(deviceId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && functionItemModel.bindDevices.contains(
                                            deviceId
                                        )
                                    ) {
                                        LogX.i(
                                            TAG, "getAvailableFunction, 被控插件, 取到缓存数据"
                                        )
                                        // The whole product is returned, not the matching
                                        // function, so callers that need the function entry must
                                        // search its functions again.
                                        productModel = productInfoModel
                                        break@productLoop
                                    }
                                }
                            }
                        }
                    } else {//并发插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                LogX.i(
                                    TAG, "getAvailableFunction, 并发插件, 取到缓存数据"
                                )
                                productModel = productInfoModel
                                break@productLoop
                            }
                        }
                    }
                }
            } ?: run {
                // Storage branch; the product returned here belongs to a freshly loaded list, not
                // to the cache.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    productLoop@ for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((functionID == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                        if (!TextUtils.isEmpty(deviceId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && functionItemModel.bindDevices.contains(
                                                deviceId
                                            )
                                        ) {
                                            LogX.i(
                                                TAG, "getAvailableFunction, 被控插件, 取到本地数据"
                                            )
                                            productModel = productInfoModel
                                            break@productLoop
                                        }
                                    }
                                }
                            }
                        } else {//并发插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((functionID == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    LogX.i(
                                        TAG, "getAvailableFunction, 并发插件, 取到本地数据"
                                    )
                                    productModel = productInfoModel
                                    break@productLoop
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getAvailableFunction,  error = $e")
        }
        LogX.i(TAG, "getAvailableFunction, productModel = $productModel")
        return productModel
    }

    /**
     * 判断是否有XP被控插件已开通，但绑定的是其他设备而不是当前连接设备
     */
    fun hasControlledXpPlugin(connectId: String): Boolean {
        // True when an entitled device-bound product has FUNC_XP at status 2 with a non-default
        // item bound to at least one device that is not connectId. There is no else branch, so
        // concurrent products are never examined.
        var isData = false
        try {
            productInfoCache?.let {
                productLoop@ for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_XP == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                    // Example: an item bound to device A, checked with connectId
                                    // B, gives true. An item with no bound devices gives false, so
                                    // an unbound plugin does not count as bound elsewhere. An item
                                    // that also lists connectId is passed over, though another
                                    // item bound only elsewhere can still make the result true.
                                    if (!TextUtils.isEmpty(connectId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && !functionItemModel.bindDevices.isEmpty() && !functionItemModel.bindDevices.contains(
                                            connectId
                                        )
                                    ) {
                                        LogX.i(
                                            TAG, "hasControlledPluginButNotCurrentXP, 被控插件, 取到缓存数据"
                                        )
                                        isData = true
                                        break@productLoop
                                    }
                                }
                            }
                        }
                    }
                }
            } ?: run {
                // Storage branch, reached only while the cache is null; a missing entry returns
                // false.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                infoModel?.run {
                    productLoop@ for (productInfoModel in this.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }

                        if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((Center.FunctionID.FUNC_XP == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                        if (!TextUtils.isEmpty(connectId) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && !functionItemModel.bindDevices.isEmpty() && !functionItemModel.bindDevices.contains(
                                                connectId
                                            )
                                        ) {
                                            LogX.i(
                                                TAG,
                                                "hasControlledPluginButNotCurrentXP, 被控插件, 取到本地数据"
                                            )
                                            isData = true
                                            break@productLoop
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "hasControlledPluginButNotCurrentXP,  error = $e")
        }
        LogX.i(TAG, "hasControlledPluginButNotCurrentXP, ret = $isData")
        return isData
    }

    /**
     * 判断指定功能的被控插件是否已开通，但绑定的是其他设备而不是当前连接设备
     */
    fun hasControlledPluginButNotCurrent(functionId: Center.FunctionID): Boolean {
        LogX.i(
            TAG,
            "functionId = $functionId" + "   getConnectId = ${UserPref.getConnectId()}"
        )

        // Same test as hasControlledXpPlugin for any function id, but the device id comes from
        // UserPref.getConnectId(), called at each check, rather than from a parameter.
        var isData = false

        try {
            productInfoCache?.let {
                productLoop@ for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                        for (functionListModel in productInfoModel.functions) {
                            if ((functionId == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {

                                    // Logs every item's bindDevices before testing it, so this
                                    // produces one log line per item, matched or not, in the cache
                                    // branch only.
                                    LogX.i(
                                        TAG,
                                        "hasControlledPluginButNotCurrent,  bindDevices = ${functionItemModel.bindDevices}"
                                    )

                                    // While UserPref holds no connect id every item fails, so the
                                    // method returns false.
                                    if (!TextUtils.isEmpty(UserPref.getConnectId()) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && !functionItemModel.bindDevices.isEmpty() && !functionItemModel.bindDevices.contains(
                                            UserPref.getConnectId()
                                        )
                                    ) {
                                        LogX.i(
                                            TAG, "hasControlledPluginButNotCurrent, 被控插件, 取到缓存数据"
                                        )
                                        isData = true
                                        break@productLoop
                                    }
                                }
                            }
                        }
                    }
                }
            } ?: run {
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                infoModel?.run {
                    productLoop@ for (productInfoModel in this.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }

                        if (productInfoModel.productExtInfo == 1) {//被控设备的插件
                            for (functionListModel in productInfoModel.functions) {
                                if ((functionId == functionListModel.functionId)
                                    && (2 == functionListModel.functionStatus)
                                ) {
                                    for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                        // The storage branch applies the identical test without
                                        // the per-item bindDevices log.
                                        if (!TextUtils.isEmpty(UserPref.getConnectId()) && (functionItemModel.source != Center.FunctionSource.FUNC_SRC_DEFAULT) && !functionItemModel.bindDevices.isEmpty() && !functionItemModel.bindDevices.contains(
                                                UserPref.getConnectId()
                                            )
                                        ) {
                                            LogX.i(
                                                TAG,
                                                "hasControlledPluginButNotCurrent, 被控插件, 取到本地数据"
                                            )
                                            isData = true
                                            break@productLoop
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "hasControlledPluginButNotCurrent,  error = $e")
        }
        LogX.i(TAG, "hasControlledPluginButNotCurrent, ret = $isData")
        return isData
    }

    // 并发插件
    val concurrencePlugin: MutableList<ProductInfoModel>
        get() {
            // Rebuilt on each read. It keeps products of productType 2 with a source other than
            // default or no-deal, a status other than 1 and productExtInfo exactly 2, excluding
            // PROD_CONTROL_ANDROID. Statuses such as 0 or 3 pass here although the entitlement
            // queries demand exactly 2.
            val resList: MutableList<ProductInfoModel> = mutableListOf()
            try {
                productInfoCache?.let {
                    for (productInfoModel in it.productInfoModelList) {
                        // productExtInfo must equal 2, so products with other non-1 values, which
                        // isFunctionAvailable treats as concurrent, are not listed here.
                        if (productInfoModel.productType == 2 && (Center.ProductSource.PRD_SRC_DEFAULT != productInfoModel.productSource
                                    && Center.ProductSource.PRD_SRC_NO_DEAL != productInfoModel.productSource)
                            && (1 != productInfoModel.productStatus) && 2 == productInfoModel.productExtInfo && Center.ProductID.PROD_CONTROL_ANDROID != productInfoModel.productId
                        ) {
                            resList.add(productInfoModel)
                        }
                    }
                } ?: run {
                    // Storage branch with the same filter; a missing entry returns the empty list.
                    val infoModel = MmkvManager.getProcessor("accountPref")
                        .getValue(
                            "product_info",
                            ProductInfoModelList::class.java
                        )
                    infoModel?.run {
                        for (productInfoModel in this.productInfoModelList) {
                            if (productInfoModel.productType == 2 && (Center.ProductSource.PRD_SRC_DEFAULT != productInfoModel.productSource
                                        && Center.ProductSource.PRD_SRC_NO_DEAL != productInfoModel.productSource)
                                && (1 != productInfoModel.productStatus) && 2 == productInfoModel.productExtInfo && Center.ProductID.PROD_CONTROL_ANDROID != productInfoModel.productId
                            ) {
                                resList.add(productInfoModel)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogX.d(TAG, "getConcurrencePlugin,  error = $e")
            }
            return resList
        }

    /**
     * 获取绑定了指定设备的被控插件商品
     * @param deviceId String 设备id
     */
    fun getControlledPlugin(deviceId: String): MutableList<ProductInfoModel> {
        // Uses concurrencePlugin's product filter but with productExtInfo 1 and without the
        // Android exclusion. It then keeps a product when any item of any of its functions lists
        // deviceId in bindDevices; function status and item source are not checked here.
        val resList: MutableList<ProductInfoModel> = mutableListOf()
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if (productInfoModel.productType == 2 && (Center.ProductSource.PRD_SRC_DEFAULT != productInfoModel.productSource
                                && Center.ProductSource.PRD_SRC_NO_DEAL != productInfoModel.productSource)
                        && (1 != productInfoModel.productStatus) && 1 == productInfoModel.productExtInfo
                    ) {
                        for (functionListModel in productInfoModel.functions) {
                            for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                // getPluginProducts turns a null connectId into a blank one, and a
                                // blank deviceId matches nothing, so that call returns an empty
                                // list.
                                if (!deviceId.isBlank() && functionItemModel.bindDevices.contains(
                                        deviceId
                                    )
                                ) {
                                    // A product bound through several items is added once per
                                    // item, which is why the list is deduplicated before
                                    // returning.
                                    resList.add(productInfoModel)
                                }
                            }
                        }
                    }
                }
            } ?: run {
                // Storage branch with the same filter and per-item collection.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                infoModel?.run {
                    for (productInfoModel in this.productInfoModelList) {
                        if (productInfoModel.productType == 2 && (Center.ProductSource.PRD_SRC_DEFAULT != productInfoModel.productSource
                                    && Center.ProductSource.PRD_SRC_NO_DEAL != productInfoModel.productSource)
                            && (1 != productInfoModel.productStatus) && 1 == productInfoModel.productExtInfo
                        ) {
                            for (functionListModel in productInfoModel.functions) {
                                for (functionItemModel in functionListModel.deviceFunctionInfo) {
                                    if (!deviceId.isBlank() && functionItemModel.bindDevices.contains(
                                            deviceId
                                        )
                                    ) {
                                        resList.add(productInfoModel)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getControlledPlugin,  error = $e")
        }
        // distinct keeps the first occurrence of each product and preserves order; the empty case
        // returns the built list without copying.
        return if (resList.isEmpty()) {
            resList
        } else {
            resList.distinct().toMutableList()
        }
    }

    /**
     * Returns the backing list, not a copy, so changes made by a caller are seen by all others.
     */
    fun getFullFeatureProductIds(): MutableList<Center.ProductID> {
        return fullFeatureProductIds
    }

    /**
     * 可以试用的插件
     * 远程配置中该商品的试用开关已打开，且本地没有该商品，
     * 或该商品已开通但不是购买、赠送、订阅得到的
     *
     * @return 这个商品id如果可以试用，则true，不可以，则false
     */
    fun canTryUsagePlugin(productID: Center.ProductID): Boolean {
        // Any switch entry with this product id and value true computes the result. Entries with
        // value false are ignored rather than forcing false, and an empty switch list returns
        // false.
        var isTryUsage = false
        try {
            // 判断是否有在远程配置列表里
            if (ProductProtoConfig.tryProductSwitchList.isNotEmpty()) {
                for (tryProductSwitch in ProductProtoConfig.tryProductSwitchList) {
                    if (tryProductSwitch.productId == productID && tryProductSwitch.value) {
                        val productInfoModel = productInfo(productID)
                        // True when the account has no entry for the product, or has one at status
                        // 2 whose source is not buy, send or sub. Example: status 2 with
                        // PRD_SRC_DEFAULT is triable, the same entry at status 1 is not, and a
                        // bought product never is.
                        isTryUsage = null == productInfoModel
                                || (productInfoModel.productSource != Center.ProductSource.PRD_SRC_BUY
                                && productInfoModel.productSource != Center.ProductSource.PRD_SRC_SEND
                                && productInfoModel.productSource != Center.ProductSource.PRD_SRC_SUB
                                && productInfoModel.productStatus == 2)
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "canTryUsagePlugin,  error = $e")
        }
        return isTryUsage
    }

    @Deprecated("目前这个接口只用于setting获取vip等级的，这里是为了兼容setting那边vip等级，在新的商品体系是没有vip等级这个概念的，后续可能移除该接口")
    fun getAccountVipLevel(): Int {
        // Checks products in fixed priority and returns the first level that applies: game 10,
        // team 3, normal VIP 2, free 1, otherwise 0. Example: team and normal VIP both open gives
        // 3. PROD_PERF is not checked, so an account with only that product gets 0 though
        // isVipProductAvailable returns true.
        var level = 0
        try {
            if (null != getOpenStatusProduct(Center.ProductID.PROD_GAME)) {//游戏商品
                level = 10
            } else if (null != getOpenStatusProduct(Center.ProductID.PROD_TEAM)) {
                level = 3
            } else if (null != getOpenStatusProduct(Center.ProductID.PROD_VIP_NORMAL)) {
                level = 2
            } else if (null != getOpenStatusProduct(Center.ProductID.PROD_FREE)) {//免费商品
                level = 1
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getAccountVipLevel,  error = $e")
        }
        return level
    }

    /**
     * 获取已开通的指定商品
     * @param productID Center.ProductID
     * @return ProductInfoModel?
     */
    fun getOpenStatusProduct(productID: Center.ProductID): ProductInfoModel? {
        // The entitlement filter runs before the pick, so the first entitled entry with this id is
        // returned even when an earlier entry with the same id is not entitled.
        var productInfo: ProductInfoModel? = null
        try {
            // Copied into a local so the null check smart-casts; Kotlin cannot smart-cast a
            // mutable property.
            val cache = productInfoCache
            productInfo = if (cache != null) {
                cache.productInfoModelList.firstOrNull { model ->
                    Center.ProductSource.PRD_SRC_DEFAULT != model.productSource
                            && Center.ProductSource.PRD_SRC_NO_DEAL != model.productSource
                            && productID == model.productId && (2 == model.productStatus)
                }
            } else {
                val infoModel =
                    MmkvManager.getProcessor("accountPref")
                        .getValue(
                            "product_info",
                            ProductInfoModelList::class.java
                        )
                // Safe calls let a missing stored entry return null instead of throwing.
                infoModel?.productInfoModelList?.firstOrNull { model ->
                    Center.ProductSource.PRD_SRC_DEFAULT != model.productSource
                            && Center.ProductSource.PRD_SRC_NO_DEAL != model.productSource
                            && productID == model.productId && (2 == model.productStatus)

                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getOpenStatusProduct,  error = $e")
        }
        return productInfo
    }

    /**
     * 获取商品信息
     * @param productID Center.ProductID
     * @return ProductInfoModel?
     */
    fun productInfo(productID: Center.ProductID): ProductInfoModel? {
        // Returns the first entry with this id whatever its status or source. isProductAvailable
        // and canTryUsagePlugin apply their own checks to the entry afterwards.
        var productInfo: ProductInfoModel? = null
        try {
            val cache = productInfoCache
            productInfo = if (cache != null) {
                cache.productInfoModelList.firstOrNull { productInfoModel ->
                    productID == productInfoModel.productId
                }
            } else {
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                infoModel?.productInfoModelList?.firstOrNull { model ->
                    productID == model.productId
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getProductInfo,  error = $e")
        }
        return productInfo
    }

    /**
     * Overwritten on every full update and on every incremental update, so a value set here lasts
     * only until the next one.
     */
    fun setAndroidReplaceNum(num: Int) {
        androidReplaceNum = num
    }

    fun getAndroidReplaceNum(): Int {
        return androidReplaceNum
    }

    /**
     * 从商品详细信息中获取 安卓控制端的 更换设备次数
     * @return Int
     */
    private fun getAndroidReplaceNumFromProduct(): Int {
        // Sums the integer property "android_control_change_cnt" of each entitled
        // FUNC_CONTROL_ANDROID function. A missing or unreadable property adds 0. Example:
        // properties of 1 and 2 give 3.
        var changeNum = 0
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_CONTROL_ANDROID == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            changeNum += getIntProperty(
                                "android_control_change_cnt", functionListModel.functionProperty
                            )
                        }
                    }
                }
            } ?: run {
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                // Null storage leaves the count at 0.
                infoModel?.run {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_CONTROL_ANDROID == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                changeNum += getIntProperty(
                                    "android_control_change_cnt", functionListModel.functionProperty
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getAndroidReplaceNumFromProduct,  error = $e")
        }
        return changeNum
    }

    /**
     * Returns the shared backing list directly.
     */
    fun getMainProductIds(): MutableList<Center.ProductID> {
        return mainProductIds
    }

    /**
     * 增量更新
     */
    fun setProductInfoIncrement(products: MutableList<Center.Product>?) {
        LogX.i(TAG, "setProductInfoIncrement, 增量更新下发数据,  products = $products")
        // Local copy so the null check smart-casts the mutable field.
        val cache = productInfoCache
        // With no cache the update goes to storage only and productInfoCache stays null. Later
        // queries keep loading the stored list, which from here on includes this update.
        if (cache == null) {
            val infoModel = MmkvManager.getProcessor("accountPref")
                .getValue(
                    "product_info",
                    ProductInfoModelList::class.java
                )
            // A null products list leaves storage untouched, but the replace count is still
            // recomputed and the update event still posted below.
            if (null != products) {
                // With nothing stored yet, the incoming products become the whole stored list.
                if (infoModel == null) {
                    //直接赋值products的数据
                    val cacheListNew = ProductInfoModelList()
                    convertProducts(cacheListNew, products)
                    MmkvManager.getProcessor("accountPref")
                        .putValue("product_info", cacheListNew)//更新商品
                } else {
                    // Every stored entry whose productId matches any incoming prodId is removed,
                    // then the incoming products are appended, so products absent from the update
                    // survive. Example: stored [A, B] with incoming [B2, C], where B2 has B's id,
                    // gives [A, B2, C].
                    infoModel.productInfoModelList.let {
                        val iterator = it.iterator()
                        while (iterator.hasNext()) {
                            val item: ProductInfoModel = iterator.next()
                            // 移除本地数据中将被更新的商品
                            for (product in products) {
                                // The safe call lets null elements of products pass through this
                                // loop; convertProducts skips them later.
                                if (item.productId == product?.prodId) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                    // Converted products are appended after the surviving entries, so replaced
                    // products move to the end of the list and change first-match results that
                    // depend on order.
                    convertProducts(infoModel, products)
                    MmkvManager.getProcessor("accountPref")
                        .putValue("product_info", infoModel)//更新商品
                    LogX.i(
                        TAG,
                        "setProductInfoIncrement, 增量更新数据之后,  productInfoModel = $infoModel"
                    )
                }
            }
        } else if (products != null) {
            // With a cache present the same remove-then-append runs on the cached object, which is
            // then written to storage so both hold the update.
            cache.productInfoModelList.let {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val item: ProductInfoModel = iterator.next()
                    for (product in products) {
                        if (item.productId == product?.prodId) {
                            iterator.remove()
                        }
                    }
                }
            }
            convertProducts(cache, products)
            MmkvManager.getProcessor("accountPref")
                .putValue("product_info", cache)//更新商品
            LogX.i(
                TAG, "setProductInfoIncrement, 增量更新数据之后,  cacheList = $cache"
            )
        }

        //设置更换数量
        setAndroidReplaceNum(getAndroidReplaceNumFromProduct())
        // Posted after storage and the replace count are updated, so listeners that query this
        // object on the event see the new data.
        BusProvider.getInstance().post(Action.ACTION_PRODUCT_INFO_UPDATE, null)
    }

    /**
     * 全量更新
     */
    fun setProductInfoFull(products: MutableList<Center.Product>?) {
        // A null list returns at once: no storage write, no replace count update and no event.
        // setProductInfoIncrement still posts the event in that case.
        if (null == products) {
            LogX.d(TAG, "Center.ProductInfo is null")
            return
        }

        // The stored list is loaded even when a cache exists, and the loaded object, not the old
        // cache, becomes the new cache. Products taken from the old cache object are no longer
        // updated.
        val cacheList = MmkvManager.getProcessor("accountPref")
            .getValue(
                "product_info",
                ProductInfoModelList::class.java
            )
        if (cacheList == null) {
            val cacheListNew = ProductInfoModelList()
            convertProducts(cacheListNew, products)
            productInfoCache = cacheListNew
            MmkvManager.getProcessor("accountPref")
                .putValue("product_info", cacheListNew)//更新商品
        } else {
            // Clearing and refilling replaces the whole list. An empty products list leaves an
            // empty stored list and a non-null empty cache, so queries stop falling back to
            // storage and report nothing entitled.
            if (cacheList.productInfoModelList.size > 0) {
                cacheList.productInfoModelList.clear()
            }
            convertProducts(cacheList, products)
            productInfoCache = cacheList
            MmkvManager.getProcessor("accountPref")
                .putValue("product_info", cacheList)//更新商品
        }

        LogX.i(
            TAG,
            "setProductInfoFull, 全量数据下发,  productListCache.isNull = ${productInfoCache == null}"
        )
        // Runs after the cache is assigned, so getAndroidReplaceNumFromProduct reads the new list.
        setAndroidReplaceNum(getAndroidReplaceNumFromProduct())

        BusProvider.getInstance().post(Action.ACTION_PRODUCT_INFO_UPDATE, null)
    }

    /**
     * convertProducts
     * @param productInfoList ProductInfoModelList
     * @param products List<Center.Product>
     */
    private fun convertProducts(
        productInfoList: ProductInfoModelList, products: MutableList<Center.Product>
    ) {
        // 遍历products
        for (product in products) {
            // Null products are skipped, so the output can be shorter than the input.
            if (null == product) {
                continue
            }

            // 创建新的FunctionListModel列表
            val functionListModels = mutableListOf<FunctionListModel>()
            // A product with a null functionsList still becomes a model with no functions. It can
            // then pass product-level checks such as isProductAvailable while every function query
            // ignores it.
            if (null != product.functionsList) {
                // 遍历functions
                for (functionList in product.functionsList) {
                    // Null function entries are dropped without affecting the rest of the product.
                    if (null == functionList) {
                        continue
                    }
                    // 创建新的FunctionItemModel列表
                    val functionItemModels = mutableListOf<FunctionItemModel>()
                    // detailList is walked without a null check. Each detail's six fields are
                    // passed positionally to FunctionItemModel, so the order here must track that
                    // constructor.
                    for (item in functionList.detailList) {
                        val funcSource = item.funcSource
                        val number = item.number
                        val version = item.version
                        val extInfo = item.extInfo
                        val bindDevicesList = item.bindDevicesList
                        val expireTime = item.expireTime

                        val functionItemModel = FunctionItemModel(
                            funcSource, number, version, extInfo, bindDevicesList, expireTime
                        )
                        functionItemModels.add(functionItemModel)
                    }

                    // 创建新的FunctionListModel
                    val funcId = functionList.funcId
                    val funcStatus = functionList.funcStatus
                    val funcTotalCount = functionList.funcTotalCount
                    val funcProperty = functionList.funcProperty
                    val funcExpireTime = functionList.funcExpireTime

                    // Positional arguments again; the item list goes fourth, between the total
                    // count and the property JSON.
                    val functionListModel = FunctionListModel(
                        funcId,
                        funcStatus,
                        funcTotalCount,
                        functionItemModels,
                        funcProperty,
                        funcExpireTime
                    )
                    functionListModels.add(functionListModel)
                }
            }

            // 创建新的ProductInfoModel
            val productId = product.prodId
            val productType = product.prodType
            val productSource = product.prodSource
            val productStatus = product.prodStatus
            val productExtInfo = product.prodExtInfo
            val productExpireTime = product.prodExpireTime
            // The functions list goes fifth, between status and ext info, so this argument order
            // must follow ProductInfoModel's constructor.
            val productInfoModel = ProductInfoModel(
                productId,
                productType,
                productSource,
                productStatus,
                functionListModels,
                productExtInfo,
                productExpireTime
            )
            // Appends to whatever the list already holds; both callers clear or prune it first,
            // otherwise entries would be duplicated.
            productInfoList.productInfoModelList.add(productInfoModel)
        }
    }

    /**
     * Returns the backing list with the global net id, not a copy.
     */
    fun getFullGlobalNetProductIds(): MutableList<Center.ProductID> {
        return globalNetFullProductIds
    }

    //android控制商品ID
    fun getAndroidControlProductIds(): MutableList<Center.ProductID> {
        // Backing single-element list, shared by every caller.
        return androidControlProductIds
    }

    fun getAndroidControlAndFullControlProductId(): MutableList<Center.ProductID> {
        // Backing two-element list, shared by every caller.
        return androidAndGlobalNetProductIds
    }

    fun getGameVirtualProductIds(): MutableList<Center.ProductID> {
        // Backing list, shared by every caller.
        return gameVirtualProductIds
    }

    fun getGameDigitalProductIds(): MutableList<Center.ProductID> {
        // Backing list, shared by every caller.
        return gameDigitalProductIds
    }

    fun getMainWithGlobalNetProductIds(): MutableList<Center.ProductID> {
        // Backing list, shared by every caller.
        return mainWithGlobalNetProductIds
    }

    fun getGlobalNetGameDigitalProductIds(): MutableList<Center.ProductID> {
        // Backing list, shared by every caller.
        return globalNetGameDigitalProductIds
    }

    fun getGlobalNetGameVirtualProductIds(): MutableList<Center.ProductID> {
        // Backing list, shared by every caller.
        return globalNetGameVirtualProductIds
    }

    fun getTcpSpeedLimit(): Int {
        // Collects the "tcp_speed_limit" integer of every entitled FUNC_NET_TRANS function and
        // returns the largest. A missing property contributes 0, which never beats a positive
        // limit. Example: values 0, 500 and 200 give 500.
        val openSpeedList = mutableListOf<Int>()
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_NET_TRANS == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            openSpeedList.add(
                                getIntProperty(
                                    "tcp_speed_limit", functionListModel.functionProperty
                                )
                            )
                        }
                    }
                }
            } ?: run {
                // Storage branch, used only while the cache is null; a missing entry gives 0.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_NET_TRANS == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                openSpeedList.add(
                                    getIntProperty(
                                        "tcp_speed_limit", functionListModel.functionProperty
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getLiCodeSpeedLimit,  error = $e")
        }
        // The emptiness check keeps max() from being called on an empty list when no entitled
        // function was found.
        return if (openSpeedList.isNotEmpty()) openSpeedList.max() else 0
    }

    fun getLiCodeSpeedLimit(): Int {
        // Same selection as getTcpSpeedLimit, but it reads the "licode_speed_limit" property of
        // the same functions and also returns the largest value, or 0.
        val openSpeedList = mutableListOf<Int>()
        try {
            productInfoCache?.let {
                for (productInfoModel in it.productInfoModelList) {
                    if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                        (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                    ) {
                        continue
                    }
                    if (2 != productInfoModel.productStatus) {
                        continue
                    }
                    for (functionListModel in productInfoModel.functions) {
                        if ((Center.FunctionID.FUNC_NET_TRANS == functionListModel.functionId)
                            && (2 == functionListModel.functionStatus)
                        ) {
                            openSpeedList.add(
                                getIntProperty(
                                    "licode_speed_limit", functionListModel.functionProperty
                                )
                            )
                        }
                    }
                }
            } ?: run {
                // Storage branch with the identical walk.
                val infoModel = MmkvManager.getProcessor("accountPref")
                    .getValue(
                        "product_info",
                        ProductInfoModelList::class.java
                    )
                if (null != infoModel) {
                    for (productInfoModel in infoModel.productInfoModelList) {
                        if ((Center.ProductSource.PRD_SRC_DEFAULT == productInfoModel.productSource) ||
                            (Center.ProductSource.PRD_SRC_NO_DEAL == productInfoModel.productSource)
                        ) {
                            continue
                        }
                        if (2 != productInfoModel.productStatus) {
                            continue
                        }
                        for (functionListModel in productInfoModel.functions) {
                            if ((Center.FunctionID.FUNC_NET_TRANS == functionListModel.functionId)
                                && (2 == functionListModel.functionStatus)
                            ) {
                                openSpeedList.add(
                                    getIntProperty(
                                        "licode_speed_limit", functionListModel.functionProperty
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.d(TAG, "getLiCodeSpeedLimit,  error = $e")
        }
        // No matching function gives 0, the same as a single function whose property is missing.
        return if (openSpeedList.isNotEmpty()) openSpeedList.max() else 0
    }

    /** Controlled-device plugins bound to connectId, as the remote screen's renew dialog reads them. */
    fun getPluginProducts(connectId: String?): MutableList<ProductInfoModel> = getControlledPlugin(connectId ?: "")

    /** The concurrent plugins, as the remote screen's concurrency-renew dialog reads them. */
    fun getConcurrencyProducts(): MutableList<ProductInfoModel> = concurrencePlugin
}
