/*
 * Static helpers for later platform APIs covering remote views, display rounded corners, job stop
 * reasons, mock locations and location requests. Most of them only forward. getRoundedCornerInfo
 * converts a platform RoundedCorner into a RoundedCornerInfo, and getStopReason narrows the job's
 * stop reason to a fixed range. buildLocationRequest turns LocationOptions into a LocationRequest
 * and fills in defaults for the fields the options do not carry.
 */
package compat.platform;

import common.LocationListenerWrapper;

import android.app.job.JobParameters;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.view.Display;
import android.view.RoundedCorner;
import android.widget.RemoteViews;

import androidx.work.impl.background.systemjob.SystemJobService;

import app.health.aggregate.Helpers;

import java.util.Map;

import location.LocationCallback;

import locationcompat.LocationOptions;

import display.RoundedCornerInfo;

public abstract class PlatformApi {
    public static void addStableView(RemoteViews remoteViews, int viewId, RemoteViews nestedView, int stableId) {
        remoteViews.addStableView(viewId, nestedView, stableId);
    }

    /**
     * The platform constructor takes a map from size to layout and shows the entry that fits the
     * widget's current size.
     */
    public static RemoteViews newRemoteViews(Map map) {
        return new RemoteViews(map);
    }

    /**
     * Returns null below API 31, and also when the display reports no corner for cornerId.
     */
    public static RoundedCornerInfo getRoundedCornerInfo(Display display, int cornerId) {
        int position;
        if (Build.VERSION.SDK_INT >= 31) {
            RoundedCorner roundedCorner = display.getRoundedCorner(cornerId);
            if (roundedCorner != null) {
                int radius = roundedCorner.getRadius();
                Point center = roundedCorner.getCenter();
                int cornerPosition = roundedCorner.getPosition();
                // The nested tests map platform positions 0 to 3 onto the same numbers. For
                // example, 2 passes the tests for 0 and 1, is set to 2, fails the third test and
                // returns with 2. Any value outside 0 to 3 throws IllegalArgumentException.
                if (cornerPosition != 0) {
                    position = 1;
                    if (cornerPosition != 1) {
                        position = 2;
                        if (cornerPosition != 2) {
                            position = 3;
                            if (cornerPosition != 3) {
                                throw new IllegalArgumentException(Helpers.concatInt(cornerPosition, "Invalid position: "));
                            }
                        }
                    }
                    return new RoundedCornerInfo(position, radius, center);
                }
                // Position 0 skips the nested tests and is built here.
                position = 0;
                return new RoundedCornerInfo(position, radius, center);
            }
        }
        return null;
    }

    public static int getStopReason(JobParameters jobParameters) {
        int stopReason = jobParameters.getStopReason();
        String tag = SystemJobService.g;
        // Reasons 1 through 15 come back unchanged. Any other value, including 0 or a code above
        // 15, becomes -512.
        switch (stopReason) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return stopReason;
            default:
                return -512;
        }
    }

    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    /**
     * The parameter order differs from the constructor's: packageName goes first, followed by
     * layoutId and viewId.
     */
    public static RemoteViews newPackageRemoteViews(int layoutId, int viewId, String packageName) {
        return new RemoteViews(packageName, layoutId, viewId);
    }

    public static void requestLocationUpdates(LocationManager locationManager, String provider, LocationRequest locationRequest, LocationListenerWrapper locationListener, LocationCallback callback) {
        locationManager.requestLocationUpdates(provider, locationRequest, locationListener, callback);
    }

    public static LocationRequest buildLocationRequest(LocationOptions locationOptions) {
        long intervalMillis = locationOptions.intervalMillis;
        LocationRequest.Builder builder = new LocationRequest.Builder(intervalMillis).setQuality(locationOptions.quality);
        // -1 means no minimum was set, so the request interval is used instead. With an interval
        // of 10000 and a minimum of -1 the minimum becomes 10000; with a minimum of 2000 it stays
        // 2000.
        long minIntervalMillis = locationOptions.minIntervalMillis;
        // A duration of Long.MAX_VALUE and a cap of Integer.MAX_VALUE updates put no time or count
        // limit on the request. A maximum update delay of 0 turns off batched delivery.
        return builder.setMinUpdateIntervalMillis((minIntervalMillis != -1 ? minIntervalMillis : intervalMillis)).setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE).setMinUpdateDistanceMeters(locationOptions.minDistanceMeters).setMaxUpdateDelayMillis(0L).build();
    }
}
