// Stand-in for Google Play services location: hands location requests on to the platform
// LocationManager (GPS provider) of the client's context, on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    /** Forwards each platform fix to the app's listener. */
    private static final class Forwarder implements android.location.LocationListener {

        private final LocationManager locationManager;
        private final LocationListener listener;

        Forwarder(LocationManager locationManager, LocationListener listener) {
            this.locationManager = locationManager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

    FusedLocationProviderApi() {
    }

    /** Like the real one, this needs a location permission; LocationManager throws without it. */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Forwarder forwarder = new Forwarder(locationManager, listener);
        // Only the GPS provider is used, with the request's interval and no distance limit;
        // priority and fastest interval are ignored.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                forwarder, Looper.getMainLooper());
        forwarders.put(listener, forwarder);
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            forwarder.locationManager.removeUpdates(forwarder);
        }
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
