// Stand-in for Google Play services location: the settings check always finds the settings
// satisfied.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest locationSettingsRequest) {
        // Neither the client nor the request is looked at.
        return new PendingResult<LocationSettingsResult>(
                new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
    }
}
