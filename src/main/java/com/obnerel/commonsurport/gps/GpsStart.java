/*
 * Wraps the system LocationManager to keep at most one location listener registered. startGps
 * removes any earlier listener, picks the best enabled provider for fine accuracy at low power,
 * and requests updates for the new listener. stopGps unregisters the listener. destoyGps also
 * drops the manager reference, so it is meant to be the final call. getLastLocationVal reads a
 * cached fix as "latitude/longitude" text.
 */
package com.obnerel.commonsurport.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;

public class GpsStart {
    private static final String TAG = "GpsStart";

    private Context mContext = null;

    private LocationManager locationManager = null;

    private GpsListener mGpsListener;

    public GpsStart(Context context) {
        mContext = context;
        MLog.d(TAG, "GpsStart()");
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startGps(GpsListener gpsListener) {
        MLog.d(TAG, "startGps()");
        // Stopping first ensures that a repeated start never leaves the previous listener still
        // registered.
        stopGps();

        mGpsListener = gpsListener;
        Criteria criteria = getCriteria();
        if (criteria != null) {
            // With true, only enabled providers are considered, and null comes back when none fit,
            // in which case nothing is registered.
            String bestProvidor = locationManager.getBestProvider(criteria, true);
            if (bestProvidor != null) {
                if (mGpsListener != null) {
                    // Updates come at most every 60000 ms (one minute) and only after a move of at
                    // least 1 meter.
                    locationManager.requestLocationUpdates(bestProvidor, 60000, 1.0f, mGpsListener);
                }
            }
        }
    }

    public void stopGps() {
        if (mGpsListener != null) {
            locationManager.removeUpdates(mGpsListener);
            mGpsListener = null;
        }
    }

    public void destoyGps() {
        if (mGpsListener != null) {
            locationManager.removeUpdates(mGpsListener);
            mGpsListener = null;
        }
        if (locationManager != null) {
            locationManager = null;
        }
    }

    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        return criteria;
    }

    /**
     * Returns null for an empty provider name or when there is no cached fix. For example,
     * latitude 31.5 and longitude 120.25 give "31.5/120.25".
     */
    public String getLastLocationVal(String proverder) {
        String val = null;

        if (!NullUtil.isNull(proverder)) {
            Location location = locationManager.getLastKnownLocation(proverder);
            if (location != null) {
                val = location.getLatitude() + "/" + location.getLongitude();
            }
        }

        return val;
    }

}
