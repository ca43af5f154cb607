// Stand-in for Google Play services: the reason a GoogleApiClient connection failed.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
