/*
 * Builds two action strings once, at class load, by appending fixed suffixes to the package name
 * from AppUtil.appModel, which must already be set.
 */
package com.valdeto.desktop.common_module.config;

import com.valdeto.desktop.common_module.utils.AppUtil;

public class BaseAction {
    public static final String receiveLocationAction = AppUtil.appModel.getPackageName() + ".receive_location";
    public static final String receiveScanResultAction = AppUtil.appModel.getPackageName() + ".receive_scan_result";

}
