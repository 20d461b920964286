package stubs.vizportal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the server ("vizportal") the program's server clients call. It is not the server:
 * it keeps one site, the users it was given (name and password), their sessions and projects in
 * memory, on the loopback address, and answers:
 * <ul>
 * <li>{@code POST /vizportal/api/web/v1/login} with {@code {"params":{"username","password"}}}: a
 * new session, as the {@code workgroup_session_id} and {@code XSRF-TOKEN} cookies; 401 for a wrong
 * password;</li>
 * <li>the web-client JSON calls under {@code /vizportal/api/web/v1/}: {@code getSessionInfo},
 * {@code getProjects} (filters on name, topLevelProject and parentProjectId),
 * {@code getProjectAncestorsByLuid}, {@code getSiteUsers}, {@code setProjectsOwner},
 * {@code getSiteTrials} (the trials added, of the trialType asked for when one is),
 * {@code logout}; each needs a live session cookie and the matching XSRF header, else 401;</li>
 * <li>the REST API under {@code /api/<version>/sites/<site id>/}, XML, for a live session id in the
 * {@code X-Tableau-Auth} header (else 401; another site: 404): {@code GET projects} and
 * {@code GET datasources} (paged by pageSize and pageNumber), {@code POST datasources?overwrite=true}
 * or {@code ?append=true} with a multipart/mixed body of the {@code request_payload} (the datasource's
 * name, description, project, data role flag and the connection credentials to embed, of which it
 * keeps the user name) and the file part {@code tableau_datasource}, or with
 * {@code uploadSessionId=} naming the content uploaded before by {@code POST fileUploads} and
 * {@code PUT fileUploads/<id>} (each a multipart part {@code tableau_file} appended); an overwrite
 * replaces the content of the datasource of that name in the project, an append adds its file to
 * it (404 when there is none); more than the storage limit given answers 413;
 * {@code GET datasources/<id>/content} and {@code GET flows/<id>/content} send the latest content
 * back; {@code GET flows} lists the flows published; {@code POST flows?overwrite=} with a
 * multipart/mixed body of the {@code request_payload} (the flow's name, description, project and the
 * connections whose credentials are embedded) and the file part {@code tableau_flow} keeps the flow
 * (404005 for an unknown project, 409004 when the name is taken and overwrite is not set);
 * {@code PUT flows/<id>/tags} adds the tags of its XML payload;</li>
 * <li>{@code GET /api/<version>/serverinfo}, open to anyone: the product version it was started
 * with, the REST API version (3.3 unless set), the platform and the flow document version set;</li>
 * <li>{@code POST /oauth2/v1/token}: {@code grant_type=session} issues a refresh and an access
 * token for a live session; {@code grant_type=refresh_token} issues a new access token for a
 * refresh token it issued; 401 otherwise.</li>
 * </ul>
 */
public class VizportalServerStandIn {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String API = "/vizportal/api/web/v1/";

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** session id -> user name; the XSRF token of each session. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> xsrfTokens = new ConcurrentHashMap<>();
    /** refresh token -> session id it was issued for; access tokens issued so far. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final List<String> accessTokens = new ArrayList<>();
    /** project id -> {id, name, parentProjectId, ownerId}, in the order they were added. */
    private final Map<String, Map<String, String>> projects = new LinkedHashMap<>();
    /** datasource id -> {id, name, contentUrl, projectId, description}; its contents, oldest first. */
    private final Map<String, Map<String, String>> datasources = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> contents = new HashMap<>();
    /** flow id -> content; flow id -> {id, name, projectId, description, tags, connections}. */
    private final Map<String, byte[]> flows = new HashMap<>();
    private final Map<String, Map<String, String>> flowInfos = new LinkedHashMap<>();
    /** upload session id -> the bytes appended so far. */
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    /** The site's trials: {trialType, status, endDate}. */
    private final List<Map<String, String>> trials = new ArrayList<>();
    private long storageLimit = Long.MAX_VALUE;
    private volatile String siteLuid = UUID.randomUUID().toString();
    private final String siteName;
    private final String serverVersion;
    /** The REST API version and flow document version the serverinfo call reports. */
    private volatile String restApiVersion = "3.3";
    private volatile String prepConductorSoftwareVersion;
    private volatile List<String> flowInputAllowList = List.of();
    private volatile Boolean canUsePrepAgent;
    private volatile Integer defaultProjectId;

