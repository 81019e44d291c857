/*
 * Caches the device's last known coordinates and city in volatile static fields filled by a
 * background task. Getters start that task when the cached value is missing and return at once
 * with whatever is cached, so a first call usually returns null and later calls see the result.
 * The task picks the most accurate last known fix among enabled providers and stores it. It then
 * reverse-geocodes the fix on the same thread to set city.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.meta.android.mpg.common.api.auth.UserSession;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 位置信息获取工具，负责获取经纬度与反地理编码城市信息。
 */
public final class LocationUtil {
    private static final String TAG = "";
    private static volatile Double latitude;
    private static volatile Double longitude;
    private static volatile String city;

    public static String getCity(Context context) {
        if (TextUtils.isEmpty(city)) {
            // Every call while city is empty schedules another request; concurrent requests are
            // not deduplicated.
            requestLocation(context);
        }
        return city;
    }

    public static String getLatitude(Context context) {
        if (longitude == null) {
            requestLocation(context);
        }
        // Converts the boxed Double to its decimal string, or null if no fix has been stored yet.
        return latitude == null ? null : latitude.toString();
    }

    public static String getLongitude(Context context) {
        if (longitude == null) {
            requestLocation(context);
        }
        return longitude == null ? null : longitude.toString();
    }

    private static void reverseGeocode() {
        Geocoder geocoder = new Geocoder(UserSession.getInstance().getContext(), Locale.getDefault());
        try {
            // Asks for at most one address; getFromLocation blocks, and this method is reached
            // only from the background task.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (!addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
                Logger.log(new Object[]{TAG, city});
            }
        } catch (IOException e) {
            Logger.log(new Object[]{TAG, e.toString()});
            e.printStackTrace();
        }
    }

    private static void requestLocation(final Context context) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("ResourceType") LocationManager locationManager =
                            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        List<String> providers = locationManager.getProviders(true);
                        Location bestLocation = null;
                        // Skips providers with no cached fix; among the rest it keeps the smallest
                        // accuracy radius, so 12 m beats 40 m.
                        for (String provider : providers) {
                            Location l = locationManager.getLastKnownLocation(provider);
                            if (l == null) {
                                continue;
                            } else if (bestLocation == null) {
                                bestLocation = l;
                            } else if (l.getAccuracy() < bestLocation.getAccuracy()) {
                                bestLocation = l;
                            }
                        }
                        if (bestLocation != null) {
                            // Coordinates are replaced only when some provider has a fix;
                            // otherwise the previous values stay.
                            longitude = bestLocation.getLongitude();
                            latitude = bestLocation.getLatitude();
                            reverseGeocode();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.log(new Object[]{TAG, e.toString()});
                }
            }
        });
    }
}
