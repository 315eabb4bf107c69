/*
 * Checks a code string through the repository and reports success or failure through verifyState.
 */
package com.valdeto.desktop.myprofile_module.vm

import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import com.valdeto.desktop.common_module.network.repo.IRepo
import com.valdeto.desktop.common_module.network.repo.Repo
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.network.viewmodel.StateLiveData

class QrdVm:  BaseViewModel() {
    /**
     * Mutable, so a different IRepo can be set before verifyQrd runs.
     */
    var repo: IRepo = Repo()
    val verifyState = StateLiveData<Any?>()
    fun verifyQrd(c:String?){
        val liveData = load { repo.checkToken(c) }
        // Success data goes to setSuccess; an AccessThrowable goes to setError.
        liveData.result(verifyState::setSuccess, {
                e: AccessThrowable -> verifyState.setError(e)
        })
    }
}
