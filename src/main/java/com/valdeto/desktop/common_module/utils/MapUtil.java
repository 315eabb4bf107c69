/*
 * Starts driving directions to a coordinate in the Baidu or Gaode map app by building that app's
 * URI scheme. If the app is not installed, it shows a toast and opens the app's market page
 * through JumpUtil. navigateTo always uses Baidu and passes the destination name as the address as
 * well.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valdeto.desktop.common_module.R;

public class MapUtil {


    public static void navigateTo(Context context,String destName,double lat,double lng){
        navigateByBaiduMap(context,destName,destName,lat,lng);
    }


    /**
     * 使用百度地图，Geo坐标
     *
     * @param destName           终点名称
     * @param destAddr           终点地址
     * @param destLat            终点纬度
     * @param destLng            终点经度
     */
    public static void navigateByBaiduMap(Context context,String destName,String destAddr ,double destLat,double destLng){
        if(ApkUtil.isPackageInstalled("com.baidu.BaiduMap")){
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?" + "destination=name:" + destName + "|latlng:" + destLat + "," + destLng + "|addr:" + destAddr + "&mode=driving"));
            // The intent has no action and is resolved from its data URI alone.
            context.startActivity(intent);
        }else{
            ToastUtil.showCenterToastResId(R.string.report_baidu_map_uninstalled);
            // A non-empty action makes jumpToPage open the market URI with ACTION_VIEW.
            JumpUtil.jumpToPage(Intent.ACTION_VIEW,"market://details?id=com.baidu.BaiduMap");
        }
    }


    /**
     * 使用高德地图，Geo坐标
     *
     * @param destName           终点名称
     * @param destLat            终点纬度
     * @param destLng            终点经度
     */
    public static void navigateByGaodeMap(Context context, String destName, double destLat, double destLng){
        if(ApkUtil.isPackageInstalled("com.autonavi.minimap")){
            Intent intent = new Intent();
            intent.setData(Uri.parse("amapuri://route/plan/?" + "dlat=" + destLat + "&dlon=" + destLng + "&dname=" + destName + "&t=0"));
            context.startActivity(intent);
        }else{
            ToastUtil.showCenterToastResId(R.string.report_gaode_map_uninstalled);
            JumpUtil.jumpToPage(Intent.ACTION_VIEW,"market://details?id=com.autonavi.minimap");
        }
    }


}
