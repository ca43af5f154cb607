/*
 * A read-only holder; both fields stay null unless filled from outside, as there are no setters.
 */
package com.alvatia.model;

/**
 * A site (geofence) of an organisation: its name and type.
 */
public class Site {

    private String siteName;
    private String siteType;

    public String getSiteName() {
        return siteName;
    }

    public String getSiteType() {
        return siteType;
    }
}
