/*
 * Wraps the row array. With no setter, the array stays null unless filled from outside, so callers
 * must check it before looping.
 */
package com.alvatia.model;

/**
 * The getExecutiveReport answer: its rows under execReportData.
 */
public class ExecutiveReportDataEnv {

    private ExecutiveReportData[] execReportData;

    public ExecutiveReportData[] getExecReportData() {
        return execReportData;
    }
}
