/*
 * Plain mutable error value: a numeric code, normally one of the Code_ constants, plus an optional
 * message and exception that the shorter constructors leave null. toString prints all three
 * fields, so a missing message shows as msg='null'.
 */
package com.valdeto.desktop.common_module.core.error;

public class Error {
    public static final int Code_Exception = 1;
    public static final int Code_UserCancel = 2;
    public static final int Code_NetError = 3;
    public static final int Code_CenterServerDisconnect = 4;

    public int code;
    public String msg;
    public Exception e;


    public Error(int code, String msg, Exception e) {
        this.code = code;
        this.msg = msg;
        this.e = e;
    }

    public Error(int code, String msg) {
        this(code, msg, null);
    }

    public Error(int code) {
        this(code, null, null);
    }

    @Override
    public String toString() {
        return "Error{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", e=" + e +
                '}';
    }
}
