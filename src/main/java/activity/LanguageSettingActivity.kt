/*
 * Lets the user pick English or Traditional Chinese. A tap on an item only calls setLanguage on
 * the view model. The check marks change only when the view model's language LiveData emits and
 * updateSelectedLanguage runs, so the screen follows whatever value the view model publishes
 * rather than the tap itself.
 */
package activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.extension.visible
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityLanguageSettingBinding
import java.util.Locale
import viewmodel.LanguageSettingViewModel

/**
 * 语言设置页面
 */
@Route(path = "/myprofile_module/activity/languageSetting")
class LanguageSettingActivity :
    BaseVMVBActivity<LanguageSettingViewModel, ActivityLanguageSettingBinding>() {

    override fun createViewModel(): LanguageSettingViewModel {
        // Obtained through ViewModelProvider scoped to this activity, so after a configuration
        // change the same instance comes back instead of a new one.
        return ViewModelProvider(this)[LanguageSettingViewModel::class.java]
    }

    override fun createBinding(): ActivityLanguageSettingBinding {
        return ActivityLanguageSettingBinding.inflate(layoutInflater)
    }

    override fun getStatusBarView(): View? {
        return mBinding.root
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        mBinding.titlebar.tvTitle.text = getString(R.string.title_setting_language)
        mBinding.englishItem.tvLanguage.text = getString(R.string.title_setting_language_english)
        mBinding.traditionalChineseItem.tvLanguage.text =
            getString(R.string.title_setting_language_traditional_chinese)

        // The observer is tied to this activity's lifecycle; if the LiveData already holds a
        // value, that value is delivered once the activity starts, so the current language is
        // marked without a tap.
        viewModel.language.observe(this) { locale ->
            updateSelectedLanguage(locale)
        }
        bindItemClicks()
    }

    private fun bindItemClicks() {
        mBinding.englishItem.root.setOnClickListener {
            viewModel.setLanguage(Locale.ENGLISH)
        }
        mBinding.traditionalChineseItem.root.setOnClickListener {
            viewModel.setLanguage(Locale.TRADITIONAL_CHINESE)
        }
    }

    /**
     * Each update turns one item on and clears the other, so only one item appears selected.
     */
    private fun updateSelectedLanguage(locale: Locale) {
        // Any locale that MultiLanguageService counts as Chinese marks the Traditional Chinese
        // item; every other locale, not only English, marks English.
        if (MultiLanguageService.isChinese(locale)) {
            mBinding.traditionalChineseItem.root.isSelected = true
            mBinding.traditionalChineseItem.ivSelected.visible(true)
            mBinding.englishItem.root.isSelected = false
            mBinding.englishItem.ivSelected.visible(false)
        } else {
            mBinding.englishItem.root.isSelected = true
            mBinding.englishItem.ivSelected.visible(true)
            mBinding.traditionalChineseItem.root.isSelected = false
            mBinding.traditionalChineseItem.ivSelected.visible(false)
        }
    }
}
