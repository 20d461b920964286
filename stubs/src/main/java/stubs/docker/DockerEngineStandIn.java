package stubs.docker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Docker Engine HTTP API (no Docker engine runs on this machine), for the atgen
 * tool's DockerUtils through the docker-client library, reached with DOCKER_HOST=tcp://127.0.0.1:PORT.
 * It answers the calls that library makes: build an image from a tar context (reads its
 * Dockerfile), pull an image, create, start, list and inspect containers, and read a container's
 * log. It keeps the images and containers it was asked for in memory. Containers are recorded, not
 * run: a container's log holds the stand-in's own entries for it (created, started with its command),
 * and a started container gets an address on the default bridge network, as Docker gives it.
 *
 * Start: java stubs.docker.DockerEngineStandIn [PORT]   (default 2375)
 */
public class DockerEngineStandIn {
    private static final Pattern CONTAINER_ACTION = Pattern.compile("^/containers/([^/]+)/(start|json|logs)$");

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    /** image reference (name:tag) to image id */
    private final Map<String, String> images = new HashMap<>();
    /** container id to its inspect document, in creation order */
    private final Map<String, ObjectNode> containers = new LinkedHashMap<>();
    private final Map<String, List<String>> logs = new HashMap<>();
    /** containers started so far; each gets the next address of the default bridge network */
    private int startedContainers;

