package com.valdeto.desktop.common_module.utils;

public class AppUtil$1 implements Runnable {
    @Override
    public void run() {
        // System.exit does not return normally, so the kill call after it is not reached in the
        // ordinary case.
        System.exit(0);
        ProcessUtil.killCurrentProcess();
    }
}
