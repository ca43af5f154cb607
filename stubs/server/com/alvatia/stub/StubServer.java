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
        endpoints.put("/mobile/getFuelDetailForMachinery", this::fuelDetail);
        endpoints.put("/mobile/getAcReport", this::acReport);
        endpoints.put("/mobile/getImages", this::images);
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

    /**
     * {fuelFills, totalFuelFills, fuelDrops}: the vehicle's fuel level changes that start between
     * fromDateTime and toDateTime. A change that raises the level (pFuel to cFuel) is a fill, one
     * that lowers it a drop; lt is the litres it changed by, time its end ("minutes" after start).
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
            change.addProperty("lt", Math.abs(litres));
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
        JsonArray alarms = new JsonArray();
        for (JsonObject event : records("acEvents", q.get("vehicleId"), number(q, "fromTimeUtc"), number(q, "toTimeUtc"))) {
            event.add("alarmTime", event.remove("date"));
            alarms.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("alarmList", alarms);
        return answer.toString();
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
}
