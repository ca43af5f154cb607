// Stand-in for Google Play services: the answer of a PendingResult.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
