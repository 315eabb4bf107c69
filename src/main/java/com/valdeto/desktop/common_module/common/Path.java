/*
 * Directory segments wrapped in slashes so they can be joined between path parts.
 */
package com.valdeto.desktop.common_module.common;

public class Path {
    public static final String FILE = "/file/";
    public static final String DOWNLOAD = "/download/";
    public static final String IMAGE = "/image/";
    public static final String MAP = "/map/";
}
