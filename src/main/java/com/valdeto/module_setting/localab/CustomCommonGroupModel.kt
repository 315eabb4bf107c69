/*
 * A GroupModel specialised to CommonModel items, with no members of its own.
 */
package com.valdeto.module_setting.localab

class CustomCommonGroupModel : GroupModel<CommonModel>() {

}
