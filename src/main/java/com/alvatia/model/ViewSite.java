/*
 * A read-only holder whose array stays null until filled from outside.
 */
package com.alvatia.model;

/**
 * The viewSite answer: the user's organisations, each with its sites.
 */
public class ViewSite {

    private SiteParent[] siteParent;

    public SiteParent[] getSiteParent() {
        return siteParent;
    }
}
