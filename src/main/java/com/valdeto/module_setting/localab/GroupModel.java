/*
 * Abstract generic type with no members, bound to LocalABModel.
 */
package com.valdeto.module_setting.localab;

public abstract class GroupModel<T extends LocalABModel> {
}
