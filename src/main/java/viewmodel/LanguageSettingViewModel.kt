/*
 * Keeps the app Locale in LiveData, starting with the value from
 * LanguageUtils.getAppliedLanguage(). setLanguage posts the new locale, passes a language code
 * string to MultiLanguageService, then persists the locale with LanguageUtils.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LanguageUtils
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService
import java.util.Locale

/**
 * 语言设置
 */
class LanguageSettingViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "LanguageSettingViewModel"
    }

    private val languageLiveData = MutableLiveData<Locale>()

    val language: LiveData<Locale>
        get() = languageLiveData

    /**
     * postValue defers the update, so language.value can still be null right after construction.
     */
    init {
        // 初始化设置语言
        languageLiveData.postValue(LanguageUtils.getAppliedLanguage())
    }

    /**
     * 设置语言， 让[languageLiveData]触发数据
     */
    fun setLanguage(locale: Locale) {
        LogX.i(TAG, "setLanguage, locale=$locale")
        languageLiveData.postValue(locale)
        // Only a locale equal to zh_TW maps to "4"; any other, such as Locale("zh","HK") or
        // Locale.ENGLISH, keeps "2".
        var languageType = "2"
        if (locale == Locale.TRADITIONAL_CHINESE) {
            // 繁体
            languageType = "4"
        }
        MultiLanguageService.changeLanguage(languageType)
        // 持久化设置
        LanguageUtils.applyLanguage(locale)
    }
}
