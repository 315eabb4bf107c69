/*
 * Base for reporters that hold a report name and string parameters.
 */
package com.valdeto.desktop.common_module.statsdk

abstract class BaseReporter {
    var reportName:String=""

    var params:Map<String,String> = mutableMapOf()

    companion object
}
