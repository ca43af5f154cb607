// Stand-in for Google Play services: the reason a GoogleApiClient connection failed.
package com.google.android.gms.common;

public final class ConnectionResult {
}
