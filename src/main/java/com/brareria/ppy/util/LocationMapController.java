/*
 * Drives an Amap TextureMapView used to pick a location. It forwards lifecycle calls to the view,
 * configures the map, keeps a center marker with an info window, and reverse-geocodes positions
 * into city, district and address text. onCreate must run first because it creates aMap and
 * geocodeSearch. enableMyLocation then registers the marker and camera listeners. Each finished
 * camera move saves its target and starts an asynchronous reverse geocode. onRegeocodeSearched
 * stores the names through PreferenceUtil, refreshes the marker and posts RxBus events 42 or 43.
 * The flags firstCameraChange, userMoved and autoLocate, plus addressName, carry state between
 * these callbacks.
 */
package com.brareria.ppy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.MapBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.MapInfoWindowAdapter;

import java.io.File;

/**
 * 高德地图控制类
 */
public class LocationMapController implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * True until the first onCameraChangeFinish. That first callback geocodes the camera target
     * itself, and later ones geocode the center marker's position.
     */
    private boolean firstCameraChange = true;
    /**
     * Set by camera callbacks and by the public move methods. confirmSelection saves and recenters
     * only when this is true. The first changed address seen while autoLocate is set clears it.
     */
    private boolean userMoved;
    private AMap aMap;
    TextureMapView mapView;
    Context context;
    private LatLng selectedLatLng;
    private int unusedState;
    private LatLng currentLatLng;
    private LatLonPoint currentPoint;
    private GeocodeSearch geocodeSearch;
    private RegeocodeQuery regeocodeQuery;
    /**
     * Last address text from onRegeocodeSearched; refreshInfoWindow puts it into the center
     * marker's info window.
     */
    private String addressName;
    private String cityName = "";
    private String districtName = "";
    private Marker locationMarker;
    private MapBean mapBean;
    private MapInfoWindowAdapter infoWindowAdapter;
    private Marker centerMarker;
    private ViewCallback callback;
    private String provinceName;
    /**
     * When true, the next changed address is posted with its text in event 42 and the flag drops
     * to false. confirmSelection sets it back to true.
     */
    private boolean autoLocate = true;


    public LocationMapController(Context context, TextureMapView mapView, ViewCallback callback) {
        this.context = context;
        this.callback = callback;
        this.mapView = mapView;
    }

    /**
     * Must precede every other map call: aMap and geocodeSearch stay null until here, and initMap
     * needs aMap.
     */
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        initMap();
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onResume() {
        if (mapView != null)
            mapView.onResume();
    }

    public void onPause() {
        if (mapView != null)
            mapView.onPause();
    }

    /**
     * Removes the map's overlays, but centerMarker keeps its reference, so updateCenterMarker will
     * not add a new marker afterwards.
     */
    public void clear() {
        if (aMap != null)
            aMap.clear();
    }

    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
    }


    private void initMap() {
        infoWindowAdapter = new MapInfoWindowAdapter(context);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setLogoBottomMargin(-300);
        // The custom style is applied only when the app's external files directory is available,
        // and it is read from style.data in that directory.
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            String path = file.getAbsolutePath() + File.separator + "style.data";
            aMap.setCustomMapStylePath(path);
            aMap.setMapCustomEnable(true);
        }
    }

    public void enableMyLocation() {
        MyLocationStyle style = new MyLocationStyle();
        // Location updates come every 3000 ms. The accuracy circle uses a resource color with a
        // fully transparent stroke (ARGB 0x00000000).
        style.interval(3000);
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        style.radiusFillColor(AMTApplication.getInstance().getResources().getColor(R.color.color_69c1e1f6));
        style.strokeColor(0x00000000);
        style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AMTApplication.getInstance().getResources(),
                R.mipmap.my_location_icon)));
        style.showMyLocation(true);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
        // Camera and marker callbacks start only after this call, so the geocoding chain driven by
        // onCameraChangeFinish cannot begin earlier.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Creates the center marker once, placing it by screen pixels 40 dp above where the camera
     * target falls. It then refreshes the marker's info window with the current addressName.
     */
    public void updateCenterMarker() {
        if (centerMarker == null) {
            LatLng latLng = aMap.getCameraPosition().target;
            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon)).setFlat(false).draggable(false);
            centerMarker = aMap.addMarker(options);
            Point point = aMap.getProjection().toScreenLocation(latLng);
            if (point != null)
                centerMarker.setPositionByPixels(point.x, point.y - SystemUtils.dpToPx(40.0F));
        }
        // On the first call the marker holds no object yet, so refreshInfoWindow creates a
        // MapBean. Later calls reuse and update the stored one.
        mapBean = (MapBean) centerMarker.getObject();
        refreshInfoWindow();
    }

    private void refreshInfoWindow() {
        if (mapBean == null)
            mapBean = new MapBean(addressName);
        else
            mapBean.setContent(addressName);
        centerMarker.setObject(mapBean);
        centerMarker.showInfoWindow();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        LatLng latLng = position.target;
        // Every finished move, including the first, saves the target as strings so
        // restoreLastAppointment can parse them back with Double.parseDouble.
        PreferenceUtil.put("APPOINTMENT_KEY_LAT", Double.toString(latLng.latitude));
        PreferenceUtil.put("APPOINTMENT_KEY_LON", Double.toString(latLng.longitude));
        if (!firstCameraChange) {
            userMoved = true;
            currentLatLng = position.target;
            // Geocodes the center marker's map position rather than the camera target. If the
            // marker does not exist yet, nothing is geocoded.
            searchAddressAtMarker();
        } else {
            if (currentPoint == null)
                currentPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            else {
                currentPoint.setLatitude(latLng.latitude);
                currentPoint.setLongitude(latLng.longitude);
            }
            searchAddress(currentPoint);
        }
        // Cleared after either branch, so only the very first callback takes the camera-target
        // path.
        firstCameraChange = false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    public void confirmSelection() {
        // When taken, the zoom-18 camera move ends in onCameraChangeFinish, which geocodes again,
        // and autoLocate makes that result post its address in event 42. Otherwise event 44 is
        // posted with an empty string.
        if (userMoved && selectedLatLng != null) {
            PreferenceUtil.put("SEL_KEY_LAT", Double.toString(selectedLatLng.latitude));
            PreferenceUtil.put("SEL_KEY_LON", Double.toString(selectedLatLng.longitude));
            autoLocate = true;
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedLatLng, 18.0f, 0.0f, 0.0f)));
        } else {
            RxBus.getDefault().post(44, "");
        }
    }

    private void searchAddressAtMarker() {
        if (centerMarker != null) {
            currentLatLng = centerMarker.getPosition();
            if (currentPoint == null)
                currentPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
            else {
                currentPoint.setLatitude(currentLatLng.latitude);
                currentPoint.setLongitude(currentLatLng.longitude);
            }
            searchAddress(currentPoint);
        }
    }

    public void searchAddress(LatLonPoint point) {
        // One query object is reused: each call resets the point, the 100 m radius and the AMAP
        // coordinate type. The result arrives later in onRegeocodeSearched.
        if (regeocodeQuery == null)
            regeocodeQuery = new RegeocodeQuery(point, 100.0f, GeocodeSearch.AMAP);
        else {
            regeocodeQuery.setPoint(point);
            regeocodeQuery.setRadius(100.0f);
            regeocodeQuery.setLatLonType(GeocodeSearch.AMAP);
        }
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    public void zoomToBounds(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(GeoUtils.toLatLng(mStartPoint))
                .include(GeoUtils.toLatLng(mEndPoint))
                .build();
        // context must be an Activity for this cast. Padding scales with the display: on a 1080 ×
        // 1920 display the four padding arguments are 216, 384, 216 and 960 pixels.
        Point point = new Point();
        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        LogUtils.logDebug("point============" + point.x + ":::" + point.y);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, point.x / 5, point.y / 5, point.x / 5, point.y / 2));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        String address;
        LogUtils.logDebug("rCode================" + rCode);

        // Only rCode 1000 counts as success. Any other code stores KEY_LOCATION_SUC as false and
        // refreshes the marker with the previous addressName.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                // These fields persist across results. A success without an address keeps the
                // earlier names and uses the fixed current-position string.
                cityName = regeocodeAddress.getCity();
                districtName = regeocodeAddress.getDistrict();
                provinceName = regeocodeAddress.getProvince();
                PreferenceUtil.put("KEY_CITY_NAME", cityName);
                PreferenceUtil.put("KEY_AREA_NAME", districtName);
                address = GeoUtils.formatAddress(regeocodeAddress, context);
            } else {
                address = context.getString(R.string.amap_current_position);
            }

            // City and district start empty, so a first result without an address stores the
            // address text alone.
            PreferenceUtil.put("KEY_LOCATION_ADDRESS", cityName + districtName + address);
            LogUtils.logDebug("addressName==============" + address + "::::" + addressName + "::::" + autoLocate);

            // A repeated address posts 43 and returns before the marker, event 42 and
            // KEY_LOCATION_SUC are touched.
            if (TextUtils.equals(address, addressName)) {
                RxBus.getDefault().post(43, "");
                return;
            } else {
                addressName = address;
            }

            // The first changed address after construction or after confirmSelection clears
            // userMoved and sends the address in event 42. Later changes send event 42 with an
            // empty string.
            if (autoLocate) {
                autoLocate = false;
                userMoved = false;
                updateCenterMarker();
                RxBus.getDefault().post(42, addressName);
            } else {
                updateCenterMarker();
                RxBus.getDefault().post(42, "");
            }
            LogUtils.logDebug("startName==============" + addressName + ":::" + cityName + ":::" + provinceName);
            PreferenceUtil.put("KEY_LOCATION_SUC", true);
        } else {
            PreferenceUtil.put("KEY_LOCATION_SUC", false);
            updateCenterMarker();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Uses only the first forward-geocode match. It updates the province, city and district
        // fields but persists only the city name.
        if (rCode == 1000 && result != null) {
            if (result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                provinceName = address.getProvince();
                cityName = address.getCity();
                districtName = address.getDistrict();
                PreferenceUtil.put("KEY_CITY_NAME", cityName);
            }
        }
    }


    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes every marker click, so the map's default click handling does not
        // run.
        return true;
    }

    /**
     * userMoved and selectedLatLng are set before confirmSelection, so its save-and-move branch is
     * always taken. currentPoint is replaced only afterwards.
     */
    public void setSelectedLocation(double lat, double lng) {
        selectedLatLng = new LatLng(lat, lng);
        userMoved = true;
        currentLatLng = selectedLatLng;
        confirmSelection();
        currentPoint = new LatLonPoint(lat, lng);
    }

    public void moveToCoordinate(double lat, double lng) {
        userMoved = true;
        currentLatLng = new LatLng(lat, lng);
        currentPoint = new LatLonPoint(lat, lng);
        // The geocode starts before the camera moves. When the move finishes, onCameraChangeFinish
        // geocodes the marker position again unless it is the first callback.
        searchAddress(currentPoint);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 18.0f, 0.0f, 0.0f)));
    }

    public void restoreLastAppointment() {
        // Acts only when the last reverse geocode failed; the default of true means nothing
        // happens before any result is stored. Missing coordinates default to "0", which gives
        // latitude and longitude 0.
        boolean locationSuc = (Boolean) PreferenceUtil.get("KEY_LOCATION_SUC", true);
        if (!locationSuc) {
            double lat = Double.parseDouble((String) PreferenceUtil.get("APPOINTMENT_KEY_LAT", "0"));
            double lng = Double.parseDouble((String) PreferenceUtil.get("APPOINTMENT_KEY_LON", "0"));
            userMoved = true;
            currentLatLng = new LatLng(lat, lng);
            currentPoint = new LatLonPoint(lat, lng);
            searchAddress(currentPoint);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 18.0f, 0.0f, 0.0f)));
        }
    }

    /**
     * With a null location it geocodes currentPoint and recenters on currentLatLng, so both must
     * already be set by an earlier move.
     */
    private void moveToLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            LogUtils.logDebug("LOCATION_KEY_LAT===========" + lat + ":::" + lng);
            PreferenceUtil.put("APPOINTMENT_KEY_LAT", Double.toString(lat));
            PreferenceUtil.put("APPOINTMENT_KEY_LON", Double.toString(lng));
            PreferenceUtil.put("SEL_KEY_LAT", Double.toString(lat));
            PreferenceUtil.put("SEL_KEY_LON", Double.toString(lng));
            selectedLatLng = new LatLng(lat, lng);
            currentLatLng = selectedLatLng;
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedLatLng, 18.0f, 0.0f, 0.0f)));
            // 位置
            currentPoint = new LatLonPoint(lat, lng);
            searchAddress(currentPoint);
        } else {
            searchAddress(currentPoint);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 18.0f, 0.0f, 0.0f)));
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }
}
