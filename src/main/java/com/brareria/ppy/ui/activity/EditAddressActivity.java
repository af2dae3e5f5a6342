/*
 * Adds a new appointment address or edits a saved one on a map, with the map's lifecycle passed on
 * to a LocationMapController. Location permission is asked on open, and a granted answer starts a
 * LocationHelper whose fix comes back over RxBus to locationResult. That method stores
 * coordinates, city and district in preferences, places the map, and asks the server for a city
 * id. The address text and coordinates to save come through setAddress on another bus code, and
 * they are kept in preferences and the lat/lon fields. Save sends an add or edit request, delete
 * goes through a confirmation dialog, and both post bus event 46 and close.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.TextureMapView;
import com.brareria.ppy.R;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.CityIdBean;
import com.brareria.ppy.callback.PermissionCallback;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.presenter.AddressEditRequest;
import com.brareria.ppy.presenter.AddressRequest;
import com.brareria.ppy.presenter.LocationUpdateRequest;
import com.brareria.ppy.presenter.DeleteAddressRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.LocationNoticeDialog;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.LocationHelper;
import com.brareria.ppy.util.LocationMapController;
import com.brareria.ppy.util.PermissionUtil;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

public class EditAddressActivity extends BaseActivity implements PermissionCallback {
    TextureMapView mapView;
    ImageView relocationIv;
    TextView saveTv;
    ImageView isDefaultIv;
    PublicTitle publicTitle;
    LocationHelper locationHelper;
    /**
     * Set true only by a successful fix; fetchGeocode returns early while it is false.
     */
    boolean locationReady = false;
    /**
     * Never set true in this class, so the permission-denied dialog in onPermissionState is only
     * reached if something else sets it.
     */
    boolean permissionPending = false;
    /**
     * Tags let onRequestSuccess and onRequestError tell the location, add, delete and edit replies
     * apart.
     */
    String locationTag = "location";
    boolean needLocateOnResume = false;
    AddressRequest addPresenter;
    DeleteAddressRequest delPresenter;
    AddressEditRequest editPresenter;
    String addTag = "AddAppointmentAddressPresenter";
    String delTag = "DelAppointmentAddressPresenter";
    String editTag = "EditAppointmentAddressPresenter";
    /**
     * Holds 1 when the address is the default and 0 otherwise; it is sent to the server as a
     * string.
     */
    int isDefault;
    LocationUpdateRequest geocodePresenter;
    private TitleHintDialog confirmDialog;
    boolean isEdit = false;
    AddressBean address;
    String addressId;
    private String cityName;
    private String lon;
    private String lat;
    /**
     * Lets setAddress use the saved address coordinates on its first call in edit mode only.
     */
    boolean firstLoad = true;
    LocationMapController locationPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarDarkFont(this, false);
        // Location permission is asked on open; the answer comes back through onPermissionState with
        // request code 41.
        PermissionUtil.requestPermissions(this, this, 41, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        // The request objects are built before the intent is read, so every click and bus handler
        // can use them without a null check.
        addPresenter = new AddressRequest(addTag, this);
        delPresenter = new DeleteAddressRequest(delTag, this);
        editPresenter = new AddressEditRequest(editTag, this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        // In edit mode the "address" extra must be present, or the getId call below throws.
        address = (AddressBean) intent.getSerializableExtra("address");
        // initData uses publicTitle, isDefaultIv and locationPresenter from initViews, so
        // initViews must have run first.
        if (isEdit) {
            addressId = address.getId();
            isDefault = address.getDefaultX();
            publicTitle.setTitleTv("编辑约会地点");
            publicTitle.setRightText(0, "删除");
            if (isDefault == 1) {
                isDefaultIv.setImageResource(R.mipmap.select_open);
            } else {
                isDefaultIv.setImageResource(R.mipmap.select_close);
            }
            // Centres the map on the saved address before any location fix arrives.
            locationPresenter.moveToCoordinate(address.getLatitude(), address.getLongitude());
            publicTitle.getRightTv().setVisibility(View.VISIBLE);
            publicTitle.getRightTv().setText("删除");
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_ff0054));
        } else {
            publicTitle.setTitleTv("添加约会地点");
            publicTitle.getRightTv().setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(publicTitle.getLeftIv(), this);
        ClickUtils.bindClick(publicTitle.getRightTv(), this);
        ClickUtils.bindClick(isDefaultIv, this);
        ClickUtils.bindClick(saveTv, this);
        ClickUtils.bindClick(relocationIv, this);
    }

    @Override
    public void onDestroy() {
        // The helper exists only after permission was granted, hence the null check.
        if (locationHelper != null) {
            locationHelper.destroyLocationClient();
        }
        locationPresenter.onDestroy();
        // Pairs with the register call in initViews, so bus events stop reaching a destroyed
        // activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 42, observeOnThread = EventThread.MAIN)
    public void setAddress(String detail) {
        if (!TextUtils.isEmpty(detail)) {
            PreferenceUtil.put("KEY_LOCATION_ADDRESS", locationPresenter.getCityName() + locationPresenter.getDistrictName()
                    + detail);
        }
        cityName = locationPresenter.getCityName();
        // In edit mode the first call keeps the saved coordinates. Later calls read the
        // appointment coordinates from preferences, where "0" means none was stored.
        if (isEdit && firstLoad) {
            firstLoad = false;
            lat = address.getLatitude() + "";
            lon = address.getLongitude() + "";
        } else {
            lat = (String) PreferenceUtil.get("APPOINTMENT_KEY_LAT", "0");
            lon = (String) PreferenceUtil.get("APPOINTMENT_KEY_LON", "0");

        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Reset on every open so the flag is true only after this screen gets a fix.
        PreferenceUtil.put("KEY_LOCATION_SUC", false);
        RxBus.getDefault().register(this);
        mapView = findViewById(R.id.map);
        relocationIv = findViewById(R.id.relocation_iv);
        saveTv = findViewById(R.id.save_tv);
        isDefaultIv = findViewById(R.id.is_default_iv);
        publicTitle = findViewById(R.id.public_title_fl);
        // Paints the save button with a left-to-right three-colour gradient.
        GradientUtils.setGradient(saveTv, 0, 0, 50, 0,
                R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        locationPresenter = new LocationMapController(this, mapView, new ViewCallback() {
            @Override
            public void onViewClick(View v, Object tag) {

            }
        });
        // The map controller gets onCreate here and onResume, onPause, onSaveInstanceState and
        // onDestroy below, so the map view follows the activity lifecycle.
        locationPresenter.onCreate(savedInstanceState);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void netChange(String netType) {
        locationPresenter.restoreLastAppointment();
    }

    @Override
    protected void onResume() {
        locationPresenter.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        locationPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        locationPresenter.onPause();
        super.onPause();
    }

    @RxSubscribe(code = 47, observeOnThread = EventThread.MAIN)
    public void delAddress(String tab) {
        delPresenter.deleteAddress(addressId, isDefault + "");
    }

    @Override
    public void onViewClick(View v, Object tag) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_title_right) {
            // Sends nothing yet; the request starts only from delAddress.
            showConfirmDialog(47, getString(R.string.del_address_hint_title), getString(R.string.del_address_hint),
                    getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2"
            );
        } else if (id == R.id.relocation_iv) {
            locationPresenter.confirmSelection();
        } else if (id == R.id.save_tv) {
            if (isEdit) {
                // The address text comes from preferences, and longitude is passed before latitude
                // in both requests.
                editPresenter.editAddress(addressId, (String) PreferenceUtil.get("KEY_LOCATION_ADDRESS", ""), lon, lat, isDefault + "");
            } else {
                addPresenter.saveAddress((String) PreferenceUtil.get("KEY_LOCATION_ADDRESS", ""), lon, lat, isDefault + "");
            }
        } else if (id == R.id.is_default_iv) {
            // Flips between 1 and 0; any value other than 0 becomes 0, with the icon updated to
            // match.
            if (isDefault == 0) {
                isDefaultIv.setImageResource(R.mipmap.select_open);
                isDefault = 1;
            } else {
                isDefaultIv.setImageResource(R.mipmap.select_close);
                isDefault = 0;
            }
        }
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onError(String tag) {

    }

    @Override
    public void onRequestError(String tag, String errCode, String msg) {
        // Location update failures stay silent; the toast is shown for the other requests.
        if (!TextUtils.equals(locationTag, tag)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (TextUtils.equals(addTag, tag) || TextUtils.equals(editTag, tag)) {
            ToastUtils.show("地址已保存");
            // Add and edit share one result: toast, bus event 46, then the screen closes.
            RxBus.getDefault().post(46, "");
            finish();
        } else if (TextUtils.equals(delTag, tag)) {
            ToastUtils.show("地址已删除");
            RxBus.getDefault().post(46, "");
            finish();

        } else if (TextUtils.equals(locationTag, tag)) {
            // The location reply is expected to be a CityIdBean, and its city id is stored for
            // later use.
            PreferenceUtil.put("KEY_CITY_ID", ((CityIdBean) data).getCity_id());
        }
    }

    @Override
    public void onPermissionState(int requestCode, int permissionState) {
        // 41 is the request code used in initData, and a state of 1 starts locating. The helper is
        // built with 45, which is the bus code locationResult listens on.
        if (requestCode == 41) {
            if (permissionState == 1) {
                if (locationHelper == null) {
                    locationHelper = new LocationHelper(45);
                }
                locationHelper.startLocating();
            } else {
                locationReady = false;
                if (permissionPending) {
                    if (permissionState == 3) {
                        LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
                        dialog.show();
                    }
                }
            }
            // Both flags are cleared after any answer to request 41.
            permissionPending = false;
            needLocateOnResume = false;
        }
    }

    public void showConfirmDialog(int code, String title, String hint, String cancel, String submit, Object result) {
        // A new dialog is built only when none is showing, so repeated taps don't stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new TitleHintDialog(this, code, title,
                    hint,
                    cancel,
                    submit,
                    true);
            confirmDialog.setResult(result);
            confirmDialog.show();
        }
    }

    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation result) {
        // A fix counts as successful only when its error info is exactly "success". Other results
        // are handled only for the two error codes below and are otherwise ignored.
        if (result != null && "success".equals(result.getErrorInfo())) {
            String apLat = Double.toString(result.getLatitude());
            String apLon = Double.toString(result.getLongitude());
            // The same coordinates go under the SEL keys, which fetchGeocode reads, and the
            // APPOINTMENT keys, which setAddress reads.
            PreferenceUtil.put("SEL_KEY_LAT", apLat);
            PreferenceUtil.put("SEL_KEY_LON", apLon);
            PreferenceUtil.put("APPOINTMENT_KEY_LAT", apLat);
            PreferenceUtil.put("APPOINTMENT_KEY_LON", apLon);
            cityName = result.getCity();
            PreferenceUtil.put("KEY_CITY_NAME", result.getCity());
            PreferenceUtil.put("KEY_AREA_NAME", result.getDistrict());
            locationPresenter.enableMyLocation();
            if (!locationReady && needLocateOnResume) {
                locationPresenter.onResume();
            }
            // Must be set before fetchGeocode, which returns early while it is false.
            locationReady = true;
            PreferenceUtil.put("KEY_LOCATION_SUC", true);
            RxBus.getDefault().post(13, "");
            fetchGeocode(result.getCity(), result.getDistrict());
            // In edit mode the device position is marked but lat/lon and the camera stay on the
            // saved address. A new address uses the fix itself.
            if (isEdit) {
                lat = address.getLatitude() + "";
                lon = address.getLongitude() + "";
                locationPresenter.setSelectedLocation(result.getLatitude(), result.getLongitude());
                locationPresenter.moveToCoordinate(address.getLatitude(), address.getLongitude());
            } else {
                lat = apLat;
                lon = apLon;
                locationPresenter.setSelectedLocation(result.getLatitude(), result.getLongitude());
            }
            // The client is destroyed after the first good fix, so locating runs once per grant.
            locationHelper.destroyLocationClient();
        } else if (result != null && result.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
            showToast(R.string.location_service_hint);
            LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
            dialog.show();
        } else if (result != null && result.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO) {
            showToast(R.string.location_wifi_hint);
            // A Wi-Fi failure also clears locationReady, so no geocode request is sent until a
            // later fix succeeds.
            locationReady = false;
            LocationNoticeDialog dialog = new LocationNoticeDialog(this, 0, 1);
            dialog.show();
        }
    }

    private void fetchGeocode(String city, String district) {
        // Returns without a request if there is no fix, if the stored latitude is empty or "0", or
        // if city or district is empty. A fix stored as latitude "0" therefore never reaches the
        // server.
        if (!locationReady || TextUtils.isEmpty((String) PreferenceUtil.get("SEL_KEY_LAT", ""))
                || TextUtils.equals((String) PreferenceUtil.get("SEL_KEY_LAT", ""), "0")
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            return;
        }
        if (geocodePresenter == null) {
            geocodePresenter = new LocationUpdateRequest(locationTag, this);
        }
        // Reads the coordinates back from the SEL preferences rather than from the fix, so it
        // sends what locationResult just stored.
        geocodePresenter.updateLocation(false,
                (String) PreferenceUtil.get("SEL_KEY_LAT", ""),
                (String) PreferenceUtil.get("SEL_KEY_LON", ""),
                city, district);
    }
}
