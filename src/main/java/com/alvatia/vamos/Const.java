/*
 * Keeps the mutable base address that every request reads, plus helpers that turn server epoch
 * milliseconds and durations into display text. sendGet is the only network call; everything else
 * works from the device clock and calendar. Each formatter builds a new SimpleDateFormat per call,
 * because an instance holds parse state and must not be shared between threads. Numeric inputs
 * arrive as decimal strings and are trimmed first; a null or non-numeric string throws out of the
 * helper.
 */
package com.alvatia.vamos;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Server base address plus date, time and distance helpers shared by the screens. Dates and times
 * use the device's default time zone and locale, as the screens that parse them back do.
 */
public class Const {

    /**
     * Base of every request. Screens overwrite it with the "ip_adds" preference when that is set.
     * It ends in "/", so paths are joined as "mobile/..." (or "/mobile/..." with a doubled slash).
     */
    public static String API_URL = "http://localhost/";

    /** Dates the screens show and parse back, joined with a time, as "yyyy-MM-dd ...". */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /** Date-time shown in the report tables, with the 12-hour clock the screens use. */
    private static final String REPORT_TIME_PATTERN = "yyyy-MM-dd hh:mm:ss aa";
    /**
     * The same as the report pattern, but with a 24-hour clock and no AM/PM marker.
     */
    private static final String REPORT_24HOUR_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** What getCalendarDate writes and getDateFormat reads. */
    private static final String CALENDAR_DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * GET request; returns the UTF-8 response body with its lines joined. The timeout is the
     * connect and the read timeout in milliseconds.
     */
    public String sendGet(String url, int timeout) throws Exception {
        // A malformed URL throws here. getInputStream below throws IOException on connection
        // failures and on HTTP error status codes.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        StringBuilder response = new StringBuilder();
        String inputLine;
        // readLine drops the line breaks, so a body of "a", a newline and "b" comes back as "ab".
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        con.disconnect();
        return response.toString();
    }

    /**
     * Great-circle (haversine) distance in kilometres between two points given in degrees.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        // The mean Earth radius, which puts the result in kilometres.
        double earthRadiusKm = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // a is the squared half chord between the two points, built from the latitude and
        // longitude differences.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // c is the central angle in radians. Points one degree of latitude apart give c ≈ 0.01745,
        // or about 111.2 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadiusKm * c;
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    /** The day of the given epoch milliseconds (a decimal string) as "yyyy-MM-dd". */
    public static String getTripDate(String millis) {
        // trim accepts padding such as " 1000 ". The day follows the device time zone, so one
        // instant can fall on different days on different devices.
        return new SimpleDateFormat(DATE_PATTERN).format(new Date(Long.parseLong(millis.trim())));
    }

    /** Yesterday as "yyyy-MM-dd". */
    public static String getTripYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries the change across months and years, so on the first of a month this
        // gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
    }

    /** The calendar's day as "yyyy-MM-dd". */
    public String GetCurrentDate(Calendar calendar) {
        return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
    }

    /** The day the given number of days before today, as "yyyy-MM-dd"; 0 gives today. */
    public String GetFromCurrentDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // A negative count moves forward: -2 gives the day after tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
    }

    /** The day the given number of days before today, as "yyyy-MM-dd"; 0 gives today. */
    public String GetToCurrentDate(int days) {
        // Identical to GetFromCurrentDate; both ends of a range are counted back from today.
        return GetFromCurrentDate(days);
    }

    /**
     * Date picker values as "yyyy-MM-dd HH:mm". The month is 0-based, as DatePicker gives it.
     */
    public String getCalendarDate(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current seconds and milliseconds, so the result depends only on the
        // arguments.
        calendar.clear();
        // Month 0 is January, so a month argument of 0 is written as "-01-".
        calendar.set(year, month, day, hour, minute);
        return new SimpleDateFormat(CALENDAR_DATE_PATTERN).format(calendar.getTime());
    }

    /**
     * Turns getCalendarDate's "yyyy-MM-dd HH:mm" into the "yyyy-MM-dd" the date fields hold. Text
     * in any other form is returned unchanged.
     */
    public String getDateFormat(String calendarDate) {
        try {
            // Only the parse sees the trimmed text. Parsing stops after the minutes, so trailing
            // text such as ":30" is ignored rather than rejected.
            Date date = new SimpleDateFormat(CALENDAR_DATE_PATTERN).parse(calendarDate.trim());
            return new SimpleDateFormat(DATE_PATTERN).format(date);
        } catch (ParseException e) {
            // The unchanged return keeps any surrounding spaces the input had.
            return calendarDate;
        }
    }

    /** Epoch milliseconds (a decimal string) as "yyyy-MM-dd hh:mm:ss aa". */
    public static String getReportTimefromserver(String millis) {
        // hh runs from 01 to 12 and aa adds the locale's AM/PM marker, so noon shows as 12 with PM
        // in English locales.
        return new SimpleDateFormat(REPORT_TIME_PATTERN).format(new Date(Long.parseLong(millis.trim())));
    }

    /** Epoch milliseconds (a decimal string) as "yyyy-MM-dd HH:mm:ss". */
    public static String getReport24HourTimefromserver(String millis) {
        return new SimpleDateFormat(REPORT_24HOUR_TIME_PATTERN).format(new Date(Long.parseLong(millis.trim())));
    }

    /** Epoch milliseconds (a decimal string) as "yyyy-MM-dd hh:mm:ss aa". */
    public static String getTimefromserver(String millis) {
        return getReportTimefromserver(millis);
    }

    /** Epoch milliseconds (a decimal string) as "yyyy-MM-dd hh:mm:ss aa". */
    public static String getTripTimefromserver(String millis) {
        return getReportTimefromserver(millis);
    }

    /** Epoch milliseconds as "yyyy-MM-dd hh:mm:ss aa". */
    public static String getAcReportTime(long millis) {
        return new SimpleDateFormat(REPORT_TIME_PATTERN).format(new Date(millis));
    }

    /**
     * A duration in milliseconds as "HH:mm:ss"; hours go past 24, so 90,000,000 gives "25:00:00".
     */
    public static String getreportTimeValue(long millis) {
        // Integer division drops leftover milliseconds: 3,725,999 ms gives 3725 s, that is 1 h, 2
        // min and 5 s, or "01:02:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /** A duration in milliseconds (a decimal string) in the same "HH:mm:ss" form. */
    public static String getVehicleTime(String millis) {
        return getreportTimeValue(Long.parseLong(millis.trim()));
    }
}
