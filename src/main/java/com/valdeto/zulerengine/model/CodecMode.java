package com.valdeto.zulerengine.model;

/*
 * 编解码类型
 * */
public enum CodecMode {
    /*
     * 自动
     * */
    AUTO,
    /*
     * 硬件
     * */
    HARDWARE,
    /*
     * 软件
     * */
    SOFTWARE
}
