package com.valdeto.desktop.login_module.vm;

/**
 * One answer to a login-screen request: type is the request's command byte (3 code sent, 99 code
 * checked, 23 password reset) and result its Center.ResultMsg, or null when none came.
 */
public class LoginLiveDataBean {
    private final byte type;
    private final Object result;

    public LoginLiveDataBean(byte type, Object result) {
        this.type = type;
        this.result = result;
    }

    public byte getType() {
        return type;
    }

    public Object getResult() {
        return result;
    }
}
