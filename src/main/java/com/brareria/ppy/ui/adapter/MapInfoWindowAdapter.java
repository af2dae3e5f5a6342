/*
 * Builds the AMap marker info window. Both callbacks record the tapped marker's attached object,
 * then inflate a new view whose title shows that object's text. The recorded object is instance
 * state shared by updateMarker and buildWindowView, so it must be set right before each build.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.brareria.ppy.R;
import com.brareria.ppy.bean.MapBean;

/**
 * 地图信息窗
 */

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private LayoutInflater inflater;
    private Object markerObject;

    public MapInfoWindowAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        updateMarker(marker);
        return buildWindowView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        updateMarker(marker);
        return buildWindowView();
    }

    private void updateMarker(Marker marker) {
        markerObject = marker.getObject();
    }

    @NonNull
    private View buildWindowView() {
        // Inflated without a parent on every call. No view is cached between markers.
        View view = inflater.inflate(R.layout.amap_window_info, null);
        TextView titleView = view.findViewById(R.id.title_tv);
        // A MapBean shows its content and a String shows itself. Any other object, or null, leaves
        // the title as inflated.
        if (markerObject != null && markerObject instanceof MapBean) {
            titleView.setText(((MapBean) markerObject).getContent() + "");
        } else if (markerObject != null && markerObject instanceof String) {
            titleView.setText((String) markerObject);
        }
        return view;
    }
}
