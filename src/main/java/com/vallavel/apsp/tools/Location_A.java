/*
 * Wraps an AMap location client built on the app-wide Apsp.context, with this object registered as
 * its listener. setLocation(true) builds a fresh option using the mode chosen by locationMode,
 * then starts locating. Callbacks reach onLocationChanged, which forwards them only while
 * isLocation is true and a listener is set. onDestroy releases the client.
 */
package com.vallavel.apsp.tools;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vallavel.apsp.Apsp;

/**
 * AMap location. setLocation(true) starts locating with the chosen mode, false stops it; each
 * fix goes to the listener's onSuccess, each error (error code not 0) to onFailed.
 */
public class Location_A implements AMapLocationListener {
    private final AMapLocationClient client = new AMapLocationClient(Apsp.context);
    /**
     * Index into AMapLocationMode: 0 battery saving, 1 device sensors, 2 high accuracy.
     */
    private int locationMode = 2;
    private boolean isLocation;
    private LocationListener listener;

    public Location_A() {
        client.setLocationListener(this);
    }

    public int getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(int locationMode) {
        // Takes effect at the next setLocation(true); values outside 0 to 2 make the values()
        // lookup there throw.
        this.locationMode = locationMode;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean location) {
        // Set before starting so the first fixes are forwarded, and cleared on stop so late
        // callbacks are dropped.
        isLocation = location;
        if (location) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.values()[locationMode]);
            client.setLocationOption(option);
            client.startLocation();
        } else {
            client.stopLocation();
        }
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void onDestroy() {
        client.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Results with no listener, or after stopping, are dropped.
        if (listener == null || !isLocation) {
            return;
        }
        if (location != null && location.getErrorCode() == 0) {
            listener.onSuccess(location);
        } else {
            // A null location also lands here, so onFailed must accept null.
            listener.onFailed(location);
        }
    }

    public interface LocationListener {
        void onSuccess(AMapLocation location);

        void onFailed(AMapLocation location);
    }
}
