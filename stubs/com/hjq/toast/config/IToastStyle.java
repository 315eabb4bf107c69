// Stand-in for com.hjq.toast.config.IToastStyle (ToastUtils by getActivity, JitPack only; not served
// by any registry here). The code only names this type; no member of it is called.
package com.hjq.toast.config;

public interface IToastStyle {
}
