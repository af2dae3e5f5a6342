/*
 * Launches the Amap or Baidu Map app with a navigation deep link built from string parameters. It
 * also converts latitude/longitude pairs between the two apps' conventions using a closed-form
 * polar adjustment. Parameter values are appended as given, without URI encoding, so callers must
 * pass them ready for a URI. Both launch methods pin the intent to one package, so startActivity
 * throws ActivityNotFoundException when that app is absent.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 唤起百度地图、高德地图
 */
public class MapNavigator {

    public static double BAIDU_PI_FACTOR = 52.35987755982988;


    /**
     * 启动高德地图
     *
     * @param context           上下文
     * @param sourceApplication 第三方调用应用名称。
     * @param poiname           POI 名称
     * @param lat               实际纬度
     * @param lon               实际经度
     * @param dev               是否偏移
     * @param style             导航方式
     */
    public static void openAmapNavigation(Context context, String sourceApplication, String poiname, String lat, String lon, String dev, String style) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append(sourceApplication);

        // poiname is optional and is omitted when null or empty. lat, lon, dev and style are
        // always appended, and a null value becomes the text null.
        if (!TextUtils.isEmpty(poiname))
            stringBuffer.append("&poiname=").append(poiname);

        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 百度地图 to 高德地图，返回 {纬度, 经度}
     */
    public static double[] bd09ToGcj02(double bd_lat, double bd_lon) {
        // Subtracts the fixed offsets, converts to polar form (radius z, angle theta), and applies
        // small sine and cosine corrections scaled by BAIDU_PI_FACTOR before converting back.
        // gcj02ToBd09 runs the same steps in reverse order with opposite signs.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * BAIDU_PI_FACTOR);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * BAIDU_PI_FACTOR);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lat, gg_lon};
    }

    /**
     * 高德 to 百度，返回 {纬度, 经度}
     */
    public static double[] gcj02ToBd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * BAIDU_PI_FACTOR);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * BAIDU_PI_FACTOR);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * 启动百度地图
     *
     * @param context    上下文
     * @param src        第三方调用应用名称。
     * @param coord_type 坐标类型
     * @param lat        实际纬度
     * @param lon        实际经度
     */
    public static void openBaiduNavigation(Context context, String src, String coord_type, String lat, String lon) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?src=")
                .append(src);

        if (!TextUtils.isEmpty(coord_type))
            stringBuffer.append("&coord_type=").append(coord_type);

        // Baidu takes the position as a single location=lat,lon parameter, while the Amap link
        // uses separate lat and lon parameters.
        stringBuffer.append("&location=").append(lat).append(",").append(lon);

        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }
}
