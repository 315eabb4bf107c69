/*
 * Passes the Android AssetManager to native code through one external call, so native code can
 * read packaged assets.
 */
package com.valdeto.muses.nativePort

import android.content.res.AssetManager

object GLAssetsHelper {

    /**
     * 将资源管理器存入Native，统一给资源访问而使用
     *
     * @param assetManager 资源管理器
     */
    fun setSetAssetManager(assetManager: AssetManager) {
        nativeSetAssetManager(assetManager)
    }

    private external fun nativeSetAssetManager(assetManager: AssetManager)

}
