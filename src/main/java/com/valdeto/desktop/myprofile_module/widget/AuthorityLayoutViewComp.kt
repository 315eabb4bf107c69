/*
 * Extends ViewComponent only to log onDestroy under logTag after the base teardown; logTag must be
 * assigned before then, or the lateinit read throws.
 */
package com.valdeto.desktop.myprofile_module.widget

import androidx.lifecycle.LifecycleOwner
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.utils.LogX

class AuthorityLayoutViewComp protected constructor():ViewComponent(null){
    lateinit var logTag:String
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.infoWithTag(logTag,"onDestroy()")
    }
}
