/*
 * Shows the appointment place from the "address" intent extra as a marker on the map, then asks
 * for coarse location permission. Once it is granted, the location helper delivers fixes on bus
 * code 80. locationResult stores the fix in preferences, shows the my-location dot, moves the
 * camera, reports city and district to the server and stops locating. So a fix is taken once per
 * screen opening. The flag locationSuccess links that path to the button: check-in needs it,
 * navigation does not. Bus registration in init is paired with unregistering in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.CityIdBean;
import com.brareria.ppy.callback.PermissionCallback;
import com.brareria.ppy.presenter.SignAppointmentRequest;
import com.brareria.ppy.presenter.LocationUpdateRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.MapInfoWindowAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.LocationNoticeDialog;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.LocationHelper;
import com.brareria.ppy.util.MapNavigator;
import com.brareria.ppy.util.PermissionUtil;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

import java.io.File;

/**
 * Map screen for an appointment place: in sign mode the button posts the fix taken on this screen
 * as a check-in, otherwise it hands the place to the external map app for navigation. The map
 * view's lifecycle calls are forwarded by hand in the overrides below.
 */
public class AddressSignedActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, PermissionCallback {
    TextureMapView mapView;
    AMap aMap;

    LocationHelper locationHelper;

    LocationUpdateRequest addressPresenter;

    String appointmentId;

    PublicTitle publicTitle;

    TextView addressTv;

    TextView actionBtn;

    boolean isSign;

    AddressBean addressBean;

    /**
     * Becomes true only after a successful fix arrives on bus code 80. Both the check-in button
     * and requestAddress test it before using the stored coordinates.
     */
    boolean locationSuccess = false;
    boolean hasFailed = false;

    SignAppointmentRequest signPresenter;

    /**
     * Tags responses from the location-report request so onSuccess and onError can tell them apart
     * from check-in responses, which use signTag.
     */
    String locationTag = "location";

    private Marker marker;
    private Location lastLocation;
    private LatLng markerLatLng;
    private LatLng currentLatLng;
    private LatLng defaultLatLng;

    private TitleHintDialog dialog;

    /**
     * Only the first my-location change from the map moves the camera, so later updates every 3000
     * ms do not pull the view back while the user pans.
     */
    private boolean firstLocation = true;
    boolean mapReady = true;

    String signTag = "SignAppointmentPresenter";

