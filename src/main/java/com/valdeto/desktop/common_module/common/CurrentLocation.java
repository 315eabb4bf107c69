/*
 * Keeps one process-wide location in public static fields, set in one call by saveUserAddress and
 * reset by clearUserLocation, with no synchronisation between them.
 */
package com.valdeto.desktop.common_module.common;

/**
 * describe: 保存当前的定位信息
 */
public class CurrentLocation {
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number; it marks "no fix"
     * because 0.0 is a real latitude and longitude.
     */
    public final static double INVALID_COORDINATE = Double.MIN_VALUE;

    public  static double mLatitude = INVALID_COORDINATE;
    public  static double mLongitude = INVALID_COORDINATE;
    public  static float mAccuracy = 0;
    public  static String mAddress = "";
    public  static String mPoi = "";
    public  static String mProvince = "";
    public  static String mCity = "";
    public  static String mArea = "";
    public  static String mStreet = "";
    public  static String mStreetNumber = "";

    /**
     * Restores exactly the initial field values, so a cleared state matches a never-set one.
     */
    public static void clearUserLocation() {
        mLatitude = INVALID_COORDINATE;
        mLongitude = INVALID_COORDINATE;
        mAccuracy = 0;
        mAddress = "";
        mPoi = "";
        mProvince = "";
        mCity = "";
        mArea = "";
        mStreet = "";
        mStreetNumber = "";
    }

    /**
     * Overwrites every field at once with no checks, so null strings passed in replace the empty
     * defaults.
     */
    public static void saveUserAddress(
            String address, String poi,
            double latitude, double longitude, float accuracy,
            String province, String city, String area, String street, String streetNumber) {
        mAddress = address;
        mPoi = poi;

        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;

        mProvince = province;
        mCity = city;
        mArea = area;
        mStreet = street;
        mStreetNumber = streetNumber;
    }

}
