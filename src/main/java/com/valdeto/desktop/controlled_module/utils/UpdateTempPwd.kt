/*
 * Keeps the temporary password fresh according to the validity type stored in UserPref. For types
 * 4, 5 and 2, start compares the last update time with the period and either replaces the password
 * at once or schedules a background job through AppExecutor. That job calls newPwd after the
 * remaining time and then once per period. startCountDown and cancel share the single disposable,
 * so a new schedule always replaces the previous one, and the lazily created instance is the only
 * one.
 */
package com.valdeto.desktop.controlled_module.utils

import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.RandomPwdUtil
import com.valdeto.module_eventbus.BusProvider
import io.reactivex.disposables.Disposable

/**
 * 处理临时密码刷新逻辑
 */
class UpdateTempPwd private constructor() {
  private var disposable: Disposable? = null

  /**
   * 开始倒计时
   *
   * 仅当'临时密码有效期'为1h、12h、24h时生效
   */
  fun start() {
    // Only types 4, 5 and 2 (1h, 12h and 24h) schedule anything; other types keep the password
    // they have.
    val type = UserPref.getTemporaryPasswordType()
    val updateTime = UserPref.getTempPwdUpdateTime()
    val current = System.currentTimeMillis()

    // A negative difference means the stored time is in the future, and it is handled like an
    // expired password. Example for type 4: a password updated 20 minutes ago gets its first run
    // after 40 minutes, then one every hour.
    val diff = current - updateTime
    when (type) {
      4 -> {
        // 1小时
        if (diff > HOUR_MS || diff < 0) {
          newPwd()
        } else {
          startCountDown(HOUR_MS - diff, HOUR_MS)
        }
      }
      5 -> {
        // 12小时
        if (diff > HOUR_MS * 12 || diff < 0) {
          newPwd()
        } else {
          startCountDown(HOUR_MS * 12 - diff, HOUR_MS * 12)
        }
      }
      2 -> {
        // 24小时
        if (diff > HOUR_MS * 24 || diff < 0) {
          newPwd()
        } else {
          startCountDown(HOUR_MS * 24 - diff, HOUR_MS * 24)
        }
      }
      // The other types renew by hand (1) or after a session (3): a fresh install gets its first password here.
      else -> if (UserPref.getTemporaryPassword().isEmpty()) newPwd()
    }
  }

  /**
   * 创建新的临时密码
   */
  private fun newPwd() {
    var newPwd = ""
    var index = 0
    // At most 21 random 8-character candidates are drawn, stopping at the first one MatchUtil
    // accepts.
    while (index++ < 21) {
      newPwd = RandomPwdUtil.randomLowNum(8)
      if (MatchUtil.isPasswordValid(newPwd)) {
        break
      }
    }

    // 当前有控制连接时，临时密码不会更新
    if (ScreenProjectionConnector.getInstance().isConn) {
      GlobalStat.audioEnabled = true
      // The new value is held only as pending, and the saved password and its update time stay as
      // they were.
      UserPref.setPendingCode(newPwd)
    } else {
      UserPref.saveTemporaryPassword(newPwd)
      // Later start calls measure the remaining period from this saved time.
      UserPref.saveTempPwdUpdateTime(System.currentTimeMillis())
      UserPref.setPendingCode(null)
      BusProvider.getInstance().post(Action.TEMP_PASSWORD_UPDATED, null)
    }
  }

  fun startCountDown(delay: Long, interval: Long) {
    cancel()
    if (disposable == null) {
      LogX.i(tag, "startCountDown delay=$delay,interval=$interval")
      disposable = AppExecutor.runScheduleBg(delay, interval, { true }, {
        LogX.i(tag, "doUpdatePwd")
        newPwd()
      }) { /* nothing */ }
    }
  }

  fun cancel() {
    disposable?.dispose()
    disposable = null
  }

  companion object {
    val HOUR_MS = (1000 * 60 * 60).toLong()
    private const val tag = "UpdateTempPwd"

    /**
     * 静默式自加载，不需要外部持有对象
     */
    val instance: UpdateTempPwd by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UpdateTempPwd() }
  }
}