    public DockerEngineStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/v[0-9.]+/", "/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            Matcher action = CONTAINER_ACTION.matcher(path);
            if ("POST".equals(method) && path.equals("/build")) {
                build(ex, query);
            } else if ("POST".equals(method) && path.equals("/images/create")) {
                pull(ex, query);
            } else if ("POST".equals(method) && path.equals("/containers/create")) {
                create(ex, query);
            } else if ("GET".equals(method) && path.equals("/containers/json")) {
                list(ex, query);
            } else if (action.matches()) {
                ObjectNode container;
                synchronized (this) {
                    container = containers.get(action.group(1));
                }
                if (container == null) {
                    message(ex, 404, "No such container: " + action.group(1));
                } else if ("POST".equals(method) && action.group(2).equals("start")) {
                    start(ex, container);
                } else if ("GET".equals(method) && action.group(2).equals("json")) {
                    send(ex, 200, "application/json", json.writeValueAsBytes(container));
                } else if ("GET".equals(method) && action.group(2).equals("logs")) {
                    logs(ex, container, query);
                } else {
                    message(ex, 405, "method not allowed");
                }
            } else {
                message(ex, 404, "page not found");
            }
        } catch (RuntimeException e) {
            message(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    /** POST /build?t=NAME: reads the (gzipped) tar context and "builds" its Dockerfile step by step. */
    private void build(HttpExchange ex, Map<String, String> query) throws IOException {
        byte[] context = ex.getRequestBody().readAllBytes();
        InputStream in = new BufferedInputStream(new ByteArrayInputStream(context));
        in.mark(2);
        boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
        in.reset();
        Map<String, byte[]> files = untar(gzip ? new GZIPInputStream(in) : in);
        String dockerfileName = query.getOrDefault("dockerfile", "Dockerfile");
        byte[] dockerfile = files.get(dockerfileName);
        List<ObjectNode> messages = new ArrayList<>();
        if (dockerfile == null) {
            messages.add(json.createObjectNode().put("error", "Cannot locate specified Dockerfile: " + dockerfileName));
        } else {
            // Each non-empty line not starting with # counts as one step, and nothing is executed.
            // A RUN continued with a trailing backslash therefore shows as several steps here,
            // whereas Docker joins continued lines into one instruction and runs it.
            List<String> steps = new String(dockerfile, StandardCharsets.UTF_8).lines()
                    .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
            for (int i = 0; i < steps.size(); i++) {
                messages.add(json.createObjectNode().put("stream", "Step " + (i + 1) + "/" + steps.size() + " : " + steps.get(i) + "\n"));
            }
            // The image id is the SHA-256 of the raw context bytes, so identical contexts always
            // give the same id; Docker derives an image id from the built image's configuration
            // instead.
            String id = sha256(context);
            messages.add(json.createObjectNode().put("stream", "Successfully built " + id.substring(0, 12) + "\n"));
            if (query.containsKey("t")) {
                String ref = reference(query.get("t"));
                synchronized (this) {
                    images.put(ref, id);
                }
                messages.add(json.createObjectNode().put("stream", "Successfully tagged " + ref + "\n"));
            }
        }
        stream(ex, messages);
    }

    /** POST /images/create?fromImage=NAME&tag=TAG: records the image under its reference. */
    private void pull(HttpExchange ex, Map<String, String> query) throws IOException {
        String name = query.get("fromImage");
        String ref = name + ":" + query.getOrDefault("tag", "latest");
        // No registry is contacted, so any name succeeds, and the id is the SHA-256 of the
        // reference text rather than of a real image.
        String id = sha256(ref.getBytes(StandardCharsets.UTF_8));
        synchronized (this) {
            images.put(ref, id);
        }
        stream(ex, List.of(
                json.createObjectNode().put("status", "Pulling from " + name).put("id", query.getOrDefault("tag", "latest")),
                json.createObjectNode().put("status", "Digest: sha256:" + id),
                json.createObjectNode().put("status", "Status: Downloaded newer image for " + ref)));
    }

    /** POST /containers/create[?name=NAME]: keeps the container's config; its image must be there. */
    private void create(HttpExchange ex, Map<String, String> query) throws IOException {
        ObjectNode config = (ObjectNode) json.readTree(ex.getRequestBody());
        String ref = reference(config.path("Image").asText());
        String imageId;
        synchronized (this) {
            imageId = images.get(ref);
        }
        if (imageId == null) {
            message(ex, 404, "No such image: " + ref);
            return;
        }
        String id = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
        JsonNode hostConfig = config.remove("HostConfig");
        List<String> command = new ArrayList<>();
        config.path("Cmd").forEach(c -> command.add(c.asText()));
        String created = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();

        ObjectNode container = json.createObjectNode();
        container.put("Id", id);
        container.put("Created", created);
        container.put("Path", command.isEmpty() ? "" : command.get(0));
        ArrayNode args = container.putArray("Args");
        command.stream().skip(1).forEach(args::add);
        container.set("Config", config);
        container.set("HostConfig", hostConfig == null ? json.createObjectNode() : hostConfig);
        container.putObject("State").put("Status", "created").put("Running", false).put("Paused", false)
                .put("Restarting", false).put("Pid", 0).put("ExitCode", 0)
                .put("StartedAt", "0001-01-01T00:00:00Z").put("FinishedAt", "0001-01-01T00:00:00Z");
        container.put("Image", imageId);
        container.putObject("NetworkSettings").set("Ports", container.path("HostConfig").path("PortBindings"));
        // Without ?name= the container is named after the first 12 characters of its id, whereas
        // Docker picks a random adjective_surname name.
        container.put("Name", "/" + query.getOrDefault("name", id.substring(0, 12)));
        for (String field : new String[] {"ResolvConfPath", "HostnamePath", "HostsPath", "ProcessLabel",
                "MountLabel", "AppArmorProfile", "LogPath"}) {
            container.put(field, "");
        }
        container.put("Driver", "stand-in");
        container.put("RestartCount", 0);
        synchronized (this) {
            containers.put(id, container);
            logs.put(id, new ArrayList<>(List.of(created + " created from image " + ref + " (" + imageId.substring(0, 12) + ")")));
        }
        send(ex, 201, "application/json", json.writeValueAsBytes(
                json.createObjectNode().put("Id", id).set("Warnings", json.createArrayNode())));
    }

    /** POST /containers/ID/start */
    private void start(HttpExchange ex, ObjectNode container) throws IOException {
        synchronized (this) {
            ObjectNode state = (ObjectNode) container.get("State");
            if (state.get("Running").asBoolean()) {
                send(ex, 304, null, null);
                return;
            }
            String now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
            // Only the recorded state changes: no process starts, so the container stays running
            // forever and never gets an exit code or FinishedAt.
            state.put("Status", "running").put("Running", true).put("StartedAt", now);
            ((ObjectNode) container.get("NetworkSettings")).put("IPAddress", "172.17.0." + (2 + startedContainers++));
            List<String> command = new ArrayList<>();
            container.get("Config").path("Cmd").forEach(c -> command.add(c.asText()));
            logs.get(container.get("Id").asText()).add(now + " started: " + String.join(" ", command));
        }
        send(ex, 204, null, null);
    }

    /** GET /containers/json[?all=1]: running containers, or all of them. */
    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        boolean all = "1".equals(query.get("all")) || "true".equals(query.get("all"));
        ArrayNode list = json.createArrayNode();
        synchronized (this) {
            for (ObjectNode c : containers.values()) {
                boolean running = c.get("State").get("Running").asBoolean();
                if (!all && !running) {
                    continue;
                }
                List<String> command = new ArrayList<>();
                c.get("Config").path("Cmd").forEach(x -> command.add(x.asText()));
                ObjectNode item = list.addObject();
                item.put("Id", c.get("Id").asText());
                item.putArray("Names").add(c.get("Name").asText());
                item.put("Image", c.get("Config").path("Image").asText());
                item.put("ImageID", c.get("Image").asText());
                item.put("Command", String.join(" ", command));
                item.put("Created", Instant.parse(c.get("Created").asText()).getEpochSecond());
                item.put("State", c.get("State").get("Status").asText());
                item.put("Status", running ? "Up" : "Created");
                ArrayNode ports = item.putArray("Ports");
                c.get("HostConfig").path("PortBindings").fields().forEachRemaining(binding -> {
                    for (JsonNode hostPort : binding.getValue()) {
                        // Type is always tcp, even for a binding key such as 8080/udp, whereas
                        // Docker takes the protocol from the key.
                        ports.addObject().put("PrivatePort", Integer.parseInt(binding.getKey().replaceAll("/.*", "")))
                                .put("PublicPort", Integer.parseInt(hostPort.path("HostPort").asText()))
                                .put("Type", "tcp").put("IP", hostPort.path("HostIp").asText());
                    }
                });
            }
        }
        send(ex, 200, "application/json", json.writeValueAsBytes(list));
    }

    /** GET /containers/ID/logs?stdout=1: the container's log as a multiplexed stdout stream. */
    private void logs(HttpExchange ex, ObjectNode container, Map<String, String> query) throws IOException {
        boolean stdout = "1".equals(query.get("stdout")) || "true".equals(query.get("stdout"));
        boolean stderr = "1".equals(query.get("stderr")) || "true".equals(query.get("stderr"));
        if (!stdout && !stderr) {
            message(ex, 400, "Bad parameters: you must choose at least one stream");
            return;
        }
        List<String> lines;
        synchronized (this) {
            lines = new ArrayList<>(logs.get(container.get("Id").asText()));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.docker.raw-stream");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            // When only stderr is requested the body is empty, because every log entry is written
            // as a stdout frame.
            if (!stdout) {
                return;
            }
            for (String line : lines) {
                byte[] payload = (line + "\n").getBytes(StandardCharsets.UTF_8);
                out.write(ByteBuffer.allocate(8).put((byte) 1).putInt(4, payload.length).array());
                out.write(payload);
            }
        }
    }

    /** Reads the regular files of a tar archive. */
    private static Map<String, byte[]> untar(InputStream in) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        String longName = null;
        while (true) {
            byte[] header = in.readNBytes(512);
            if (header.length < 512 || header[0] == 0) {
                return files;
            }
            String name = field(header, 0, 100);
            String prefix = field(header, 345, 155);
            long size = Long.parseLong(field(header, 124, 12).trim().isEmpty() ? "0" : field(header, 124, 12).trim(), 8);
            byte[] data = in.readNBytes((int) size);
            in.readNBytes((int) ((512 - size % 512) % 512));
            char type = (char) header[156];
            if (type == 'L') {
                longName = field(data, 0, data.length);
            } else if (type == 'x') {
                Matcher path = Pattern.compile("\\d+ path=([^\n]*)\n").matcher(new String(data, StandardCharsets.UTF_8));
                longName = path.find() ? path.group(1) : null;
            } else {
                if (type == '0' || type == 0) {
                    String fullName = longName != null ? longName : prefix.isEmpty() ? name : prefix + "/" + name;
                    files.put(fullName.replaceFirst("^\\./", ""), data);
                }
                longName = null;
            }
        }
    }

    private static String field(byte[] block, int offset, int length) {
        int end = offset;
        while (end < offset + length && block[end] != 0) {
            end++;
        }
        return new String(block, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** name[:tag] with the tag "latest" when none is given */
    private static String reference(String image) {
        return image.substring(image.lastIndexOf('/') + 1).contains(":") ? image : image + ":latest";
    }

    private void stream(HttpExchange ex, List<ObjectNode> messages) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (ObjectNode message : messages) {
                out.write(json.writeValueAsBytes(message));
                out.write('\n');
                out.flush();
            }
        }
    }

    private void message(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "application/json", json.writeValueAsBytes(json.createObjectNode().put("message", text)));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        DockerEngineStandIn standIn = new DockerEngineStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 2375);
        standIn.start();
        System.out.println("Docker Engine API stand-in on tcp://127.0.0.1:" + standIn.port());
    }
}
