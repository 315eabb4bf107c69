/*
 * Lists the states a DataState status can take, starting from CREATED.
 */
package com.valdeto.desktop.common_module.network.viewmodel

public enum class DataStatus {
    CREATED,
    SUCCESS,
    ERROR,
    NETWORK,
    LOADING,
    COMPLETE
}
