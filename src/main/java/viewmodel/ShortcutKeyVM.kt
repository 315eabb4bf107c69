package viewmodel

import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel

/**
 * 快捷
 */
class ShortcutKeyVM: BaseViewModel() {

}
