/*
 * Stand-in for the fleet backend, which cannot be had: a plain HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls from the records in stubs/server/stub-data.json, filtered
 * by the request's parameters. Record times in the data file are days relative to today
 * ("day": 0 is today, -1 yesterday) and a "time" of day, so each screen's default range finds
 * some; today's times are scaled into the part of today that has passed, so they are never in
 * the future. Tests and the start command run it in-process; the app reaches it only through
 * the ip_adds setting.
 */
package com.alvatia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    interface Endpoint {
        String answer(Map<String, String> query) throws Exception;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The parameters of each address uploaded through mobile/updateAddress. */
    public final List<Map<String, String>> uploadedAddresses = new ArrayList<>();
    /** How many times each vehicle's location was asked for, by upper-case vehicle id. */
    private final Map<String, Integer> trackingCalls = new HashMap<>();
    /** Each user's notification choice saved through mobile/updateNotification, by user id. */
    private final Map<String, JsonArray> notificationChoices = new HashMap<>();

    private StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/stub-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        endpoints.put("/mobile/getVehicleLocations", this::vehicleLocations);
        endpoints.put("/mobile/updateAddress", this::updateAddress);
        endpoints.put("/mobile/getVehicleHistory", this::vehicleHistory);
        endpoints.put("/mobile/getFuelDetailForMachinery", this::fuelDetail);
        endpoints.put("/mobile/getAcReport", this::acReport);
        endpoints.put("/mobile/getImages", this::images);
        endpoints.put("/mobile/getAlarmReport", this::alarmReport);
        endpoints.put("/mobile/getTemperatureReport", this::temperatureReport);
        endpoints.put("/mobile/getTripHistorySummary", this::tripHistorySummary);
        endpoints.put("/mobile/getSelectedVehicleLocation", this::selectedVehicleLocation);
        endpoints.put("/mobile/getExecutiveReport", this::executiveReport);
        endpoints.put("/mobile/getTollgateReport", this::tollgateReport);
        endpoints.put("/mobile/getSitewiseVehicleCount", this::sitewiseVehicleCount);
        endpoints.put("/mobile/viewSite", this::viewSite);
        endpoints.put("/mobile/getUserNotification", this::userNotification);
        endpoints.put("/mobile/updateNotification", this::updateNotification);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** The address to give the app's ip_adds setting, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: the data the answers are built from; a change shows in the next answers. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Screens join the base address with both "/mobile/..." and "mobile/...".
        // A path that starts with "//" reads as a host name to URI ("//mobile/x" has the path "/x"),
        // so the path is taken from the request line as it came.
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
        if (path.startsWith("/images/")) {
            image(exchange, path.substring("/images/".length()));
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String body;
        try {
            body = endpoint == null ? null : endpoint.answer(query(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = "";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Epoch milliseconds of a record's "day" (relative to today) and "time" of day. */
    static long time(JsonObject record) {
        int day = record.get("day").getAsInt();
        long midnight = LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long ofDay = LocalTime.parse(record.get("time").getAsString()).toSecondOfDay() * 1000L;
        if (day == 0) {
            // Screens end "now" at the whole minute, so the newest record stays a minute back.
            long passed = System.currentTimeMillis() - midnight - 60000L;
            ofDay = ofDay * Math.max(passed, 0) / 86400000L;
        }
        return midnight + ofDay;
    }

    /** The records of a kind for one vehicle between from and to (epoch ms), oldest first. */
    List<JsonObject> records(String kind, String vehicleId, long from, long to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject record = element.getAsJsonObject();
            long at = time(record);
            if (record.get("vehicleId").getAsString().equalsIgnoreCase(vehicleId) && at >= from && at <= to) {
                JsonObject copy = record.deepCopy();
                copy.remove("vehicleId");
                copy.remove("day");
                copy.remove("time");
                copy.addProperty("date", at);
                found.add(copy);
            }
        }
        found.sort((a, b) -> Long.compare(a.get("date").getAsLong(), b.get("date").getAsLong()));
        return found;
    }

    static long number(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    JsonObject user(String userId) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userId").getAsString().equalsIgnoreCase(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The vehicles of a group, as VehicleData with their last communication time. */
    JsonArray vehicles(String group) {
        JsonArray vehicles = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject().deepCopy();
            if (vehicle.remove("group").getAsString().equalsIgnoreCase(group)) {
                long minutes = vehicle.remove("lastSeenMinutes").getAsLong();
                vehicle.addProperty("lastComunicationTime", System.currentTimeMillis() - minutes * 60000L);
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    /** [{group, vehicleLocations}] for each of the user's groups, or only the named one. */
    private String vehicleLocations(Map<String, String> q) {
        JsonArray answer = new JsonArray();
        JsonObject user = user(q.get("userId"));
        if (user != null) {
            String wanted = q.getOrDefault("group", "");
            for (JsonElement group : user.getAsJsonArray("groups")) {
                if (wanted.isEmpty() || wanted.equalsIgnoreCase(group.getAsString())) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("group", group.getAsString());
                    entry.add("vehicleLocations", vehicles(group.getAsString()));
                    answer.add(entry);
                }
            }
        }
        return answer.toString();
    }

    /**
     * {vehicleLocations: [...]}: the vehicle's history points between fromDateUTC and toDateUTC.
     * A point where the vehicle stood has stoppageTime (ms) and endStoppageTime; with an interval
     * (minutes), shorter stops count as none.
     */
    private String vehicleHistory(Map<String, String> q) {
        long minStop = number(q, "interval") * 60000L;
        JsonArray points = new JsonArray();
        for (JsonObject point : records("history", q.get("vehicleId"), number(q, "fromDateUTC"), number(q, "toDateUTC"))) {
            long stop = point.remove("stoppageMinutes").getAsLong() * 60000L;
            if (stop < minStop) {
                stop = 0;
            }
            point.addProperty("stoppageTime", stop);
            if (stop > 0) {
                point.addProperty("endStoppageTime", point.get("date").getAsLong() + stop);
            }
            points.add(point);
        }
        JsonObject answer = new JsonObject();
        answer.add("vehicleLocations", points);
        return answer.toString();
    }

    /** {alarmList: [{alarmTime, lat, lng, alarmType, address}]}: the vehicle's alarms in the range. */
    private String alarmReport(Map<String, String> q) {
        return alarmList("alarms", q.get("vehicleId"), number(q, "fromDateUTC"), number(q, "toDateUTC"));
    }

    /** {alarmList: [...]}: the vehicle's records of a kind between from and to, each at its alarmTime. */
    private String alarmList(String kind, String vehicleId, long from, long to) {
        JsonArray alarms = new JsonArray();
        for (JsonObject alarm : records(kind, vehicleId, from, to)) {
            alarm.add("alarmTime", alarm.remove("date"));
            alarms.add(alarm);
        }
        JsonObject answer = new JsonObject();
        answer.add("alarmList", alarms);
        return answer.toString();
    }

    /** {temperature: [{date, lat, lng, temperature, address}]}: the vehicle's readings in the range. */
    private String temperatureReport(Map<String, String> q) {
        JsonArray readings = new JsonArray();
        records("temperatures", q.get("vehicleId"), number(q, "fromDateUTC"), number(q, "toDateUTC")).forEach(readings::add);
        JsonObject answer = new JsonObject();
        answer.add("temperature", readings);
        return answer.toString();
    }

    /**
     * {trip: [{fT, tT, startAddress, endAddress, distance}]}: the vehicle's trips that start in the
     * range; a trip ends at its "endTime" of the same day, scaled as its start is.
     */
    private String tripHistorySummary(Map<String, String> q) {
        long from = number(q, "fromDateUTC");
        long to = number(q, "toDateUTC");
        JsonArray trips = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("trips")) {
            JsonObject record = element.getAsJsonObject();
            long start = time(record);
            if (record.get("vehicleId").getAsString().equalsIgnoreCase(q.get("vehicleId")) && start >= from && start <= to) {
                JsonObject end = record.deepCopy();
                end.add("time", record.get("endTime"));
                JsonObject trip = new JsonObject();
                trip.addProperty("fT", start);
                trip.addProperty("tT", time(end));
                trip.add("startAddress", record.get("startAddress"));
                trip.add("endAddress", record.get("endAddress"));
                trip.add("distance", record.get("distance"));
                trips.add(trip);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("trip", trips);
        return answer.toString();
    }

    /**
     * {fuelFills, totalFuelFills, fuelDrops}: the vehicle's fuel level changes that start between
     * fromDateTime and toDateTime. A change that raises the level (pFuel to cFuel) is a fill, any
     * other a drop; lt is the litres it changed by (left out where the level stayed), time its end
     * ("minutes" after start).
     */
    private String fuelDetail(Map<String, String> q) {
        JsonArray fills = new JsonArray();
        JsonArray drops = new JsonArray();
        double total = 0;
        for (JsonObject change : records("fuel", q.get("vehicleId"), number(q, "fromDateTime"), number(q, "toDateTime"))) {
            long start = change.remove("date").getAsLong();
            change.addProperty("startTime", start);
            change.addProperty("time", start + change.remove("minutes").getAsLong() * 60000L);
            double litres = change.get("cFuel").getAsDouble() - change.get("pFuel").getAsDouble();
            if (litres != 0) {
                change.addProperty("lt", Math.abs(litres));
            }
            if (litres > 0) {
                fills.add(change);
                total += litres;
            } else {
                drops.add(change);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("fuelFills", fills);
        answer.addProperty("totalFuelFills", total);
        answer.add("fuelDrops", drops);
        return answer.toString();
    }

    /** {alarmList: [...]}: the vehicle's A/C ON and OFF events between fromTimeUtc and toTimeUtc. */
    private String acReport(Map<String, String> q) {
        return alarmList("acEvents", q.get("vehicleId"), number(q, "fromTimeUtc"), number(q, "toTimeUtc"));
    }

    /**
     * [...]: the vehicle's camera images between fromTime and toTime, both local time written as
     * yyyyMMddHHmmss. Each imageName is served under /images/.
     */
    private String images(Map<String, String> q) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        long from = LocalDateTime.parse(q.get("fromTime"), format).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = LocalDateTime.parse(q.get("toTime"), format).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray images = new JsonArray();
        for (JsonObject image : records("images", q.get("vehicleId"), from, to)) {
            image.add("timeStamp", image.remove("date"));
            images.add(image);
        }
        return images.toString();
    }

    /** An image named in the data, as the PNG beside the data file; any other name is not found. */
    private void image(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = new byte[0];
        for (JsonElement image : data.getAsJsonArray("images")) {
            if (image.getAsJsonObject().get("imageName").getAsString().equals(name)) {
                bytes = Files.readAllBytes(Paths.get("stubs/server/camera-image.png"));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The vehicle's current VehicleData, when it is in one of the user's groups. A vehicle with
     * history points today replays them as it is tracked: each call moves it one point further
     * (position, speed, ignition, address and time), until it stays at its newest.
     */
    private String selectedVehicleLocation(Map<String, String> q) {
        JsonObject user = user(q.get("userId"));
        String vehicleId = q.getOrDefault("vehicleId", "");
        if (user == null) {
            return null;
        }
        for (JsonElement group : user.getAsJsonArray("groups")) {
            for (JsonElement element : vehicles(group.getAsString())) {
                JsonObject vehicle = element.getAsJsonObject();
                if (!vehicle.get("vehicleId").getAsString().equalsIgnoreCase(vehicleId)) {
                    continue;
                }
                long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                List<JsonObject> today = records("history", vehicleId, midnight, System.currentTimeMillis());
                if (!today.isEmpty()) {
                    int call = trackingCalls.merge(vehicleId.toUpperCase(), 1, Integer::sum) - 1;
                    JsonObject point = today.get(Math.min(call, today.size() - 1));
                    for (String key : new String[]{"latitude", "longitude", "speed", "ignitionStatus", "address"}) {
                        vehicle.add(key, point.get(key));
                    }
                    vehicle.add("lastComunicationTime", point.get("date"));
                }
                return vehicle.toString();
            }
        }
        return null;
    }

    private String updateAddress(Map<String, String> q) {
        uploadedAddresses.add(q);
        return "success";
    }

    /** The vehicles of a group of the user's; none when the user does not have the group. */
    JsonArray userVehicles(String userId, String group) {
        JsonObject user = user(userId);
        if (user != null) {
            for (JsonElement own : user.getAsJsonArray("groups")) {
                if (own.getAsString().equalsIgnoreCase(group)) {
                    return vehicles(group);
                }
            }
        }
        return new JsonArray();
    }

    private static String format(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /**
     * {execReportData: [...]}: each vehicle's daily rows between fromDate and toDate (y-M-d, both
     * days whole), with its short name, the day as yyyy-MM-dd, the closing odometer reading and
     * running and idle times in ms.
     */
    private String executiveReport(Map<String, String> q) {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("y-M-d");
        long from = LocalDate.parse(q.get("fromDate"), day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = LocalDate.parse(q.get("toDate"), day).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
        JsonArray rows = new JsonArray();
        for (JsonElement vehicle : userVehicles(q.get("userId"), q.get("groupId"))) {
            JsonObject v = vehicle.getAsJsonObject();
            for (JsonObject row : records("executive", v.get("vehicleId").getAsString(), from, to)) {
                row.addProperty("shortName", v.get("shortName").getAsString());
                row.addProperty("date", format(row.get("date").getAsLong(), "yyyy-MM-dd"));
                row.addProperty("odoClosingReading", row.get("odoOpeningReading").getAsDouble() + row.get("distanceToday").getAsDouble());
                row.addProperty("totalRunningTime", row.remove("runningMinutes").getAsLong() * 60000L);
                row.addProperty("totalIdleTime", row.remove("idleMinutes").getAsLong() * 60000L);
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("execReportData", rows);
        return answer.toString();
    }

    private static JsonObject tollgateMessage(String error) {
        JsonObject message = new JsonObject();
        message.addProperty("shortName", "");
        message.addProperty("vehicleId", "");
        message.addProperty("error", error);
        return message;
    }

    /**
     * [{shortName, vehicleId, error: "", history: [...]}] for each vehicle of the group that passed
     * a tollgate between fromTimeUtc and toTimeUtc (ms); one "No Data Found" element when none
     * did. A range of more than a day is mailed instead, as the answer says.
     */
    private String tollgateReport(Map<String, String> q) {
        long from = number(q, "fromTimeUtc");
        long to = number(q, "toTimeUtc");
        JsonArray answer = new JsonArray();
        if (to - from > 86400000L) {
            answer.add(tollgateMessage("Tollgate Report will be sent to the registered email Id as you selected more than 1 day"));
            return answer.toString();
        }
        for (JsonElement vehicle : userVehicles(q.get("userId"), q.get("group"))) {
            JsonObject v = vehicle.getAsJsonObject();
            JsonArray history = new JsonArray();
            for (JsonObject toll : records("tollgates", v.get("vehicleId").getAsString(), from, to)) {
                toll.addProperty("date", format(toll.get("date").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
                history.add(toll);
            }
            if (history.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.add("shortName", v.get("shortName"));
                entry.add("vehicleId", v.get("vehicleId"));
                entry.addProperty("error", "");
                entry.add("history", history);
                answer.add(entry);
            }
        }
        if (answer.size() == 0) {
            answer.add(tollgateMessage("No Data Found"));
        }
        return answer.toString();
    }

    /**
     * {siteDetails: [{geoFence, getVehicles}]}: each geofence of the group with the short names of
     * the group's vehicles now within its radius.
     */
    private String sitewiseVehicleCount(Map<String, String> q) {
        JsonArray vehicles = userVehicles(q.get("userId"), q.get("groupId"));
        JsonArray sites = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("geofences")) {
            JsonObject fence = element.getAsJsonObject();
            if (vehicles.size() == 0 || !fence.get("group").getAsString().equalsIgnoreCase(q.get("groupId"))) {
                continue;
            }
            JsonArray inside = new JsonArray();
            for (JsonElement vehicle : vehicles) {
                JsonObject v = vehicle.getAsJsonObject();
                double dLat = Math.toRadians(v.get("latitude").getAsDouble() - fence.get("latitude").getAsDouble());
                double dLng = Math.toRadians(v.get("longitude").getAsDouble() - fence.get("longitude").getAsDouble());
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(fence.get("latitude").getAsDouble()))
                        * Math.cos(Math.toRadians(v.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
                if (2 * 6371.0 * Math.asin(Math.sqrt(a)) <= fence.get("radiusKm").getAsDouble()) {
                    inside.add(v.get("shortName"));
                }
            }
            JsonObject site = new JsonObject();
            site.add("geoFence", fence.get("geoFence"));
            site.add("getVehicles", inside);
            sites.add(site);
        }
        JsonObject answer = new JsonObject();
        answer.add("siteDetails", sites);
        return answer.toString();
    }

    /** {siteParent: [{orgId, site: [{siteName, siteType}]}]}: the sites of fcode, by organisation. */
    private String viewSite(Map<String, String> q) {
        JsonObject user = user(q.get("userId"));
        boolean own = false;
        if (user != null) {
            for (JsonElement group : user.getAsJsonArray("groups")) {
                own |= group.getAsString().endsWith(":" + q.get("fcode"));
            }
        }
        Map<String, JsonArray> byOrg = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("sites")) {
            JsonObject site = element.getAsJsonObject().deepCopy();
            if (own && site.remove("fcode").getAsString().equalsIgnoreCase(q.get("fcode"))) {
                byOrg.computeIfAbsent(site.remove("orgId").getAsString(), k -> new JsonArray()).add(site);
            }
        }
        JsonArray parents = new JsonArray();
        for (Map.Entry<String, JsonArray> org : byOrg.entrySet()) {
            JsonObject parent = new JsonObject();
            parent.addProperty("orgId", org.getKey());
            parent.add("site", org.getValue());
            parents.add(parent);
        }
        JsonObject answer = new JsonObject();
        answer.add("siteParent", parents);
        return answer.toString();
    }

    /**
     * {notification: [every type], selectedNotification: [the user's choice]}: the choice saved
     * through mobile/updateNotification, else the user's default in the data file, else none.
     */
    private String userNotification(Map<String, String> q) {
        JsonObject notifications = data.getAsJsonObject("notifications");
        String userId = String.valueOf(q.get("userId")).toLowerCase();
        JsonArray selected = notificationChoices.get(userId);
        if (selected == null) {
            JsonElement defaults = notifications.getAsJsonObject("defaults").get(userId);
            selected = defaults == null ? new JsonArray() : defaults.getAsJsonArray();
        }
        JsonObject answer = new JsonObject();
        answer.add("notification", notifications.getAsJsonArray("types"));
        answer.add("selectedNotification", selected);
        return answer.toString();
    }

    /** Keeps defaultValue (names joined by ",") as the user's choice; "failure" for an unknown user. */
    private String updateNotification(Map<String, String> q) {
        if (user(q.get("userId")) == null) {
            return "failure";
        }
        JsonArray selected = new JsonArray();
        for (String name : q.getOrDefault("defaultValue", "").split(",")) {
            if (!name.trim().isEmpty()) {
                selected.add(name.trim());
            }
        }
        notificationChoices.put(q.get("userId").toLowerCase(), selected);
        return "success";
    }
}
