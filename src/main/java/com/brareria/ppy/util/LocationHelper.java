/*
 * Wraps an AMap location client that reports continuous high-accuracy fixes and forwards each one
 * to RxBus under the tag given at construction, so separate helpers can feed separate subscribers.
 * The constructor builds the options and the client. startLocating begins updates, stopLocating
 * pauses them, and destroyLocationClient releases the client, after which startLocating builds a
 * new one.
 */
package com.brareria.ppy.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.rxbus.RxBus;

public class LocationHelper
{
    private AMapLocationClient locationClient = null; //定位客户端
    private AMapLocationClientOption locationOption = null; //参数配置
    private int rxTag; //定位回调标识

    public LocationHelper(int tag)
    {
        super();
        rxTag = tag;
        locationOption = createLocationOption();
        // Field initializers such as locationListener run before this constructor body, so the
        // listener already exists when the client is created.
        initLocationClient();
    }
    
    //定位监听
    AMapLocationListener locationListener = new AMapLocationListener()
    {
        @Override
        public void onLocationChanged(AMapLocation location)
        {
            // Called for each fix, so subscribers get a location at the configured 800 ms interval
            // while locating runs.
            RxBus.getDefault().post(rxTag, location); //回调定位信息
        }
    };
    
    /**
     * 初始化定位
     */
    public void initLocationClient()
    {
        // Creates a client only when none exists, so repeated calls keep the current one; it is
        // built on the application context rather than on a screen.
        if (null == locationClient)
        {
            //初始化client
            locationClient = new AMapLocationClient(AMTApplication.getInstance().getApplicationContext());
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
        }
    }
    
    /**
     * 设置定位参数
     */
    private AMapLocationClientOption createLocationOption()
    {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(false);
        //设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //设置定位间隔。默认为2秒
        mOption.setInterval(800);
        //设置是否返回地址信息（默认返回地址信息）
        mOption.setNeedAddress(true);
        //设置是否只定位一次。默认为false
        mOption.setOnceLocation(false);
        //设置是否等待WIFI刷新
        mOption.setOnceLocationLatest(false);
        //设置使用http协议还是https协议 默认是http
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //设置是否使用设备Wifi模块。默认开启。
        mOption.setWifiScan(true);
        //设置是否开启缓存机制
        mOption.setLocationCacheEnable(false);
        // setLocationProtocol is static, so it applies to every client and not only to this option
        // object.
        return mOption;
    }
    
    /**
     * 启动定位
     */
    public void startLocating()
    {
        // Rebuilds the client if destroyLocationClient ran earlier, then reapplies the options
        // before starting.
        if (null == locationClient)
        {
            initLocationClient();
        }
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    
    /**
     * 停止定位
     */
    public void stopLocating()
    {
        if (null != locationClient)
        {
            locationClient.stopLocation();
        }
    }
    
    /**
     * 销毁定位。
     */
    public void destroyLocationClient()
    {
        if(null != locationClient)
        {
            locationClient.onDestroy();
            // Nulling the client lets a later startLocating or initLocationClient create a fresh
            // one.
            locationClient = null;
        }
    }
}
