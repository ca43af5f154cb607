/*
 * A data holder with one list field and its getter.
 */
package com.alvatia.utils;

import java.util.List;

/**
 * The mobile/getTripHistorySummary answer: the vehicle's trips in the asked range.
 */
public class TripSummaryMobile {

    /**
     * Nothing here assigns trip, so getTrip returns null until the field is filled from outside.
     */
    private List<com.alvatia.model.TripSummaryMobile> trip;

    public List<com.alvatia.model.TripSummaryMobile> getTrip() {
        return trip;
    }
}
