/*
 * Holds two lists of per-function dialog settings and answers lookups by function ID. The setters
 * replace each list as a whole. Every getter scans its list for the first entry whose funcId
 * matches and returns one field from it. A null list or a missing entry gives an empty string, or
 * PROD_DEFAULT for the product ID.
 */
package com.valdeto.desktop.product_module

import center.Center
import com.valdeto.desktop.common_module.utils.LogX

object DialogConfigurationHelper {
    /**
     * The helper itself, for callers that reach it as instance or getInstance().
     */
    @JvmStatic
    val instance: DialogConfigurationHelper get() = this

    /**
     * Source for the getInfo lookups, getExpectedProductId and isForbidShowLocalDialog; it stays
     * null until setNotifyInfos is called.
     */
    private var notifyInfos:List<Center.FuncNotifyInfo>? = null
    /**
     * Source for the getCheck lookups; it stays null until setCheckResultItems is called.
     */
    private var checkResultItems:List<Center.FunctionCheckResultItem>? = null

    /**
     * The return inside forEach leaves this function at the first match, so later entries with the
     * same funcId are ignored.
     */
    fun getCheckBuyText(functionId: Center.FunctionID):String{
        var text = ""
        checkResultItems?.forEach{
            if (functionId == it.funcId) {
                text = it.buyText
                return text
            }
        }
        return text
    }

    fun getCheckNotifyContent(functionId: Center.FunctionID):String{
        var text = ""
        checkResultItems?.forEach{
            if (functionId == it.funcId) {
                text = it.notifyContent
                return text
            }
        }
        return text
    }
    fun getCheckNotifyTitle(functionId: Center.FunctionID):String{
        var text = ""
        checkResultItems?.forEach{
            if (functionId == it.funcId) {
                text = it.notifyTitle
                return text
            }
        }
        return text
    }
    fun getCheckBuyUrl(functionId: Center.FunctionID):String{
        var text = ""
        checkResultItems?.forEach{
            if (functionId == it.funcId) {
                text = it.buyUrl
                return text
            }
        }
        return text
    }

    fun getInfoBuyButton(functionId: Center.FunctionID):String{
        var text = ""
        notifyInfos?.forEach{
            if (functionId == it.funcId) {
                text = it.buyButton
                return text
            }
        }
        return text
    }
    fun getInfoBuyText(functionId: Center.FunctionID):String{
        var text = ""
        notifyInfos?.forEach{
            if (functionId == it.funcId) {
                text = it.buyText
                return text
            }
        }
        return text
    }
    fun getInfoBuyTitle(functionId: Center.FunctionID):String{
        var text = ""
        notifyInfos?.forEach{
            if (functionId == it.funcId) {
                text = it.buyTitle
                return text
            }
        }
        return text
    }

    fun getInfoBuyUrl(functionId: Center.FunctionID):String{
        var text = ""
        notifyInfos?.forEach{
            if (functionId == it.funcId) {
                text = it.buyUrl
                return text
            }
        }
        return text
    }

    /**
     * Falls back to PROD_DEFAULT when the list is null or has no entry for the function.
     */
    fun getExpectedProductId(functionId: Center.FunctionID):Center.ProductID{
        var id = Center.ProductID.PROD_DEFAULT
        notifyInfos?.forEach{
            if (functionId == it.funcId) {
                id = it.expectedProductId
                return id
            }
        }
        return id
    }

    /**
     * True only when the first entry for the function has buy title, text, button and URL all
     * equal to NA in any letter case, for example na, Na or NA.
     */
    fun isForbidShowLocalDialog(functionId: Center.FunctionID):Boolean {
        // Returns false without logging when no notify infos are set.
        if (notifyInfos == null) {
            return false
        }
        var ret = false
        notifyInfos?.let {
            var temp: Center.FuncNotifyInfo? = null
            it.forEach {
                // The temp == null test keeps the first match, as the other lookups do, though the
                // loop still visits every entry.
                if (temp == null && functionId == it.funcId) {
                    temp = it
                }
            }
            temp?.let {
                if ("NA" == it.buyTitle.uppercase() &&
                    "NA" == it.buyText.uppercase() &&
                    "NA" == it.buyButton.uppercase() &&
                    "NA" == it.buyUrl.uppercase()) {
                    ret = true
                }
            }
        }
        LogX.i(
            "DialogConfigurationHelper",
            "isForbidShowLocalDialog,   functionId = $functionId   ret = $ret"
        )
        return ret
    }

    /**
     * Stores the reference as given; passing null makes every getCheck lookup return an empty
     * string.
     */
    fun setCheckResultItems(checkResultItems: List<Center.FunctionCheckResultItem>?) {
        this.checkResultItems = checkResultItems
    }

    /**
     * Passing null makes isForbidShowLocalDialog return false and the getInfo lookups return their
     * defaults.
     */
    fun setNotifyInfos(notifyInfos: List<Center.FuncNotifyInfo>?) {
        this.notifyInfos = notifyInfos
    }
}
