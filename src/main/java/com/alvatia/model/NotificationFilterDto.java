/*
 * Pairs a filter name with a flag; a new instance starts unselected, since a boolean field
 * defaults to false.
 */
package com.alvatia.model;

/**
 * A notification type and whether the user has chosen to receive it.
 */
public class NotificationFilterDto {

    private String filterName;
    private boolean selected;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
