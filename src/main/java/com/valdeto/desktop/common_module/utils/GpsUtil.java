package com.valdeto.desktop.common_module.utils;

/**
 * Has no members; its behaviour is in GpsUtil$1.
 */
public class GpsUtil {

}
