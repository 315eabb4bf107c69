/*
 * Builds the ordered list of plugin entries for remote usage, either for concurrent use or for one
 * controlled device, from the product models and availability checks held by ProductHelper. Both
 * public methods index the product models by product id, walk a list of candidate ids, and sort
 * each id into an available group or an unavailable group. The groups are then joined
 * available-first, with separator beans between them when needUnLockPlugin is set. Next a filter
 * drops some entries depending on the state of other products. Last, a separator left with no
 * entries under it is removed. The object keeps no state of its own, so every call reads
 * ProductHelper again and returns a new list.
 */
package com.valdeto.desktop.product_module.utils

import center.Center

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.product.DevicePluginBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.ProductInfoModel

object ProductPluginUtil {
    /**
     * Returns one entry per id in the full-feature list (or the global-net list), kept in that
     * list's order, before filtering.
     */
    fun wrapperConcurrencePlugins(needUnLockPlugin:Boolean):MutableList<DevicePluginBean>{
        var availableRemoteUsagePlugin = mutableListOf<DevicePluginBean>()
        var unavailableRemoteUsagePlugin = mutableListOf<DevicePluginBean>()
        var concurrencePluginList = ProductHelper.concurrencePlugin
        LogX.i("ProductPluginUtil","wrapperConcurrencePlugins,  modelList.size = "+concurrencePluginList.size)
        LogX.i("ProductPluginUtil","wrapperConcurrencePlugins,  modelList = "+concurrencePluginList)
        // If two models share a product id, the later one in the list wins.
        val wrapperPluginMap= hashMapOf<Center.ProductID,ProductInfoModel>()
        concurrencePluginList.forEach{
            wrapperPluginMap[it.productId] = it
        }
        // The branch is chosen by whether Client_ToDeskIn's type equals 3, and the two branches
        // differ only in which id list they walk.
        if (3 == EnumClientType.Client_ToDeskIn.type){//客户端类型为 ToDeskIn
            ProductHelper.getFullFeatureProductIds().forEach {
                if(wrapperPluginMap.containsKey(it)){
                    var pluginBean = wrapperPluginMap[it]
                    pluginBean?.apply {
                        // An entry is available only when productSource is neither PRD_SRC_DEFAULT
                        // nor PRD_SRC_NO_DEAL and productStatus is 2. For example, source
                        // PRD_SRC_DEFAULT with status 2 still lands in the unavailable group, as
                        // owned, with its icon disabled and last argument 1.
                        if(productSource != Center.ProductSource.PRD_SRC_DEFAULT && productSource != Center.ProductSource.PRD_SRC_NO_DEAL && 2==productStatus){
                            val remote = DevicePluginBean(0,productId,isAvailable = true, isOwned = true, isIconEnable = true ,0)
                            availableRemoteUsagePlugin.add(remote)
                        }else{
                            val remote = DevicePluginBean(0,productId,isAvailable = false, isOwned = true, isIconEnable = false,1)
                            unavailableRemoteUsagePlugin.add(remote)
                        }
                    }
                }else{
                    // An id with no model is marked as not owned.
                    val remote = DevicePluginBean(0,it,isAvailable = false, isOwned = false, isIconEnable = false,1)
                    unavailableRemoteUsagePlugin.add(remote)
                }
            }
        }else{
            ProductHelper.getFullGlobalNetProductIds().forEach {
                if(wrapperPluginMap.containsKey(it)){
                    var pluginBean = wrapperPluginMap[it]
                    pluginBean?.apply {
                        if(productSource != Center.ProductSource.PRD_SRC_DEFAULT && productSource != Center.ProductSource.PRD_SRC_NO_DEAL && 2==productStatus){
                            val remote = DevicePluginBean(0,productId,isAvailable = true, isOwned = true, isIconEnable = true ,0)
                            availableRemoteUsagePlugin.add(remote)
                        }else{
                            val remote = DevicePluginBean(0,productId,isAvailable = false, isOwned = true, isIconEnable = false,1)
                            unavailableRemoteUsagePlugin.add(remote)
                        }
                    }
                }else{
                    val remote = DevicePluginBean(0,it,isAvailable = false, isOwned = false, isIconEnable = false,1)
                    unavailableRemoteUsagePlugin.add(remote)
                }
            }
        }
        //UI 显示增加分割ITEM
        if(needUnLockPlugin){
            // Each separator is added only when its group is non-empty; one whose group the filter
            // below empties is dropped after it.
            if(availableRemoteUsagePlugin.isNotEmpty()){
                // The -1 header goes first; the -2 header is appended after the available entries,
                // so the unavailable entries added next follow it.
                availableRemoteUsagePlugin.add(0,DevicePluginBean(-1,Center.ProductID.PROD_DEFAULT,false, false, false, -1))
            }
            if(unavailableRemoteUsagePlugin.isNotEmpty()){
                availableRemoteUsagePlugin.add(DevicePluginBean(-2,Center.ProductID.PROD_DEFAULT,false, false, false, -2))
            }
            // The result reads [-1 header, available..., -2 header, unavailable...]. Without
            // needUnLockPlugin, the two groups are simply joined and no header is added.
            availableRemoteUsagePlugin.addAll(unavailableRemoteUsagePlugin)
        }else{
            availableRemoteUsagePlugin.addAll(unavailableRemoteUsagePlugin)
        }
        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        val availableIterator = availableRemoteUsagePlugin.iterator()
        while (availableIterator.hasNext()){
            val item = availableIterator.next()
            when(item.productID){
                Center.ProductID.PROD_HIGH_PERF,
                Center.ProductID.PROD_GAME_CONTROL ,->{
                    // PROD_HIGH_PERF or PROD_GAME_CONTROL is removed only when PROD_GAME reports
                    // exactly true and the item's own product reports exactly false. Any other
                    // result keeps the entry.
                    if(ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)==true){
                        if(ProductHelper.isProductAvailable(item.productID) == false){
                            availableIterator.remove()
                        }
                    }
                }
                else ->{
                }

            }
        }
        // This has to run after the filter, because the filter can empty a group that was
        // non-empty when its header was added.
        if(needUnLockPlugin){
            dropEmptyGroupHeaders(availableRemoteUsagePlugin)
        }
        return availableRemoteUsagePlugin
    }

    /**
     * Builds entries for one controlled device; the candidate ids depend on the device's os and
     * clientXp. With a null device, the id passed on is "", os falls to the else branch (the main
     * set) and clientXp counts as not "1".
     */
    fun wrapperControlledPlugin(deviceDataPlugin: ControlledDeviceBean?,needUnLockPlugin:Boolean):MutableList<DevicePluginBean>{
        var availableRemoteUsagePlugin = mutableListOf<DevicePluginBean>()
        var unavailableRemoteUsagePlugin = mutableListOf<DevicePluginBean>()
        var pluginList:MutableList<ProductInfoModel> = ProductHelper.getControlledPlugin(deviceDataPlugin?.id?:"")
        LogX.i("ProductPluginUtil","wrapperControlledPlugin,  modelList.size = "+pluginList.size)
        LogX.i("ProductPluginUtil","wrapperControlledPlugin,  modelList = "+pluginList)
        val wrapperPluginMap= hashMapOf<Center.ProductID,ProductInfoModel>()
        pluginList.forEach{
            wrapperPluginMap[it.productId] = it
        }
        // mutableSetOf keeps insertion order and merges duplicate ids, so entries follow the order
        // of the helper's id list.
        var unLockPlugins = mutableSetOf<Center.ProductID>()
        // A blank os string falls back to the Windows set, the same set os "1" uses. A null os
        // goes to the else branch instead.
        if(deviceDataPlugin?.os!=null && deviceDataPlugin?.os!!.isBlank() ){//os 兼容处理：为空时默认为Windows
            if(3 == EnumClientType.Client_ToDeskIn.type){
                unLockPlugins.addAll(ProductHelper.getMainProductIds())
            }else{
                unLockPlugins.addAll(ProductHelper.getMainWithGlobalNetProductIds())
            }
        }else{
            // The os codes pick the id set: "1" gives the main set, "4" Android control, "5" game
            // virtual, "2" game digital, and any other value the main set.
            when(deviceDataPlugin?.os){
                "1"-> {//windowControlProductType
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        unLockPlugins.addAll(ProductHelper.getMainProductIds())
                    }else{
                        unLockPlugins.addAll(ProductHelper.getMainWithGlobalNetProductIds())
                    }
                }
                "4"->{//androidControlProductType
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        unLockPlugins.addAll(ProductHelper.getAndroidControlProductIds())
                    }else{
                        unLockPlugins.addAll(ProductHelper.getAndroidControlAndFullControlProductId())
                    }
                }
                "5"-> {//windowsGameControlProductType
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        unLockPlugins.addAll(ProductHelper.getGameVirtualProductIds())
                    }else{
                        unLockPlugins.addAll(ProductHelper.getGlobalNetGameVirtualProductIds())
                    }
                }
                "2"-> {//控制数字游戏
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        unLockPlugins.addAll(ProductHelper.getGameDigitalProductIds())
                    }else{
                        unLockPlugins.addAll(ProductHelper.getGlobalNetGameDigitalProductIds())
                    }
                }
                else ->{
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        unLockPlugins.addAll(ProductHelper.getMainProductIds())
                    }else{
                        unLockPlugins.addAll(ProductHelper.getMainWithGlobalNetProductIds())
                    }
                }
            }
        }
        // Whenever clientXp is anything but "1", null included, PROD_XP_CONTROL is taken out of
        // the candidates.
        if("1"!=deviceDataPlugin?.clientXp){//控制端是否支持高级选项
            if(unLockPlugins.contains(Center.ProductID.PROD_XP_CONTROL)){
                unLockPlugins.remove(Center.ProductID.PROD_XP_CONTROL)
            }

        }
        unLockPlugins.forEach {
            when(it){
                // Android control skips the model map, and its state comes from isProductAvailable
                // and the controled flag. When available, it always goes in the available group,
                // but its icon and last argument 0 apply only when controled is "1"; otherwise
                // they are disabled and 1. When not available, controled "1" gives icon enabled
                // with 1, and anything else gives 2 if a trial is possible, else 1.
                Center.ProductID.PROD_CONTROL_ANDROID->{
                    if(ProductHelper.isProductAvailable(it) == true){
                        if("1"==deviceDataPlugin?.controled){//已经加过锁的
                            val remote = DevicePluginBean(0,it,isAvailable = true, isOwned = true, isIconEnable = true,0)
                            availableRemoteUsagePlugin.add(remote)
                        }else{
                            val remote = DevicePluginBean(0,it,isAvailable = true, isOwned = true, isIconEnable = false,1)
                            availableRemoteUsagePlugin.add(remote)
                        }
                    }else{
                        if("1"==deviceDataPlugin?.controled){
                            val remote = DevicePluginBean(0,it,isAvailable = false, isOwned = false, isIconEnable = true,1)
                            unavailableRemoteUsagePlugin.add(remote)
                        }else{
                            //可试用时状态为2，否则为1
                            var trySign = if(ProductHelper.canTryUsagePlugin(it)){2}else{1}
                            val remote = DevicePluginBean(0,it,isAvailable = false, isOwned = false, isIconEnable = false,trySign)
                            unavailableRemoteUsagePlugin.add(remote)
                        }
                    }
                }
                else->{
                    if(wrapperPluginMap.containsKey(it)){
                        var pluginBean = wrapperPluginMap[it]
                        pluginBean?.apply {
                            if(productSource != Center.ProductSource.PRD_SRC_DEFAULT && productSource != Center.ProductSource.PRD_SRC_NO_DEAL && 2==productStatus){
                                val remote = DevicePluginBean(0,productId,isAvailable = true, isOwned = true, isIconEnable = true,0)
                                availableRemoteUsagePlugin.add(remote)
                            }else{
                                val remote = DevicePluginBean(0,productId,isAvailable = false, isOwned = true, isIconEnable = false,1)
                                unavailableRemoteUsagePlugin.add(remote)
                            }
                        }
                    }else{
                        // An unowned product gets last argument 2 when canTryUsagePlugin says it
                        // can be tried, otherwise 1.
                        var trySign = if(ProductHelper.canTryUsagePlugin(it)){2}else{1}
                        val remote = DevicePluginBean(0,it,isAvailable = false, isOwned = false, isIconEnable = false,trySign)
                        unavailableRemoteUsagePlugin.add(remote)
                    }
                }
            }
        }
        //UI 显示增加分割ITEM
        if(needUnLockPlugin){
            if(availableRemoteUsagePlugin.isNotEmpty()){
                availableRemoteUsagePlugin.add(0,DevicePluginBean(-1,Center.ProductID.PROD_DEFAULT,false,false,false,-1))
            }
            if(unavailableRemoteUsagePlugin.isNotEmpty()){
                availableRemoteUsagePlugin.add(DevicePluginBean(-2,Center.ProductID.PROD_DEFAULT,false,false,false,-2))
            }
            // The entries are joined in the same order as in the concurrence list.
            availableRemoteUsagePlugin.addAll(unavailableRemoteUsagePlugin)
        }else{
            availableRemoteUsagePlugin.addAll(unavailableRemoteUsagePlugin)
        }
        val controllerIterator = availableRemoteUsagePlugin.iterator()
        while (controllerIterator.hasNext()){
            val item = controllerIterator.next()
            when(item.productID){
                Center.ProductID.PROD_HIGH_PERF,
                Center.ProductID.PROD_GAME_CONTROL ,->{
                    // These two products are removed when their open-status productExtInfo is 2,
                    // or by the same PROD_GAME rule the concurrence list uses.
                    var pluginStatus = ProductHelper.getOpenStatusProduct(item.productID)
                    if((pluginStatus != null && 2==pluginStatus.productExtInfo)||(ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)==true && ProductHelper.isProductAvailable(item.productID) == false)){
                        controllerIterator.remove()
                    }
                }
                else ->{
                    // Every other entry except Android control is removed when its open-status
                    // productExtInfo is 2. A null status keeps the entry.
                    if(Center.ProductID.PROD_CONTROL_ANDROID != item.productID) {
                        val result =
                            ProductHelper.getOpenStatusProduct(item.productID)
                        result?.let {
                            if (2 == result.productExtInfo) {
                                controllerIterator.remove()
                            }
                        }

                    }
                }
            }
        }
        if(needUnLockPlugin){
            dropEmptyGroupHeaders(availableRemoteUsagePlugin)
        }
        return availableRemoteUsagePlugin
    }

    /**
     * A separator whose group lost all its entries to the filter above (it is followed by the
     * other separator or by nothing) is removed, so no group header shows without entries.
     */
    private fun dropEmptyGroupHeaders(plugins: MutableList<DevicePluginBean>){
        // Separator beans are built with -1 or -2 as both the first and last arguments, and
        // regular entries with non-negative values, so itemType < 0 picks out separators. Walking
        // backwards means a removal never shifts an index still to be visited. Example: [H-1, H-2,
        // X] keeps H-2 (X follows it) and drops H-1 (H-2 follows it), giving [H-2, X]. A trailing
        // header has no next item, which counts as -1, so it is dropped.
        for (i in plugins.indices.reversed()){
            if(plugins[i].itemType < 0 && (plugins.getOrNull(i + 1)?.itemType ?: -1) < 0){
                plugins.removeAt(i)
            }
        }
    }
}
