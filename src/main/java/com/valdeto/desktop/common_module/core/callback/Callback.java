/*
 * Base class for request listeners, carrying a String tag that CallbackManager.addCallback sets.
 * Every hook has an empty default, so a subclass overrides only the stages it needs, and two
 * helpers choose which error text to show.
 */
package com.valdeto.desktop.common_module.core.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdeto.desktop.common_module.core.error.Error;
import com.valdeto.desktop.common_module.utils.ToastUtil;

public abstract class Callback {

    private String tag;

    /**
     * Keeps error.msg only when it is non-empty and the code is 2, 3 or 4. Otherwise it falls back
     * to defMsg if that is non-empty, and leaves null if it is not. For example, code 5 with msg
     * "busy" and defMsg "Failed" gives "Failed".
     */
    public static void showErrorMsg(Error error, String defMsg) {
        String errorTxt = null;
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            if (error.code == 3 || error.code == 4 || error.code == 2) {
                errorTxt = error.msg;
            }
        }
        if (!TextUtils.isEmpty(errorTxt) || TextUtils.isEmpty(defMsg)) {

        } else {
            errorTxt = defMsg;
        }
        ToastUtil.showCenterText(errorTxt);
    }

    /**
     * Same choice as showErrorMsg, but the text is returned instead of shown.
     */
    public String getErrorMsg(Error error, String defMsg) {
        String errorTxt = null;
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            if (error.code == 3 || error.code == 4 || error.code == 2) {
                errorTxt = error.msg;
            }
        }
        if (!TextUtils.isEmpty(errorTxt) || TextUtils.isEmpty(defMsg)) {

        } else {
            errorTxt = defMsg;
        }
        return errorTxt;
    }

    public void afterReqSent() {
    }

    public void afterReqStatus(boolean result) {
    }


    public void afterResp(Object result) {
    }

    public void afterResp(Object result, Object uniKey) {
    }

    public void onError(Error error) {
    }

    /**
     * Called by CallbackManager.releaseCallback once this callback is removed, including when
     * addCallback replaces it under the same tag.
     */
    public void onRelease() {

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @NonNull
    @Override
    public String toString() {
        // Object.toString gives the full class name, then @ and a hex hash, so an anonymous class
        // a.b.Outer$1 becomes "Outer$1@" plus the hash.
        String className = super.toString();

        return className.substring(className.lastIndexOf(".") + 1);
    }
}
