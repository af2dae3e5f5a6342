/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a TextureMapView. Camera changes (moveCamera, animateCamera, a pan) are reported to
 * the OnCameraChangeListener on the main thread; with my-location enabled, fixes from the
 * device's LocationManager go to the OnMyLocationChangeListener and, for the following types of
 * MyLocationStyle, move the camera.
 */
public class AMap {

    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents in a plain frame. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        /** The camera is moving (every step of a pan, once for a move). */
        void onCameraChange(CameraPosition position);

        /** The camera has come to rest here. */
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** true when the click is handled; otherwise the marker's info window is shown. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    /** A new map looks at the centre of Beijing at city scale. */
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private static final String STATE_LATITUDE = "amap_camera_latitude";
    private static final String STATE_LONGITUDE = "amap_camera_longitude";
    private static final String STATE_ZOOM = "amap_camera_zoom";
    private static final String STATE_TILT = "amap_camera_tilt";
    private static final String STATE_BEARING = "amap_camera_bearing";

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = DEFAULT_CAMERA;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocationClient locationClient;
    private Location myLocation;
    private boolean paused;
    private boolean destroyed;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private String customMapStylePath;
    private boolean mapCustomEnable;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public Projection getProjection() {
            return AMap.this.getProjection();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker)) {
                infoWindowMarker = marker;
                infoWindowView = buildInfoWindow(marker);
                view.invalidate();
            }
        }

        @Override
        public void redraw() {
            view.invalidate();
        }
    };

    private final AMapLocationListener myLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Errors (no permission, no fix) leave the point where it was.
            if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            myLocation = location;
            view.invalidate();
            int type = myLocationStyle.getMyLocationType();
            if (type >= MyLocationStyle.LOCATION_TYPE_LOCATE && type <= MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE) {
                changeCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                        camera.zoom, camera.tilt, camera.bearing));
            }
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The projection of the current camera. Before the view is laid out it is taken to fill the
     * screen.
     */
    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    /**
     * Nothing in this map or its view reads these settings, so changing them alters no gesture or
     * control, unlike the served SDK, whose UiSettings turn its gestures and on-map controls on
     * and off.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            changeCamera(update.apply(camera, width(), height(), density()));
        }
    }

    /**
     * Goes straight to the new position, as moveCamera does, with the same callbacks.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /**
     * Kept only: the view draws a plain background, so no style file is read.
     */
    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    /**
     * The flag is only stored and nothing here reads it, so no custom style is turned on or off,
     * unlike the served SDK, where this call switches the custom map style.
     */
    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (style == null) {
            return;
        }
        myLocationStyle = style;
        if (myLocationEnabled && !paused && !destroyed) {
            startMyLocation();
        }
    }

    /**
     * Starts (true) or stops locating the device for the my-location point.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && !paused && !destroyed) {
            startMyLocation();
        } else if (!enabled) {
            stopMyLocation();
            myLocation = null;
            view.invalidate();
        }
    }

    private void startMyLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(view.getContext());
            locationClient.setLocationListener(myLocationListener);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(false);
        option.setInterval(myLocationStyle.getInterval());
        // Types SHOW and LOCATE locate once; the others every interval.
        option.setOnceLocation(myLocationStyle.getMyLocationType() <= MyLocationStyle.LOCATION_TYPE_LOCATE);
        locationClient.stopLocation();
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    private void stopMyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private void changeCamera(CameraPosition position) {
        if (destroyed || position == null || position.target == null) {
            return;
        }
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)),
                position.tilt, position.bearing);
        view.invalidate();
        final CameraPosition reported = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(reported);
                    onCameraChangeListener.onCameraChangeFinish(reported);
                }
            }
        });
    }

    /**
     * A finger moved the map by (dx, dy) pixels.
     */
    void panBy(float dx, float dy) {
        Point center = new Point(Math.round(width() / 2f - dx), Math.round(height() / 2f - dy));
        LatLng target = getProjection().fromScreenLocation(center);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * The finger that panned the map has lifted.
     */
    void panFinished() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * A tap at (x, y): a marker under it is clicked (its info window shown unless the listener
     * handles the click); a tap on the bare map hides the info window.
     */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = marker.getScreenPosition();
            if (point == null) {
                continue;
            }
            int[] size = iconSize(marker);
            if (x >= point.x - size[0] / 2f && x <= point.x + size[0] / 2f && y >= point.y - size[1] && y <= point.y) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        hideInfoWindow();
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindowView = null;
        view.invalidate();
    }

    private View buildInfoWindow(Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        if (contents == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            contents = title;
        }
        if (contents == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        int padding = Math.round(8 * density());
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    /**
     * Width and height of the marker's icon in pixels (a default pin when it has none).
     */
    private int[] iconSize(Marker marker) {
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(view.getResources()) : null;
        if (icon != null) {
            return new int[]{icon.getWidth(), icon.getHeight()};
        }
        int pin = Math.round(16 * density());
        return new int[]{pin, pin};
    }

    /**
     * Draws the my-location point, the markers and the info window over the background.
     */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        if (myLocationEnabled && myLocation != null && myLocationStyle.isMyLocationShowing()) {
            LatLng here = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            Point point = projection.toScreenLocation(here);
            if (myLocation.hasAccuracy()) {
                float radius = projection.metersToPixels(myLocation.getAccuracy(), here.latitude);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(myLocationStyle.getRadiusFillColor());
                canvas.drawCircle(point.x, point.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density());
                paint.setColor(myLocationStyle.getStrokeColor());
                canvas.drawCircle(point.x, point.y, radius, paint);
            }
            Bitmap icon = myLocationStyle.getMyLocationIcon() != null
                    ? myLocationStyle.getMyLocationIcon().getBitmap(view.getResources()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(point.x, point.y, 8 * density(), paint);
                paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
                canvas.drawCircle(point.x, point.y, 6 * density(), paint);
            }
        }
        for (Marker marker : markers) {
            Point point = marker.getScreenPosition();
            if (point == null) {
                continue;
            }
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(view.getResources()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xe5, 0x39, 0x35));
                float r = 8 * density();
                canvas.drawCircle(point.x, point.y - r, r, paint);
            }
        }
        Point anchor = infoWindowMarker != null ? infoWindowMarker.getScreenPosition() : null;
        if (infoWindowView != null && anchor != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoWindowView.measure(unspecified, unspecified);
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            infoWindowView.layout(0, 0, w, h);
            canvas.save();
            canvas.translate(anchor.x - w / 2f, anchor.y - iconSize(infoWindowMarker)[1] - h);
            infoWindowView.draw(canvas);
            canvas.restore();
        }
    }

    void onResume() {
        paused = false;
        if (myLocationEnabled && !destroyed) {
            startMyLocation();
        }
    }

    void onPause() {
        paused = true;
        stopMyLocation();
    }

    void onDestroy() {
        destroyed = true;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        infoWindowMarker = null;
        infoWindowView = null;
        onCameraChangeListener = null;
        onMarkerClickListener = null;
        onMyLocationChangeListener = null;
    }

    void saveState(Bundle out) {
        out.putDouble(STATE_LATITUDE, camera.target.latitude);
        out.putDouble(STATE_LONGITUDE, camera.target.longitude);
        out.putFloat(STATE_ZOOM, camera.zoom);
        out.putFloat(STATE_TILT, camera.tilt);
        out.putFloat(STATE_BEARING, camera.bearing);
    }

    void restoreState(Bundle saved) {
        if (saved != null && saved.containsKey(STATE_LATITUDE)) {
            camera = new CameraPosition(new LatLng(saved.getDouble(STATE_LATITUDE), saved.getDouble(STATE_LONGITUDE)),
                    saved.getFloat(STATE_ZOOM), saved.getFloat(STATE_TILT), saved.getFloat(STATE_BEARING));
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : displayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : displayMetrics().heightPixels;
    }

    private float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return view.getResources().getDisplayMetrics();
    }
}
