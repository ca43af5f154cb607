/*
 * A read-only holder; site is an array that stays null when nothing fills it.
 */
package com.alvatia.model;

/**
 * An organisation and its sites.
 */
public class SiteParent {

    private String orgId;
    private Site[] site;

    public String getOrgId() {
        return orgId;
    }

    public Site[] getSite() {
        return site;
    }
}
