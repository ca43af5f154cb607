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
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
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

    private StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/stub-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        endpoints.put("/mobile/getVehicleLocations", this::vehicleLocations);
        endpoints.put("/mobile/updateAddress", this::updateAddress);
        endpoints.put("/mobile/getVehicleHistory", this::vehicleHistory);
        endpoints.put("/mobile/getAlarmReport", this::alarmReport);
        endpoints.put("/mobile/getTemperatureReport", this::temperatureReport);
        endpoints.put("/mobile/getTripHistorySummary", this::tripHistorySummary);
        endpoints.put("/mobile/getSelectedVehicleLocation", this::selectedVehicleLocation);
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
        // Screens join the base address with both "/mobile/..." and "mobile/...". The raw form is
        // read, as getPath() takes the "mobile" of "//mobile/..." for a host.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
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
            ofDay = ofDay * (System.currentTimeMillis() - LocalDate.now().atStartOfDay(ZoneId.systemDefault())
                    .toInstant().toEpochMilli()) / 86400000L;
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
        JsonArray alarms = new JsonArray();
        for (JsonObject alarm : records("alarms", q.get("vehicleId"), number(q, "fromDateUTC"), number(q, "toDateUTC"))) {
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
}