    public VizportalServerStandIn(int port, String siteName, String serverVersion) throws IOException {
        this.siteName = siteName;
        this.serverVersion = serverVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::webApi);
        server.createContext("/oauth2/v1/token", this::token);
        server.createContext("/vizportal/api/clientxml/default_project", this::defaultProject);
        server.createContext("/api/", this::restApi);
    }

    public static VizportalServerStandIn start(int port, String siteName, String serverVersion) throws IOException {
        VizportalServerStandIn standIn = new VizportalServerStandIn(port, siteName, serverVersion);
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Gives the site the luid the content service knows it by (a random one until then). */
    public void setSiteLuid(String luid) {
        siteLuid = luid;
    }

    public void addUser(String name, String password) {
        passwords.put(name, password);
        userIds.put(name, String.valueOf(userIds.size() + 1));
    }

    /** Signs the user in without a password, as the server does for a service; returns the session id. */
    public String newSession(String user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        return session;
    }

    /** Adds a project under the parent (null: top level) and returns its id. */
    public synchronized String addProject(String name, String parentProjectId) {
        String id = UUID.randomUUID().toString();
        Map<String, String> project = new HashMap<>();
        project.put("id", id);
        project.put("name", name);
        project.put("parentProjectId", parentProjectId);
        projects.put(id, project);
        return id;
    }

    /** Adds a flow with that content and returns its id. */
    public synchronized String addFlow(byte[] content) {
        String id = UUID.randomUUID().toString();
        flows.put(id, content);
        return id;
    }

    public void setRestApiVersion(String version) {
        restApiVersion = version;
    }

    /** The number the client XML API gives as the site's default project (null: it names none, 404). */
    public void setDefaultProjectId(Integer id) {
        defaultProjectId = id;
    }

    /** The client XML API's default project of the site, for a live session sent as bearer token. */
    private void defaultProject(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Integer id = defaultProjectId;
        if (auth == null || !sessions.containsKey(auth.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, error("Not signed in"));
        } else if (id == null) {
            send(exchange, 404, error("No default project"));
        } else {
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><default_project><id>" + id
                    + "</id></default_project>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Whether the session info lets its users use the agent (null: it does not say). */
    public void setCanUsePrepAgent(Boolean allowed) {
        canUsePrepAgent = allowed;
    }

    /** The folders flows may read files from, as the session info names them (none: any). */
    public void setFlowInputAllowList(List<String> folders) {
        flowInputAllowList = List.copyOf(folders);
    }

    public void setPrepConductorSoftwareVersion(String version) {
        prepConductorSoftwareVersion = version;
    }

    public synchronized void addTrial(String trialType, String status, String endDate) {
        trials.add(Map.of("trialType", trialType, "status", status, "endDate", endDate));
    }

    /** Publishing more bytes than this in one request answers 413 (insufficient site storage). */
    public synchronized void setStorageLimit(long bytes) {
        storageLimit = bytes;
    }

    /** The contents published to the datasource of that name in the project, oldest first. */
    public synchronized List<byte[]> datasourceContents(String projectId, String name) {
        return datasources.values().stream()
                .filter(d -> d.get("projectId").equals(projectId) && d.get("name").equals(name))
                .map(d -> contents.get(d.get("id"))).findFirst().orElse(List.of());
    }

    /** What the last publish of the datasource of that name in the project said of it. */
    public synchronized Map<String, String> datasource(String projectId, String name) {
        return datasources.values().stream()
                .filter(d -> d.get("projectId").equals(projectId) && d.get("name").equals(name))
                .findFirst().map(Map::copyOf).orElse(Map.of());
    }

    public synchronized String projectOwner(String projectId) {
        return projects.get(projectId).get("ownerId");
    }

    public synchronized int accessTokensIssued() {
        return accessTokens.size();
    }

    private void webApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(API.length());
        JsonNode body = MAPPER.readTree(exchange.getRequestBody().readAllBytes());
        JsonNode params = body == null || body.path("params").isMissingNode() ? MAPPER.createObjectNode() : body.path("params");
        if (method.equals("login")) {
            String user = params.path("username").asText();
            if (!passwords.containsKey(user) || !passwords.get(user).equals(params.path("password").asText())) {
                send(exchange, 401, error("Invalid username or password"));
                return;
            }
            String session = UUID.randomUUID().toString();
            String xsrf = UUID.randomUUID().toString();
            sessions.put(session, user);
            xsrfTokens.put(session, xsrf);
            exchange.getResponseHeaders().add("Set-Cookie", "workgroup_session_id=" + session + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + xsrf + "; Path=/");
            send(exchange, 200, MAPPER.createObjectNode().set("result", MAPPER.createObjectNode()));
            return;
        }
        String session = cookies(exchange).get("workgroup_session_id");
        String xsrf = exchange.getRequestHeaders().getFirst("X-XSRF-TOKEN");
        // The XSRF header must repeat the token the session was given at login, or the client's
        // XSRF-TOKEN cookie (a session made by newSession has no token of its own).
        if (session == null || !sessions.containsKey(session) || xsrf == null
                || !(xsrf.equals(xsrfTokens.get(session)) || xsrf.equals(cookies(exchange).get("XSRF-TOKEN")))) {
            send(exchange, 401, error("Not signed in"));
            return;
        }
        String user = sessions.get(session);
        ObjectNode result = MAPPER.createObjectNode();
        switch (method) {
            case "getSessionInfo":
                ObjectNode userNode = result.putObject("user");
                // Every user is a site administrator creator here, a role that may edit flows on the web.
                userNode.put("username", user).put("id", userIds.get(user)).put("displayName", user)
                        .put("canWebEditFlow", true);
                if (canUsePrepAgent != null) {
                    userNode.put("canUsePrepAgent", canUsePrepAgent);
                }
                result.putObject("site").put("luid", siteLuid).put("name", siteName).put("urlName", siteName)
                        .put("role", "SiteAdministratorCreator");
                ObjectNode serverNode = result.putObject("server").put("version", serverVersion);
                serverNode.putArray("oauthSettings");
                flowInputAllowList.forEach(serverNode.putArray("flowInputNodeAllowList")::add);
                break;
            case "getProjects":
                ArrayNode list = result.putArray("projects");
                synchronized (this) {
                    for (Map<String, String> project : projects.values()) {
                        if (matches(project, params.path("filter").path("clauses"))) {
                            long children = projects.values().stream()
                                    .filter(p -> project.get("id").equals(p.get("parentProjectId"))).count();
                            list.addObject().put("id", project.get("id")).put("name", project.get("name"))
                                    .put("topLevelProject", project.get("parentProjectId") == null)
                                    .put("childProjectCount", children);
                        }
                    }
                }
                break;
            case "getProjectAncestorsByLuid":
                ArrayNode ancestors = result.putArray("projects");
                synchronized (this) {
                    Map<String, String> project = projects.get(params.path("luid").asText());
                    if (project == null) {
                        send(exchange, 404, error("No such project"));
                        return;
                    }
                    List<Map<String, String>> chain = new ArrayList<>();
                    for (Map<String, String> p = project; p != null; p = p.get("parentProjectId") == null ? null : projects.get(p.get("parentProjectId"))) {
                        chain.add(0, p);
                    }
                    chain.forEach(p -> ancestors.addObject().put("id", p.get("id")).put("name", p.get("name")));
                }
                break;
            case "getSiteUsers":
                ArrayNode users = result.putArray("users");
                for (String name : userIds.keySet()) {
                    if (matchesUser(name, params.path("filter").path("clauses"))) {
                        users.addObject().put("username", name).put("id", userIds.get(name));
                    }
                }
                result.put("totalCount", users.size());
                break;
            case "setProjectsOwner":
                synchronized (this) {
                    for (JsonNode id : params.path("ids")) {
                        Map<String, String> project = projects.get(id.asText());
                        if (project != null) {
                            project.put("ownerId", params.path("ownerId").asText());
                        }
                    }
                }
                break;
            case "getSiteTrials":
                ArrayNode trialList = result.putArray("trials");
                synchronized (this) {
                    for (Map<String, String> trial : trials) {
                        if (!params.hasNonNull("trialType")
                                || params.path("trialType").asText().equals(trial.get("trialType"))) {
                            ObjectNode node = trialList.addObject();
                            trial.forEach(node::put);
                        }
                    }
                }
                break;
            case "logout":
                sessions.remove(session);
                xsrfTokens.remove(session);
                break;
            default:
                send(exchange, 404, error("Unknown method " + method));
                return;
        }
        send(exchange, 200, MAPPER.createObjectNode().set("result", result));
    }

    private static boolean matches(Map<String, String> project, JsonNode clauses) {
        for (JsonNode clause : clauses) {
            String field = clause.path("field").asText();
            JsonNode value = clause.path("value");
            boolean ok;
            switch (field) {
                case "name":
                    ok = value.asText().equals(project.get("name"));
                    break;
                case "topLevelProject":
                    ok = value.asBoolean() == (project.get("parentProjectId") == null);
                    break;
                case "parentProjectId":
                    ok = value.asText().equals(project.get("parentProjectId"));
                    break;
                default:
                    ok = true;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesUser(String name, JsonNode clauses) {
        for (JsonNode clause : clauses) {
            if (clause.path("field").asText().equals("username") && !clause.path("value").asText().equals(name)) {
                return false;
            }
        }
        return true;
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ObjectNode answer = MAPPER.createObjectNode();
        String grant = form.getOrDefault("grant_type", "");
        if (grant.equals("session") && sessions.containsKey(form.getOrDefault("session_id", ""))
                && form.get("session_id").equals(cookies(exchange).get("workgroup_session_id"))) {
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, form.get("session_id"));
            answer.put("refresh_token", refresh);
        } else if (grant.equals("refresh_token") && refreshTokens.containsKey(form.getOrDefault("refresh_token", ""))) {
            answer.put("refresh_token", form.get("refresh_token"));
        } else {
            send(exchange, 401, error("invalid_grant"));
            return;
        }
        String access = UUID.randomUUID().toString();
        synchronized (this) {
            accessTokens.add(access);
        }
        answer.put("access_token", access);
        send(exchange, 200, answer);
    }

    private static final Pattern REST_PATH =
            Pattern.compile("/api/[0-9.]+/sites/([^/]+)/(projects|datasources|fileUploads|flows)(?:/([^/]+))?(/content|/tags)?");

    private synchronized void restApi(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().matches("/api/[0-9.]+/serverinfo")) {
            // Open to anyone: the server's versions.
            sendXml(exchange, 200, "<serverInfo><productVersion>" + serverVersion + "</productVersion><restApiVersion>"
                    + restApiVersion + "</restApiVersion><platform>" + System.getProperty("os.name").toLowerCase()
                    + "</platform>" + (prepConductorSoftwareVersion == null ? "" : "<prepConductorSoftwareVersion>"
                    + prepConductorSoftwareVersion + "</prepConductorSoftwareVersion>") + "</serverInfo>");
            return;
        }
        String session = exchange.getRequestHeaders().getFirst("X-Tableau-Auth");
        Matcher path = REST_PATH.matcher(exchange.getRequestURI().getPath());
        if (session == null || !sessions.containsKey(session)) {
            sendXml(exchange, 401, "<error code=\"401\"/>");
            return;
        }
        if (!path.matches() || !path.group(1).equals(siteLuid)) {
            sendXml(exchange, 404, "<error code=\"404\"/>");
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String kind = path.group(2);
        String id = path.group(3);
        byte[] body = exchange.getRequestBody().readAllBytes();
        StringBuilder xml = new StringBuilder();
        if (method.equals("GET") && path.group(4) != null) {
            byte[] content = kind.equals("flows") ? flows.get(id)
                    : contents.containsKey(id) ? contents.get(id).get(contents.get(id).size() - 1) : null;
            if (content == null) {
                sendXml(exchange, 404, "<error code=\"404\"/>");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
            return;
        } else if (method.equals("GET") && id == null && !kind.equals("fileUploads")) {
            List<Map<String, String>> all = new ArrayList<>((kind.equals("projects") ? projects
                    : kind.equals("flows") ? flowInfos : datasources).values());
            int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
            int number = Integer.parseInt(query.getOrDefault("pageNumber", "1"));
            xml.append("<pagination pageNumber=\"").append(number).append("\" pageSize=\"").append(size)
                    .append("\" totalAvailable=\"").append(all.size()).append("\"/><").append(kind).append('>');
            for (Map<String, String> item : all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size))) {
                if (kind.equals("projects")) {
                    xml.append("<project").append(attr("id", item.get("id"))).append(attr("name", item.get("name")))
                            .append(attr("parentProjectId", item.get("parentProjectId"))).append("/>");
                } else if (kind.equals("flows")) {
                    xml.append(flowXml(item));
                } else {
                    xml.append(datasourceXml(item));
                }
            }
            xml.append("</").append(kind).append('>');
        } else if (method.equals("POST") && kind.equals("fileUploads") && id == null) {
            String upload = UUID.randomUUID().toString();
            uploads.put(upload, new ByteArrayOutputStream());
            xml.append("<fileUpload").append(attr("uploadSessionId", upload)).append(" fileSize=\"0\"/>");
        } else if (method.equals("PUT") && kind.equals("fileUploads") && uploads.containsKey(id)) {
            uploads.get(id).write(parts(exchange, body).getOrDefault("tableau_file", new byte[0]));
            xml.append("<fileUpload").append(attr("uploadSessionId", id)).append(" fileSize=\"")
                    .append(uploads.get(id).size()).append("\"/>");
        } else if (method.equals("POST") && kind.equals("flows") && id == null) {
            Map<String, byte[]> parts = parts(exchange, body);
            Element payload = payload(parts.get("request_payload"), "flow");
            if (parts.get("tableau_flow") == null || payload == null) {
                sendXml(exchange, 400, "<error code=\"400000\"><summary>Bad request</summary></error>");
                return;
            }
            String name = payload.getAttribute("name");
            String projectId = ((Element) payload.getElementsByTagName("project").item(0)).getAttribute("id");
            if (!projects.containsKey(projectId)) {
                sendXml(exchange, 404, "<error code=\"404005\"><summary>Resource Not Found</summary><detail>Project "
                        + projectId + " not found</detail></error>");
                return;
            }
            Map<String, String> flow = flowInfos.values().stream()
                    .filter(f -> f.get("projectId").equals(projectId) && f.get("name").equals(name)).findFirst().orElse(null);
            if (flow != null && !"true".equals(query.get("overwrite"))) {
                sendXml(exchange, 409, "<error code=\"409004\"><summary>Resource Conflict</summary><detail>A flow named "
                        + name + " already exists in the project</detail></error>");
                return;
            }
            if (flow == null) {
                flow = new HashMap<>();
                flow.put("id", UUID.randomUUID().toString());
                flow.put("name", name);
                flow.put("projectId", projectId);
                flow.put("tags", "");
                flowInfos.put(flow.get("id"), flow);
            }
            flow.put("description", payload.getAttribute("description"));
            List<String> connections = new ArrayList<>();
            org.w3c.dom.NodeList connectionList = payload.getElementsByTagName("connection");
            for (int i = 0; i < connectionList.getLength(); i++) {
                Element connection = (Element) connectionList.item(i);
                Element credentials = (Element) connection.getElementsByTagName("connectionCredentials").item(0);
                connections.add(connection.getAttribute("id") + ":" + (credentials == null ? ""
                        : credentials.getAttribute("name") + ":" + credentials.getAttribute("embed")));
            }
            flow.put("connections", String.join(",", connections));
            flows.put(flow.get("id"), parts.get("tableau_flow"));
            xml.append(flowXml(flow));
        } else if (method.equals("PUT") && kind.equals("flows") && "/tags".equals(path.group(4)) && flowInfos.containsKey(id)) {
            Element tags = payload(body, "tags");
            org.w3c.dom.NodeList tagList = tags == null ? null : tags.getElementsByTagName("tag");
            List<String> labels = new ArrayList<>(List.of(flowInfos.get(id).get("tags").split(",")));
            labels.remove("");
            for (int i = 0; tagList != null && i < tagList.getLength(); i++) {
                String label = ((Element) tagList.item(i)).getAttribute("label");
                if (!labels.contains(label)) {
                    labels.add(label);
                }
            }
            flowInfos.get(id).put("tags", String.join(",", labels));
            xml.append("<tags>");
            labels.forEach(label -> xml.append("<tag").append(attr("label", label)).append("/>"));
            xml.append("</tags>");
        } else if (method.equals("POST") && kind.equals("datasources") && id == null) {
            Map<String, byte[]> parts = parts(exchange, body);
            byte[] file = query.containsKey("uploadSessionId") ? uploads.containsKey(query.get("uploadSessionId"))
                    ? uploads.remove(query.get("uploadSessionId")).toByteArray() : null : parts.get("tableau_datasource");
            Element payload;
            try {
                payload = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new java.io.ByteArrayInputStream(parts.get("request_payload"))))
                        .getElementsByTagName("datasource").item(0);
            } catch (Exception e) {
                payload = null;
            }
            if (file == null || payload == null) {
                sendXml(exchange, 400, "<error code=\"400\"/>");
                return;
            }
            if (file.length > storageLimit) {
                sendXml(exchange, 413, "<error code=\"413\"/>");
                return;
            }
            String name = payload.getAttribute("name");
            String projectId = ((Element) payload.getElementsByTagName("project").item(0)).getAttribute("id");
            if (!projects.containsKey(projectId)) {
                sendXml(exchange, 404, "<error code=\"404\"/>");
                return;
            }
            Map<String, String> datasource = datasources.values().stream()
                    .filter(d -> d.get("projectId").equals(projectId) && d.get("name").equals(name)).findFirst().orElse(null);
            boolean append = "true".equals(query.get("append"));
            if (datasource == null && append) {
                sendXml(exchange, 404, "<error code=\"404\"/>");
                return;
            }
            if (datasource == null) {
                datasource = new HashMap<>();
                datasource.put("id", UUID.randomUUID().toString());
                datasource.put("name", name);
                datasource.put("contentUrl", name.replaceAll("[^A-Za-z0-9]", "") + datasources.size());
                datasource.put("projectId", projectId);
                datasources.put(datasource.get("id"), datasource);
                contents.put(datasource.get("id"), new ArrayList<>());
            }
            datasource.put("description", payload.getAttribute("description"));
            datasource.put("isDataRole", payload.getAttribute("isDataRole"));
            Element credentials = (Element) payload.getElementsByTagName("connectionCredentials").item(0);
            datasource.put("embeddedUser", credentials != null && "true".equals(credentials.getAttribute("embed"))
                    ? credentials.getAttribute("name") : "");
            if (!append) {
                contents.get(datasource.get("id")).clear();
            }
            contents.get(datasource.get("id")).add(file);
            xml.append(datasourceXml(datasource));
        } else {
            sendXml(exchange, 404, "<error code=\"404\"/>");
            return;
        }
        sendXml(exchange, 200, xml.toString());
    }

    private String flowXml(Map<String, String> flow) {
        return "<flow" + attr("id", flow.get("id")) + attr("name", flow.get("name"))
                + attr("description", flow.get("description")) + "><project" + attr("id", flow.get("projectId"))
                + attr("name", projects.get(flow.get("projectId")).get("name")) + "/></flow>";
    }

    /** The first element of that name in the XML payload, or null when there is none or it is no XML. */
    private static Element payload(byte[] xml, String element) {
        try {
            return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new java.io.ByteArrayInputStream(xml))).getElementsByTagName(element).item(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** What the last publish of the flow of that name in the project said of it (tags, connections ...). */
    public synchronized Map<String, String> flow(String projectId, String name) {
        return flowInfos.values().stream()
                .filter(f -> f.get("projectId").equals(projectId) && f.get("name").equals(name))
                .findFirst().map(Map::copyOf).orElse(Map.of());
    }

    /** The content of the flow with that id. */
    public synchronized byte[] flowContent(String flowId) {
        return flows.get(flowId);
    }

    private static String datasourceXml(Map<String, String> datasource) {
        return "<datasource" + attr("id", datasource.get("id")) + attr("name", datasource.get("name"))
                + attr("contentUrl", datasource.get("contentUrl")) + attr("description", datasource.get("description"))
                + "><project" + attr("id", datasource.get("projectId")) + "/></datasource>";
    }

    private static String attr(String name, String value) {
        return value == null ? "" : " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;") + "\"";
    }

    /** The parts of a multipart body by their names. */
    private static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1))
                    .getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendXml(HttpExchange exchange, int status, String content) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tsResponse>" + content + "</tsResponse>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) {
                    cookies.put(kv[0], kv[1]);
                }
            }
        }
        return cookies;
    }

    private static ObjectNode error(String message) {
        ObjectNode node = MAPPER.createObjectNode();
        node.putObject("error").put("message", message);
        return node;
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        VizportalServerStandIn standIn = start(Integer.parseInt(args[0]), "Default", "2025.1");
        for (int i = 1; i + 1 < args.length; i += 2) {
            standIn.addUser(args[i], args[i + 1]);
        }
        System.out.println("Server stand-in at " + standIn.url());
        Thread.currentThread().join();
    }
}