    @Override
    public void init(Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkFont(this, false);
        Intent intent = getIntent();
        isSign = intent.getBooleanExtra("isSign", false);
        appointmentId = intent.getStringExtra("appointmentId");

        addressBean = (AddressBean) intent.getSerializableExtra("address");

        // Clears the shared success flag on entry, so it is true again only after a fix obtained
        // on this screen.
        PreferenceUtil.put("KEY_LOCATION_SUC", false);
        // Registration is what lets locationResult, netChange and the other @RxSubscribe methods
        // receive bus events.
        RxBus.getDefault().register(this);
        mapView = this.findViewById(R.id.map);
        actionBtn = findViewById(R.id.btn);
        publicTitle = findViewById(R.id.public_title_fl);
        addressTv = findViewById(R.id.address_content_tv);

        if (isSign) {
            actionBtn.setText("约会签到");
        } else {
            actionBtn.setText("去这里");
        }

        GradientUtils.setGradient(actionBtn, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);


        // mapView.onCreate must run before getMap, and initMap and addMarker both need the AMap it
        // returns.
        if (mapReady) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            initMap();
            addMarker();

        }
    }

    /**
     * Opens navigation only when the package checked here is installed, passing latitude before
     * longitude as strings; otherwise the user only sees a toast.
     */
    public void navigateToAmap(Activity activity, String latitude, String longitude) {
        if (AppInstallChecker.isInstalled(this, "com.autonavi.minimap")) {
            MapNavigator.openAmapNavigation(activity, "ppy", null, latitude, longitude,"1","2");

        } else {
            showToast(R.string.navi_erro);
        }
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_address_signed;
    }

    @Override
    public void initView() {
        // Results of check-in requests come back through onSuccess and onError tagged with
        // signTag.
        signPresenter = new SignAppointmentRequest(signTag, this);
        // The result comes back through onPermissionState with requestCode equal to this code, 41.
        PermissionUtil.requestPermissions(this, this, 41, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});

        if (isSign) {
            publicTitle.setTitleTv("约会签到");
        } else {
            publicTitle.setTitleTv("约会地点");
        }

        // Reads the address text from the bean passed in the intent, the same bean addMarker uses
        // for the marker position.
        addressTv.setText(addressBean.getAddress());
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(publicTitle.getLeftIv(), this);
        ClickUtils.bindClick(actionBtn, this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;

            case R.id.btn:
                // In sign mode a press before any fix only shows a hint; outside sign mode the
                // button never depends on the device position.
                if (isSign && !locationSuccess) {
                    // Without a fix on this screen there is no position to check in with.
                    showToast(R.string.location_service_hint);
                } else if (isSign) {
                    // Note the argument order: longitude first, then latitude, as stored by this
                    // screen's fix.
                    signPresenter.signAppointment(appointmentId, (String) PreferenceUtil.get("SEL_KEY_LON", "0"), (String) PreferenceUtil.get("SEL_KEY_LAT", "0"));
                } else {
                    // Navigation targets the appointment address from the intent, not the device
                    // fix, and passes latitude first.
                    navigateToAmap(this, addressBean.getLatitude() + "", addressBean.getLongitude() + "");
                }
                break;
        }
    }

    @Override
    public void onError(String tag, String errCode, String errInfo) {
        // Failures of the location-report request stay silent; every other failure, such as a
        // check-in, is shown as a toast.
        if (!TextUtils.equals(locationTag, tag)) {
            ToastUtils.show(errInfo);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // The location-report response is cast to CityIdBean and its city id stored for other
        // screens to read.
        if (TextUtils.equals(locationTag, tag)) {
            PreferenceUtil.put("KEY_CITY_ID", ((CityIdBean) result).getCity_id());
        } else if (TextUtils.equals(signTag, tag)) {
            ToastUtils.show("签到成功");
            // After a check-in succeeds, codes 74 and 67 are posted with an empty payload so
            // subscribers elsewhere can refresh.
            RxBus.getDefault().post(74, "");
            RxBus.getDefault().post(67, "");
        }
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void hideLoading(String title) {

    }


    @RxSubscribe(code = 80, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation location) {
        // A fix counts as successful only when its error info text equals "success"; the two
        // failure kinds handled below open the location notice dialog, and any other result is
        // ignored.
        if (location != null && "success".equals(location.getErrorInfo())) {
            // Coordinates are stored as decimal strings, for example latitude 39.9 becomes "39.9".
            // The SEL_ keys feed the check-in button and requestAddress.
            String lat = Double.toString(location.getLatitude());
            String lon = Double.toString(location.getLongitude());
            PreferenceUtil.put("SEL_KEY_LAT", lat);
            PreferenceUtil.put("SEL_KEY_LON", lon);
            PreferenceUtil.put("APPOINTMENT_KEY_LAT", lat);
            PreferenceUtil.put("APPOINTMENT_KEY_LON", lon);
            PreferenceUtil.put("KEY_CITY_NAME", location.getCity());
            PreferenceUtil.put("KEY_AREA_NAME", location.getDistrict());
            setupMyLocation();
            // Must be set before requestAddress runs, because that method returns early while
            // locationSuccess is false.
            locationSuccess = true;
            PreferenceUtil.put("KEY_LOCATION_SUC", true);
            requestAddress(location.getCity(), location.getDistrict());
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(location.getLatitude(),location.getLongitude()), 18, 0, 0)));
            // Locating stops after the first good fix; afterwards the map's own location dot keeps
            // updating the view.
            locationHelper.stopLocating();
        } else if (location != null && location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
            showToast(R.string.location_service_hint);
            LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
            dialog.show();
        } else if (location != null && location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO) {
            showToast(R.string.location_wifi_hint);
            // A Wi-Fi failure clears the flag so the button falls back to the hint even after an
            // earlier success.
            locationSuccess = false;
            LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
            dialog.show();
        }
    }


    @Override
    public void onPermissionState(int requestCode, int result) {
        // A result of 1 is treated as granted. The helper is reused across repeated grants.
        if (requestCode == 41) {
            if (result != 1) {
                locationSuccess = false;
                LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
                dialog.show();
            } else {
                if (locationHelper == null) {
                    locationHelper = new LocationHelper(80);
                }
                locationHelper.startLocating();
            }
        }
    }

    /**
     * 显示Dialog提示
     *
     * @param prompt
     */
    public void showDialog(int code, String title, String prompt, String btnSure, String btnCancle, Object extraObject) {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new TitleHintDialog(this, code, title, prompt, btnSure, btnCancle, true);
            dialog.setResult(extraObject);
            dialog.show();
        }
    }

    private void requestAddress(String city, String district) {
        // Skips the report when there is no fix, when the stored latitude is empty or "0", or when
        // city or district is empty.
        if (!locationSuccess || TextUtils.isEmpty((String) PreferenceUtil.get("SEL_KEY_LAT", "")) || TextUtils.equals(
                (String) PreferenceUtil.get("SEL_KEY_LAT", ""), "0") || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            return;
        }
        // The request object is created on first use and reused for later reports.
        if (addressPresenter == null) {
            addressPresenter = new LocationUpdateRequest(locationTag, this);
        }
        addressPresenter.updateLocation(false, (String) PreferenceUtil.get("SEL_KEY_LAT", ""), (String) PreferenceUtil.get("SEL_KEY_LON", ""), city, district);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        MapInfoWindowAdapter infoWindowAdapter = new MapInfoWindowAdapter(this);
        aMap.setInfoWindowAdapter(infoWindowAdapter);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-300);

        // The custom map style is read from style.data in the app's external files directory, and
        // only when that directory is available; getExternalFilesDir returns null otherwise.
        File styleFile = getExternalFilesDir(null);
        if (styleFile != null) {
            String path = styleFile.getAbsolutePath() + File.separator + "style.data";
            aMap.setCustomMapStylePath(path);
            aMap.setMapCustomEnable(true);
        }
    }

    /**
     * 设置自定义定位蓝点
     */
    public void setupMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Updates every 3000 ms, with a fully transparent circle border.
        myLocationStyle.interval(3000);
        // In this mode the dot tracks and rotates with the device without re-centering the camera;
        // centering is done once by onMyLocationChange.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.color_69c1e1f6));
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AMTApplication.getInstance().getResources(), R.mipmap.my_location_icon)));
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Both listeners are attached here, so onMyLocationChange and onMarkerClick only fire
        // after the first successful fix has called setupMyLocation.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
    }


    @Override
    public void onMyLocationChange(Location location) {
        // Keeps the newest location, and uses only the first one to center the camera at zoom 18.
        if (location != null) {
            this.lastLocation = location;
            if (firstLocation) {
                firstLocation = false;
                moveCameraTo(location);
            }
        }
    }


    public void addMarker() {
        // The marker uses the intent's coordinates; its object holds the text for the info window,
        // which showInfoWindow opens at once.
        markerLatLng = new LatLng(addressBean.getLatitude(), addressBean.getLongitude());
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon))
                .position(markerLatLng)
                .setFlat(false)
                .draggable(true);
        marker = aMap.addMarker(options);
        marker.setObject(AMTApplication.getInstance().getString(R.string.amap_is_here));
        marker.showInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map skips its default marker-click handling.
        return true;
    }

    private void moveCameraTo(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // Remembers the position it centered on, which the null branch below reuses.
            currentLatLng = new LatLng(lat, lon);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    currentLatLng, 18, 0, 0)));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    currentLatLng, 18, 0, 0)));
        }
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void netChange(String h) {
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The helper exists only if permission was granted, hence the null check before releasing
        // its client.
        if (locationHelper != null) {
            locationHelper.destroyLocationClient();
        }
        mapView.onDestroy();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
