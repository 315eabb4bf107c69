package com.valdeto.module_setting.localab;

/**
 * A local A/B switch of the common group; each concrete switch names its key.
 */
public abstract class CommonModel extends LocalABModel {
}
