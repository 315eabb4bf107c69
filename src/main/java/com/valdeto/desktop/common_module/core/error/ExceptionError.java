/*
 * Error subclass whose constructors all use Code_Exception, except the one taking another Error,
 * which copies only that error's code and leaves message and exception null. The int constructors
 * look up msgId as a string resource through the application instance.
 */
package com.valdeto.desktop.common_module.core.error;

import com.valdeto.desktop.common_module.common.BaseApplication;

public class ExceptionError extends Error {

    public ExceptionError(String msg, Exception e) {
        super(Error.Code_Exception, msg, e);
    }

    public ExceptionError(Exception e) {
        super(Error.Code_Exception, null, e);
    }

    public ExceptionError(String msg) {
        super(Error.Code_Exception, msg, null);
    }

    public ExceptionError(Error e) {
        super(e.code, null, null);
    }

    public ExceptionError(int msgId) {
        this(BaseApplication.getInstance().getString(msgId));
    }

    public ExceptionError(int msgId, Exception e) {
        this(BaseApplication.getInstance().getString(msgId), e);
    }
}
