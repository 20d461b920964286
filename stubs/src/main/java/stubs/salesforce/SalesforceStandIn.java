/*
 * Serves imitated CRM REST endpoints from one loopback HttpsServer whose handle method sorts each
 * request by its kind of token and passes it to route, ingest or predictions. All state lives in
 * in-memory maps on the instance. route and ingest are synchronized on the instance, so their
 * reads and writes of that state are serialized.
 */
package stubs.salesforce;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stand-in for the outside CRM org's REST API that the CRM analytics integration calls, which
 * can't be had here. HTTPS on loopback with a certificate it makes itself ({@link #clientSslContext()}
 * trusts it). It keeps in memory the users it is given, the access tokens it issued, folders,
 * datasets and upload jobs:
 * <ul>
 * <li>{@code POST /services/oauth2/token} (form: grant_type=password, username, password) issues an
 * access token and the instance URL (401 for a wrong password); every other call needs
 * {@code Authorization: Bearer <token>} with a token it issued (401 otherwise);</li>
 * <li>{@code GET /services/data/v53.0/wave/folders} lists folders 25 to a page ({@code page} query,
 * {@code nextPageUrl}); {@code GET .../wave/datasets?folderId=} lists a folder's datasets the same way;
 * {@code GET .../wave/datasets/<name>} one dataset (404 when missing);</li>
 * <li>{@code POST .../sobjects/InsightsExternalData/} opens an upload (dataset alias, folder,
 * base64 metadata JSON, format Csv) and answers its id; {@code POST .../sobjects/InsightsExternalDataPart}
 * keeps one base64 part by number; {@code PATCH .../InsightsExternalData/<id>} with Action "Process"
 * queues it; {@code GET .../InsightsExternalData/<id>} answers Status and StatusMessage: a queued
 * upload is processed on that read: its parts joined in number order must be CSV whose header
 * holds the metadata's fields; it then becomes the dataset (rows replaced) and reads
 * "Completed", else "Failed" with the reason.</li>
 * <li>data cloud: {@code POST /services/a360/token} (form: grant_type
 * urn:salesforce:grant-type:external:cdp, subject_token = an access token it issued, dataspace = one
 * of its data spaces) issues a signed JWT for that data space and the instance URL; the ingest calls
 * need that JWT: {@code POST /api/v1/ingest/jobs} (object, sourceName of an object it was given,
 * operation upsert; 404 for an unknown one) opens a job, {@code PUT .../jobs/<id>/batches} keeps a
 * CSV batch of an open job (each batch with the same header; 202), {@code PATCH .../jobs/<id>}
 * with state "UploadComplete" closes it (it is then processed: its rows upserted into the object by
 * the header's first column, and it reads "JobComplete") or "Aborted" drops it, {@code GET .../jobs/<id>}
 * answers its state; {@code GET .../ssot/data-spaces} (an access token it issued) lists its data spaces.</li>
 * <li>predictions: {@code GET .../smartdatadiscovery/predictionDefinitions} lists the definitions it
 * was given, {@code GET .../predictionDefinitions/<id>} one with its fields; {@code POST
 * .../smartdatadiscovery/predict} (predictionDefinition, columnNames, rows, settings.maxMiddleValues)
 * scores each row by the definition's rule, intercept plus weight times value per field, and
 * answers the total and the fields' shares, largest first ("Error" for a row without a field).</li>
 * </ul>
 * Start: {@code SalesforceStandIn.start(0)}, or its {@code main} with a port, a user and a password, then
 * data spaces and ingest objects ({@code connector/object}); it then writes its trust store to the file
 * TABMINERVA_TRUST_STORE names, if any, and prints each processed ingest job.
 */
public final class SalesforceStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String DATA = "/services/data/v53.0";
    private static final int PAGE = 25;

    private final HttpsServer server;
    private final SSLContext clientSslContext;
    private final KeyStore trustStore;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> folders = new TreeMap<>();
    private final Map<String, Map<String, Object>> datasets = new TreeMap<>();
    private final Map<String, String> datasetRows = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final List<String> dataSpaces = new ArrayList<>();
    private final Map<String, Map<String, String>> ingestObjects = new TreeMap<>();
    private final Map<String, String> jwts = new ConcurrentHashMap<>();
    private final Map<String, IngestJob> jobs = new ConcurrentHashMap<>();
    private final byte[] jwtKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    /** Prediction definitions by id; the number of predict calls answered. */
    private final Map<String, PredictionDefinition> predictionDefinitions = new TreeMap<>();
    private int predictCalls;

    /** A linear rule: outcome = intercept + the sum of weight times the field's numeric value. */
    private static final class PredictionDefinition {
        final String id;
        final String label;
        final String outcome;
        final double intercept;
        final Map<String, Double> weights;

        PredictionDefinition(String id, String label, String outcome, double intercept, Map<String, Double> weights) {
            this.id = id;
            this.label = label;
            this.outcome = outcome;
            this.intercept = intercept;
            this.weights = weights;
        }
    }

    private static final class IngestJob {
        final String id = UUID.randomUUID().toString();
        final String object;
        String state = "Open";
        String header;
        final List<String> rows = new ArrayList<>();

        IngestJob(String object) {
            this.object = object;
        }
    }

    private static final class Upload {
        final JsonNode header;
        final Map<Integer, byte[]> parts = new TreeMap<>();
        String status = "New";
        String message = "";

        Upload(JsonNode header) {
            this.header = header;
        }
    }

    private SalesforceStandIn(HttpsServer server, SSLContext clientSslContext, KeyStore trustStore) {
        this.server = server;
        this.clientSslContext = clientSslContext;
        this.trustStore = trustStore;
    }

    public static SalesforceStandIn start(int port) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60_000), new Date(System.currentTimeMillis() + 86_400_000L), name,
                keys.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
            new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", keys.getPrivate(), new char[0], new X509Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        SalesforceStandIn standIn = new SalesforceStandIn(server, clientContext, trustStore);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws Exception {
        SalesforceStandIn standIn = start(Integer.parseInt(args[0]));
        standIn.addUser(args[1], args[2]);
        // Then data spaces, and ingest objects as connector/object.
        for (int i = 3; i < args.length; i++) {
            String[] object = args[i].split("/", 2);
            if (object.length == 2) {
                standIn.addIngestObject(object[0], object[1]);
            } else {
                standIn.addDataSpace(args[i]);
            }
        }
        // The trust store of its certificate, where the engine's launcher and the program are told to look.
        String trustStore = System.getenv("TABMINERVA_TRUST_STORE");
        if (trustStore != null) {
            standIn.writeTrustStore(java.nio.file.Path.of(trustStore));
        }
        System.out.println("Salesforce stand-in at " + standIn.url());
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Trusts this stand-in's certificate. */
    public SSLContext clientSslContext() {
        return clientSslContext;
    }

    /** Writes a PKCS12 trust store (password "changeit") holding this stand-in's certificate. */
    public void writeTrustStore(java.nio.file.Path file) throws Exception {
        try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(file)) {
            trustStore.store(out, "changeit".toCharArray());
        }
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String username, String password) {
        passwords.put(username, password);
    }

    public synchronized void addFolder(String id, String name, String label) {
        folders.put(id, new LinkedHashMap<>(Map.of("id", id, "name", name, "label", label)));
    }

    public synchronized void addDataSpace(String name) {
        dataSpaces.add(name);
    }

    /** The data spaces of the org, as the engine lists them for a connection. */
    public synchronized List<String> dataSpaces() {
        return new ArrayList<>(dataSpaces);
    }

    /** An object that the ingest connector (source) can write. */
    public synchronized void addIngestObject(String connector, String object) {
        ingestObjects.put(connector + "/" + object, new TreeMap<>());
    }

    /** The object's rows by key (the first column), each the CSV line. */
    public synchronized Map<String, String> objectRows(String connector, String object) {
        return new TreeMap<>(ingestObjects.get(connector + "/" + object));
    }

    /** The states of the ingest jobs opened on the object, in no order. */
    public synchronized List<String> jobStates(String connector, String object) {
        List<String> states = new ArrayList<>();
        jobs.values().stream().filter(j -> j.object.equals(connector + "/" + object)).forEach(j -> states.add(j.state));
        return states;
    }

    /** Adds a prediction definition scoring rows by its linear rule over the weighted fields. */
    public synchronized void addPredictionDefinition(String id, String label, String outcome, double intercept,
            Map<String, Double> weights) {
        predictionDefinitions.put(id, new PredictionDefinition(id, label, outcome, intercept, new java.util.LinkedHashMap<>(weights)));
    }

    public synchronized int predictCalls() {
        return predictCalls;
    }

    /** The CSV rows the dataset holds (its processed upload), or null. */
    public String datasetRows(String datasetName) {
        return datasetRows.get(datasetName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/services/oauth2/token") && method.equals("POST")) {
                Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
                String user = f.get("username");
                // Only grant_type, username and password are checked. The real username-password
                // flow also requires client_id and client_secret, which this stub ignores.
                if (!"password".equals(f.get("grant_type")) || user == null || !f.get("password").equals(passwords.get(user))) {
                    send(exchange, 401, Map.of("error", "invalid_grant"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                // Issued tokens are kept for the life of the process and never expire, unlike real
                // Salesforce sessions, which time out.
                tokens.put(token, user);
                send(exchange, 200, Map.of("access_token", token, "instance_url", url(), "token_type", "Bearer"));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (path.equals("/services/a360/token") && method.equals("POST")) {
                Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
                String user = tokens.get(f.getOrDefault("subject_token", ""));
                if (user == null || !"urn:salesforce:grant-type:external:cdp".equals(f.get("grant_type"))) {
                    send(exchange, 401, Map.of("error", "invalid_grant"));
                } else if (!dataSpaces().contains(f.get("dataspace"))) {
                    send(exchange, 400, Map.of("error", "invalid_request", "error_description", "unknown dataspace"));
                } else {
                    String jwt = jwt(user, f.get("dataspace"));
                    jwts.put(jwt, user);
                    send(exchange, 200, Map.of("access_token", jwt, "instance_url", url(), "token_type", "Bearer"));
                }
                return;
            }
            if (path.startsWith("/api/v1/ingest/")) {
                if (auth == null || !jwts.containsKey(auth.replaceFirst("^Bearer ", ""))) {
                    send(exchange, 401, List.of(Map.of("errorCode", "INVALID_TOKEN")));
                    return;
                }
                ingest(exchange, method, path.substring("/api/v1/ingest/jobs".length()), body);
                return;
            }
            // Only the Bearer scheme is accepted here. Real Salesforce REST also accepts a session
            // id sent as "Authorization: OAuth <token>", which this stub rejects with 401.
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.containsKey(auth.substring(7))) {
                send(exchange, 401, List.of(Map.of("errorCode", "INVALID_SESSION_ID")));
                return;
            }
            route(exchange, method, path, query, body);
        } catch (RuntimeException e) {
            send(exchange, 400, List.of(Map.of("errorCode", "BAD_REQUEST", "message", String.valueOf(e.getMessage()))));
        }
    }

    private synchronized void route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body)
            throws IOException {
        String externalData = DATA + "/sobjects/InsightsExternalData/";
        String predictions = DATA + "/smartdatadiscovery/";
        if (path.startsWith(predictions)) {
            predictions(exchange, method, path.substring(predictions.length()), body);
        } else if (method.equals("GET") && path.equals(DATA + "/ssot/data-spaces")) {
            List<Object> spaces = new ArrayList<>();
            dataSpaces.forEach(name -> spaces.add(Map.of("name", name)));
            send(exchange, 200, Map.of("dataSpaces", spaces, "totalSize", spaces.size()));
        } else if (method.equals("GET") && path.equals(DATA + "/wave/folders")) {
            send(exchange, 200, page("folders", new ArrayList<>(folders.values()), path + "?", query));
        } else if (method.equals("GET") && path.equals(DATA + "/wave/datasets")) {
            String folderId = query.get("folderId");
            List<Object> inFolder = new ArrayList<>();
            datasets.values().stream().filter(d -> ((Map<?, ?>) d.get("folder")).get("id").equals(folderId)).forEach(inFolder::add);
            send(exchange, 200, page("datasets", inFolder, path + "?", query));
        } else if (method.equals("GET") && path.startsWith(DATA + "/wave/datasets/")) {
            Map<String, Object> dataset = datasets.get(path.substring((DATA + "/wave/datasets/").length()));
            send(exchange, dataset == null ? 404 : 200, dataset == null ? List.of(Map.of("errorCode", "NOT_FOUND")) : dataset);
        } else if (method.equals("POST") && path.equals(externalData)) {
            JsonNode header = JSON.readTree(body);
            if (!"Csv".equals(header.path("Format").asText()) || header.path("EdgemartAlias").asText().isEmpty()) {
                throw new IllegalArgumentException("Format Csv and EdgemartAlias are required");
            }
            // Ids here are 3 plus 12 characters, 15 in all, whereas the REST API answers
            // 18-character record ids.
            String id = "06V" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            uploads.put(id, new Upload(header));
            send(exchange, 201, Map.of("id", id, "success", true));
        } else if (method.equals("POST") && path.equals(DATA + "/sobjects/InsightsExternalDataPart")) {
            JsonNode part = JSON.readTree(body);
            Upload upload = uploads.get(part.path("InsightsExternalDataId").asText());
            if (upload == null) {
                send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
                return;
            }
            upload.parts.put(part.path("PartNumber").asInt(), Base64.getDecoder().decode(part.path("DataFile").asText()));
            send(exchange, 201, Map.of("id", UUID.randomUUID().toString(), "success", true));
        } else if (path.startsWith(externalData) && uploads.containsKey(path.substring(externalData.length()))) {
            Upload upload = uploads.get(path.substring(externalData.length()));
            if (method.equals("PATCH")) {
                if ("Process".equals(JSON.readTree(body).path("Action").asText())) {
                    upload.status = "Queued";
                }
                exchange.sendResponseHeaders(204, -1);
            } else {
                if (upload.status.equals("Queued")) {
                    // Processing happens synchronously on the first status read after Process, so
                    // the status goes straight from Queued to Completed or Failed. The real
                    // service processes uploads in the background and reports InProgress
                    // meanwhile.
                    process(upload);
                }
                send(exchange, 200, Map.of("Status", upload.status, "StatusMessage", upload.message));
            }
        } else {
            send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
        }
    }

    private void predictions(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        if (method.equals("GET") && path.equals("predictionDefinitions")) {
            List<Object> list = new ArrayList<>();
            predictionDefinitions.values().forEach(d -> list.add(Map.of("id", d.id, "label", d.label,
                    "outcome", Map.of("name", d.outcome))));
            send(exchange, 200, Map.of("predictionDefinitions", list));
        } else if (method.equals("GET") && path.startsWith("predictionDefinitions/")) {
            PredictionDefinition d = predictionDefinitions.get(path.substring("predictionDefinitions/".length()));
            if (d == null) {
                send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
                return;
            }
            List<Object> fields = new ArrayList<>();
            d.weights.keySet().forEach(name -> fields.add(Map.of("name", name)));
            send(exchange, 200, Map.of("id", d.id, "label", d.label, "outcome", Map.of("name", d.outcome), "fields", fields));
        } else if (method.equals("POST") && path.equals("predict")) {
            JsonNode request = JSON.readTree(body);
            PredictionDefinition d = predictionDefinitions.get(request.path("predictionDefinition").asText());
            if (d == null) {
                send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
                return;
            }
            predictCalls++;
            List<String> columns = new ArrayList<>();
            request.path("columnNames").forEach(c -> columns.add(c.asText()));
            int maxMiddleValues = request.path("settings").path("maxMiddleValues").asInt(0);
            List<Object> answers = new ArrayList<>();
            for (JsonNode row : request.path("rows")) {
                double total = d.intercept;
                List<Map<String, Object>> middle = new ArrayList<>();
                String missing = null;
                for (Map.Entry<String, Double> weight : d.weights.entrySet()) {
                    int column = columns.indexOf(weight.getKey());
                    if (column < 0) {
                        missing = weight.getKey();
                        break;
                    }
                    double share = weight.getValue() * Double.parseDouble(row.path(column).asText("0"));
                    total += share;
                    middle.add(Map.of("columns", List.of(Map.of("columnName", weight.getKey(),
                            "columnValue", row.path(column).asText())), "value", share));
                }
                if (missing != null) {
                    answers.add(Map.of("status", "Error", "message", "Missing field " + missing));
                    continue;
                }
                middle.sort((a, b) -> Double.compare(Math.abs((Double) b.get("value")), Math.abs((Double) a.get("value"))));
                answers.add(Map.of("status", "Success", "prediction", Map.of("total", total,
                        "middleValues", middle.subList(0, Math.min(maxMiddleValues, middle.size())))));
            }
            send(exchange, 200, Map.of("predictionDefinition", d.id, "predictions", answers));
        } else {
            send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
        }
    }

    private synchronized void ingest(HttpExchange exchange, String method, String rest, byte[] body) throws IOException {
        if (rest.isEmpty() && method.equals("POST")) {
            JsonNode request = JSON.readTree(body);
            String object = request.path("sourceName").asText() + "/" + request.path("object").asText();
            if (!ingestObjects.containsKey(object) || !"upsert".equals(request.path("operation").asText())) {
                send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND", "message", "No object " + object)));
                return;
            }
            IngestJob job = new IngestJob(object);
            jobs.put(job.id, job);
            send(exchange, 201, jobAnswer(job));
            return;
        }
        String[] parts = rest.substring(1).split("/");
        IngestJob job = jobs.get(parts[0]);
        if (job == null) {
            send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
        } else if (parts.length == 2 && parts[1].equals("batches") && method.equals("PUT")) {
            String[] lines = new String(body, StandardCharsets.UTF_8).split("\r?\n");
            if (!job.state.equals("Open") || (job.header != null && !job.header.equals(lines[0]))) {
                send(exchange, 409, List.of(Map.of("errorCode", "CONFLICT", "message", "Job is " + job.state + " or the header differs")));
                return;
            }
            job.header = lines[0];
            job.rows.addAll(List.of(lines).subList(1, lines.length));
            send(exchange, 202, Map.of("jobId", job.id));
        } else if (parts.length == 1 && method.equals("PATCH")) {
            String state = JSON.readTree(body).path("state").asText();
            if (!job.state.equals("Open") || !(state.equals("UploadComplete") || state.equals("Aborted"))) {
                send(exchange, 409, List.of(Map.of("errorCode", "CONFLICT")));
                return;
            }
            job.state = state;
            send(exchange, 200, jobAnswer(job));
            // A closed job is processed: its rows upserted into the object by the header's first column.
            if (state.equals("UploadComplete")) {
                Map<String, String> rows = ingestObjects.get(job.object);
                for (String row : job.rows) {
                    // Rows are keyed by the first CSV column. The real ingestion API upserts by
                    // the primary key defined in the object's schema, wherever that column stands.
                    rows.put(row.split(",", 2)[0], row);
                }
                // The job reaches JobComplete within the PATCH request itself. The real service
                // processes closed jobs asynchronously, passing through InProgress, and a job can
                // end Failed, which never happens here.
                job.state = "JobComplete";
                System.out.println("Ingest job " + job.id + " " + job.state + ": " + job.object + " holds " + rows.values());
            }
        } else if (parts.length == 1 && method.equals("GET")) {
            send(exchange, 200, jobAnswer(job));
        } else {
            send(exchange, 404, List.of(Map.of("errorCode", "NOT_FOUND")));
        }
    }

    private static Map<String, Object> jobAnswer(IngestJob job) {
        return Map.of("id", job.id, "object", job.object.split("/", 2)[1], "operation", "upsert", "state", job.state);
    }

    private String jwt(String user, String dataSpace) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"sub\":\"" + user + "\",\"dataspace\":\"" + dataSpace + "\",\"jti\":\""
                        + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(jwtKey, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Joins the parts, checks the CSV header against the metadata's fields and stores the dataset. */
    private void process(Upload upload) throws IOException {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] part : upload.parts.values()) {
            joined.write(part);
        }
        String csv = joined.toString(StandardCharsets.UTF_8);
        JsonNode metadata = JSON.readTree(Base64.getDecoder().decode(upload.header.path("MetadataJson").asText()));
        String headerLine = csv.isEmpty() ? "" : csv.split("\r?\n", 2)[0];
        // CSV names, quoted or not ("a ""b""" is a "b").
        List<String> columns = java.util.Arrays.stream(headerLine.split(",")).map(String::trim)
                .map(c -> c.length() > 1 && c.startsWith("\"") && c.endsWith("\"")
                        ? c.substring(1, c.length() - 1).replace("\"\"", "\"") : c)
                .toList();
        for (JsonNode field : metadata.path("objects").path(0).path("fields")) {
            if (!columns.contains(field.path("name").asText())) {
                upload.status = "Failed";
                upload.message = "Field " + field.path("name").asText() + " is not in the data (its header: " + headerLine + ")";
                return;
            }
        }
        if (upload.parts.isEmpty()) {
            upload.status = "Failed";
            upload.message = "No data was uploaded";
            return;
        }
        String name = upload.header.path("EdgemartAlias").asText();
        String folderName = upload.header.path("EdgemartContainer").asText();
        Map<String, Object> folder = folders.values().stream()
                .filter(f -> f.get("name").equals(folderName) || f.get("id").equals(folderName))
                .findFirst().orElse(Map.of("id", folderName, "name", folderName));
        Map<String, Object> dataset = new LinkedHashMap<>();
        dataset.put("id", "0Fb" + Math.abs(name.hashCode()));
        dataset.put("name", name);
        dataset.put("label", name);
        dataset.put("folder", Map.of("id", folder.get("id"), "name", folder.get("name")));
        // The header's Operation is never read, so every upload replaces the dataset. The real
        // InsightsExternalData object also supports Append, Upsert and Delete.
        datasets.put(name, dataset);
        datasetRows.put(name, csv);
        upload.status = "Completed";
    }

    private static Map<String, Object> page(String key, List<?> all, String pathAndQuery, Map<String, String> query) {
        int from = Math.min(query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0, all.size());
        int to = Math.min(all.size(), from + PAGE);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, all.subList(from, to));
        answer.put("totalSize", all.size());
        answer.put("nextPageUrl", to < all.size() ? pathAndQuery + "page=" + to : null);
        return answer;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
