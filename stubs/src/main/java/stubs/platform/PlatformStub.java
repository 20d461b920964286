/*
 * Handles every request in the synchronized exchange method, so the store, the files, the id
 * counter and changesSeen are only touched by one request at a time. Path segments are URL-decoded
 * and a leading "oqsengine" segment is dropped. route then tries BO entity calls, then
 * cross-resource GET reads, then two special POSTs, and falls back to generic. A thrown Failure is
 * answered with its own status in the envelope, and any other exception is answered with 400. All
 * collections draw ids from one counter. Because of that, changelist returns the deployments whose
 * ids are above the highest id seen at the previous changelist or history call.
 */
package stubs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * STAND-IN: the three outside platform services that the Feign clients of 001_bocp call (bocp,
 * the metadata service; pfcp, the forms and pages service; sdktest, a generated data service),
 * served over HTTP on the loopback address from one in-memory store.
 *
 * <p>It keeps the records it is sent by path and id: {@code /apps} and {@code /apps/{id}} are the
 * collection "apps" and one record of it; a path under a record ({@code /apps/{appId}/modules})
 * is a collection of records linked to it by a field named after the parent ({@code appId}), and
 * the parent must exist. A record is found by its id or its code. It answers list (the query's
 * fields as filters, {@code current}/{@code size} paging, {@code orders[0]} sorting), get,
 * create (one record or an array), query ({@code POST .../query} with conditions), PUT (replace),
 * PATCH (merge) and DELETE, in the envelope {code, message, result}; a missing record is HTTP 404.
 * Action calls record themselves as records linked to the resource they name: generate
 * ({@code gen}), deploy ({@code deployments}), publish (kept as {@code versions}), import (the
 * imported records are created too) and init. Everything it answers comes from what it was sent.
 *
 * <p>Start: {@code PlatformStub.start(port)} (0 takes a free port) or its {@code main} with a port.
 */
public final class PlatformStub {

  private static final ObjectMapper JSON = new ObjectMapper();
  private static final Set<String> PAGING = Set.of("current", "size", "total", "searchCount", "records", "rows",
      "summary.total", "orders[0].asc", "orders[0].column");
  private static final Map<String, String> ALIASES = Map.of("publishment", "versions", "publishments", "versions",
      "details", "dictdetails", "forms", "form-settings", "menus", "ultmenus", "users", "userinfos");
  private static final Set<String> OPERATIONS = Set.of("gen", "init", "query", "import");

  private final HttpServer server;
  private final Map<String, Map<Long, ObjectNode>> store = new HashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private final AtomicLong ids = new AtomicLong();
  private long changesSeen;

  private PlatformStub(HttpServer server) {
    this.server = server;
  }

  public static PlatformStub start(int port) throws IOException {
    PlatformStub stub = new PlatformStub(
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    stub.server.createContext("/", stub::exchange);
    stub.server.start();
    return stub;
  }

  public static void main(String[] args) throws IOException {
    PlatformStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    System.out.println("platform stand-in at " + stub.url());
  }

  public String url() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** An answer: status, content type and body. */
  private record Answer(int status, String type, byte[] body) {
  }

  /** An answer other than success. */
  private static final class Failure extends RuntimeException {
    final int status;

    Failure(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private synchronized void exchange(HttpExchange ex) throws IOException {
    Answer answer;
    try {
      List<String> segments = new ArrayList<>();
      for (String s : ex.getRequestURI().getRawPath().split("/")) {
        if (!s.isEmpty()) {
          segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
      }
      answer = route(ex.getRequestMethod(), segments, query(ex.getRequestURI().getRawQuery()),
          ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
    } catch (Failure f) {
      answer = new Answer(f.status, "application/json", JSON.writeValueAsBytes(envelope(f.status, f.getMessage(), null)));
    } catch (IOException | RuntimeException e) {
      answer = new Answer(400, "application/json", JSON.writeValueAsBytes(envelope(400, String.valueOf(e.getMessage()), null)));
    }
    ex.getResponseHeaders().set("Content-Type", answer.type());
    ex.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
    ex.getResponseBody().write(answer.body());
    ex.close();
  }

  private static Map<String, List<String>> query(String raw) {
    Map<String, List<String>> query = new LinkedHashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
        String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
      }
    }
    return query;
  }

  private static String first(Map<String, List<String>> query, String key) {
    List<String> values = query.get(key);
    return values == null || values.isEmpty() ? null : values.get(0);
  }

  private static String[] match(String regex, String path) {
    Matcher m = Pattern.compile(regex).matcher(path);
    if (!m.matches()) {
      return null;
    }
    String[] groups = new String[m.groupCount()];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = m.group(i + 1);
    }
    return groups;
  }

  private Answer route(String method, List<String> s, Map<String, List<String>> q, byte[] body, String type)
      throws IOException {
    if (!s.isEmpty() && s.get(0).equals("oqsengine")) {
      s = s.subList(1, s.size());
    }
    String path = String.join("/", s);
    String[] g;
    if ((g = match("bos/([^/]+)/entities(?:/(.+))?", path)) != null) {
      return entities(method, need("bos", g[0]), g[1], q, body, type);
    }
    if (method.equals("GET")) {
      Answer answer = read(path, q);
      if (answer != null) {
        return answer;
      }
    }
    if (method.equals("POST") && path.equals("api-mgt/appenvs")) {
      ObjectNode cond = object(body);
      return ok(array(all("appenvs").stream().filter(r -> matches(r, cond)).collect(Collectors.toList())));
    }
    if (method.equals("POST") && (g = match("pages/([^/]+)/bosort", path)) != null) {
      long pageId = need("pages", g[0]).get("id").asLong();
      List<ObjectNode> sorted = new ArrayList<>();
      for (JsonNode sort : JSON.readTree(body)) {
        ObjectNode setting = need("bo-settings", sort.path("id").asText());
        if (setting.path("pageId").asLong() != pageId) {
          throw new Failure(404, "bo-settings/" + sort.path("id").asText() + " is not on page " + pageId);
        }
        sorted.add(setting.put("sortPlace", sort.path("sortPlace").asLong()));
      }
      return ok(array(sorted));
    }
    return generic(method, s, q, body);
  }

  /** The GET calls that read across resources; null for the others. */
  private Answer read(String path, Map<String, List<String>> q) throws IOException {
    String[] g;
    if (path.equals("connection/dict")) {
      return ok(mapping("dicts", "dictdetails", "dictId"));
    }
    if (path.equals("connection/meta")) {
      return ok(mapping("bos", "fields", "boId"));
    }
    if ((g = match("getInitDict/([^/]+)", path)) != null) {
      return text(JSON.writeValueAsString(withChildren(need("dicts", g[0]), "details", "dictdetails", "dictId")));
    }
    if ((g = match("getInitModule/([^/]+)", path)) != null) {
      ObjectNode module = need("modules", g[0]).deepCopy();
      List<ObjectNode> bos = children("bos", "moduleId", module);
      module.set("bos", array(bos.stream().map(this::boItem).collect(Collectors.toList())));
      return text(JSON.writeValueAsString(module));
    }
    if ((g = match("rule-svc/bos/([^/]+)/([^/]+)", path)) != null) {
      ObjectNode bo = need("bos", g[0]);
      if (!g[1].equals(bo.path("version").asText(null))) {
        throw new Failure(404, "bos/" + g[0] + " has no version " + g[1]);
      }
      return ok(boItem(bo));
    }
    if ((g = match("rule-svc/apps/([^/]+)/versioned-bos", path)) != null) {
      String name = first(q, "metaName");
      List<ObjectNode> bos = new ArrayList<>();
      for (ObjectNode module : children("modules", "appId", need("apps", g[0]))) {
        children("bos", "moduleId", module).stream()
            .filter(bo -> bo.hasNonNull("version") && (name == null || name.equals(bo.path("name").asText())))
            .forEach(bos::add);
      }
      return ok(array(bos));
    }
    if (path.equals("bos/entityClasses")) {
      return ok(array(all("bos").stream().map(bo -> bo.path("code").asText()).collect(Collectors.toList())));
    }
    if ((g = match("bos/([^/]+)/entityClass", path)) != null) {
      return ok(boItem(need("bos", g[0])));
    }
    if ((g = match("bos/entityClass/(?:code/)?([^/]+)", path)) != null) {
      return ok(JSON.writeValueAsString(boItem(need("bos", g[0]))));
    }
    if ((g = match("enum/([^/]+)/options", path)) != null) {
      return ok(array(children("dictdetails", "dictId", need("dicts", g[0]))));
    }
    if (path.equals("enums/options")) {
      ObjectNode options = JSON.createObjectNode();
      for (String id : q.getOrDefault("ids", List.of())) {
        options.set(id, array(children("dictdetails", "dictId", need("dicts", id))));
      }
      return ok(options);
    }
    if ((g = match("download/file/([^/]+)", path)) != null) {
      byte[] file = files.get(g[0]);
      if (file == null) {
        throw new Failure(404, "no file " + g[0]);
      }
      return new Answer(200, "text/csv", file);
    }
    if (path.equals("changelist") || path.equals("history")) {
      List<ObjectNode> deployments = all("deployments");
      long since = path.equals("changelist") ? changesSeen : 0;
      changesSeen = Math.max(changesSeen, ids.get());
      return ok(array(deployments.stream().filter(d -> d.get("id").asLong() > since).collect(Collectors.toList())));
    }
    if ((g = match("page-codes/([^/]+)/bo-settings", path)) != null) {
      return ok(list("bo-settings", link("pageId", need("pages", g[0])), q));
    }
    if ((g = match("menus/([^/]+)/bo-settings", path)) != null) {
      ObjectNode menu = need("ultmenus", g[0]);
      return ok(list("bo-settings", JSON.createObjectNode().put("pageId", menu.path("pageId").asLong()), q));
    }
    return null;
  }

  /** The resources by path and id, and the action calls on them. */
  private Answer generic(String method, List<String> s, Map<String, List<String>> q, byte[] body) throws IOException {
    List<String> path = new ArrayList<>();
    for (int i = 0; i < s.size(); i++) {
      path.add(i % 2 == 0 ? ALIASES.getOrDefault(s.get(i), s.get(i)) : s.get(i));
    }
    String operation = null;
    if (path.size() > 1 && OPERATIONS.contains(path.get(path.size() - 1))) {
      operation = path.remove(path.size() - 1);
    }
    if (path.isEmpty()) {
      throw new Failure(404, "no resource");
    }
    ObjectNode links = JSON.createObjectNode();
    ObjectNode item = null;
    for (int i = 0; i + 1 < path.size(); i += 2) {
      item = need(path.get(i), path.get(i + 1));
      links.put(linkName(path.get(i)), item.get("id").asLong());
    }
    boolean collection = path.size() % 2 == 1;
    String name = collection ? path.get(path.size() - 1) : path.get(path.size() - 2);
    if (operation != null) {
      switch (operation) {
        case "query":
          return ok(page(select(name, links, object(body)), object(body).path("pageNo").asInt(1),
              object(body).path("pageSize").asInt(0)));
        case "import":
          List<ObjectNode> imported = save(name, links, JSON.readTree(body));
          save("import", links.deepCopy().put("target", name).put("count", imported.size()), null);
          return ok(array(imported));
        default:
          return ok(save(operation, links.deepCopy().put("target", name), object(body)).get(0));
      }
    }
    if (collection) {
      if (method.equals("GET") && name.equals("deployments")) {
        return ok(save(name, links, null).get(0));
      }
      switch (method) {
        case "GET":
          return ok(list(name, links, q));
        case "POST":
        case "PATCH":
          JsonNode sent = body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
          List<ObjectNode> saved = save(name, links, sent);
          return ok(sent.isArray() ? array(saved) : saved.get(0));
        default:
          throw new Failure(405, method + " not allowed on " + String.join("/", path));
      }
    }
    switch (method) {
      case "GET":
        return ok(item);
      case "PUT":
        ObjectNode replaced = object(body).put("id", item.get("id").asLong());
        store.get(name).put(item.get("id").asLong(), replaced);
        return ok(replaced);
      case "PATCH":
        item.setAll(object(body).remove(List.of("id")));
        return ok(item);
      case "DELETE":
        return ok(store.get(name).remove(item.get("id").asLong()));
      case "POST":
        return ok(save("deployments", links, object(body)).get(0));
      default:
        throw new Failure(405, method + " not allowed on " + String.join("/", path));
    }
  }

  /** Entity data of one BO (the sdktest service). */
  private Answer entities(String method, ObjectNode bo, String rest, Map<String, List<String>> q, byte[] body,
      String type) throws IOException {
    ObjectNode links = link("boId", bo);
    if (rest == null && method.equals("POST")) {
      return ok(save("entities", links, object(body)).get(0).get("id").asText());
    }
    if ("query".equals(rest) || "export".equals(rest)) {
      ObjectNode request = object(body);
      List<ObjectNode> rows = select("entities", links, request);
      if ("query".equals(rest)) {
        ObjectNode page = page(rows, request.path("pageNo").asInt(1), request.path("pageSize").asInt(0));
        ObjectNode rowItem = JSON.createObjectNode().set("rows", page.get("records"));
        rowItem.putObject("summary").put("total", rows.size());
        return ok(rowItem);
      }
      String exportType = first(q, "exportType");
      if (exportType != null && !exportType.equalsIgnoreCase("csv")) {
        throw new Failure(400, "export type " + exportType + " is not served");
      }
      String token = UUID.randomUUID().toString();
      files.put(token, csv(rows));
      return ok(token);
    }
    if ("import".equals(rest)) {
      List<String[]> lines;
      try (CSVReader reader = new CSVReader(new StringReader(multipartFile(body, type)))) {
        lines = reader.readAll();
      } catch (CsvException e) {
        throw new Failure(400, "the file is not CSV: " + e.getMessage());
      }
      int count = 0;
      for (String[] line : lines.subList(Math.min(1, lines.size()), lines.size())) {
        ObjectNode entity = JSON.createObjectNode();
        for (int i = 0; i < line.length && i < lines.get(0).length; i++) {
          entity.put(lines.get(0)[i], line[i]);
        }
        save("entities", links, entity);
        count++;
      }
      save("import", links.deepCopy().put("target", "entities").put("count", count), null);
      return ok(String.valueOf(count));
    }
    if ("import/template".equals(rest)) {
      StringWriter out = new StringWriter();
      try (CSVWriter writer = new CSVWriter(out)) {
        writer.writeNext(children("fields", "boId", bo).stream().map(f -> f.path("code").asText()).toArray(String[]::new));
      }
      return new Answer(200, "text/csv", out.toString().getBytes(StandardCharsets.UTF_8));
    }
    if (rest == null) {
      throw new Failure(405, method + " not allowed on the entities of a BO");
    }
    ObjectNode entity = need("entities", rest);
    if (entity.path("boId").asLong() != bo.get("id").asLong()) {
      throw new Failure(404, "entities/" + rest + " is not of bos/" + bo.get("id").asText());
    }
    switch (method) {
      case "GET":
        return ok(entity);
      case "PUT":
        ObjectNode replaced = object(body);
        replaced.setAll(links);
        store.get("entities").put(entity.get("id").asLong(), replaced.put("id", entity.get("id").asLong()));
        return ok(rest);
      case "DELETE":
        store.get("entities").remove(entity.get("id").asLong());
        return ok(rest);
      default:
        throw new Failure(405, method + " not allowed on an entity");
    }
  }

  private static String multipartFile(byte[] body, String type) {
    String boundary = type == null ? null : type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : text.split("--" + Pattern.quote(boundary == null ? "" : boundary))) {
      int start = part.indexOf("\r\n\r\n");
      if (boundary != null && start > 0 && part.substring(0, start).contains("name=\"file\"")) {
        String content = part.substring(start + 4);
        content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        return new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
      }
    }
    throw new Failure(400, "no file part in the request");
  }

  private static byte[] csv(List<ObjectNode> rows) throws IOException {
    Set<String> header = new LinkedHashSet<>();
    rows.forEach(r -> r.fieldNames().forEachRemaining(header::add));
    StringWriter out = new StringWriter();
    try (CSVWriter writer = new CSVWriter(out)) {
      writer.writeNext(header.toArray(new String[0]));
      for (ObjectNode row : rows) {
        writer.writeNext(header.stream().map(h -> row.path(h).asText("")).toArray(String[]::new));
      }
    }
    return out.toString().getBytes(StandardCharsets.UTF_8);
  }

  /** Saves one record or each of an array: an id it already has updates that record, else a new one is made. */
  private List<ObjectNode> save(String name, ObjectNode links, JsonNode sent) {
    Map<Long, ObjectNode> records = store.computeIfAbsent(name, n -> new LinkedHashMap<>());
    List<ObjectNode> saved = new ArrayList<>();
    for (JsonNode one : sent == null ? List.<JsonNode>of(JSON.createObjectNode()) : sent.isArray() ? sent : List.of(sent)) {
      if (!one.isObject()) {
        throw new Failure(400, "a record must be a JSON object");
      }
      ObjectNode record = records.get(one.path("id").asLong(-1));
      if (record == null) {
        record = JSON.createObjectNode().put("id", ids.incrementAndGet());
        records.put(record.get("id").asLong(), record);
      }
      ((ObjectNode) one).remove("id");
      record.setAll((ObjectNode) one);
      record.setAll(links);
      saved.add(record);
    }
    return saved;
  }

  private List<ObjectNode> all(String name) {
    return new ArrayList<>(store.getOrDefault(name, Map.of()).values());
  }

  private ObjectNode find(String name, String key) {
    for (ObjectNode record : all(name)) {
      if (key.equals(record.get("id").asText()) || key.equals(record.path("code").asText(null))
          || key.equals(record.path("version").asText(null))) {
        return record;
      }
    }
    return null;
  }

  private ObjectNode need(String name, String key) {
    ObjectNode record = find(name, key);
    if (record == null) {
      throw new Failure(404, name + "/" + key + " not found");
    }
    return record;
  }

  private static String linkName(String collection) {
    StringBuilder name = new StringBuilder();
    for (String word : collection.split("-")) {
      name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
    }
    if (name.charAt(name.length() - 1) == 's') {
      name.setLength(name.length() - 1);
    }
    return name.append("Id").toString();
  }

  private static ObjectNode link(String field, ObjectNode parent) {
    return JSON.createObjectNode().put(field, parent.get("id").asLong());
  }

  private List<ObjectNode> children(String name, String field, ObjectNode parent) {
    return all(name).stream().filter(r -> r.path(field).asLong() == parent.get("id").asLong()).collect(Collectors.toList());
  }

  private ObjectNode withChildren(ObjectNode parent, String as, String name, String field) {
    ObjectNode copy = parent.deepCopy();
    copy.set(as, array(children(name, field, parent)));
    return copy;
  }

  private ObjectNode boItem(ObjectNode bo) {
    return withChildren(bo, "fields", "fields", "boId");
  }

  /** code of each parent record to the codes of its children. */
  private ObjectNode mapping(String parents, String name, String field) {
    ObjectNode mapping = JSON.createObjectNode();
    for (ObjectNode parent : all(parents)) {
      mapping.set(parent.path("code").asText(), array(children(name, field, parent).stream()
          .map(c -> c.path("code").asText()).collect(Collectors.toList())));
    }
    return mapping;
  }

  private static boolean matches(ObjectNode record, ObjectNode fields) {
    for (Iterator<Map.Entry<String, JsonNode>> it = fields.fields(); it.hasNext(); ) {
      Map.Entry<String, JsonNode> field = it.next();
      if (!field.getValue().isNull() && !field.getValue().asText().equals(record.path(field.getKey()).asText(null))) {
        return false;
      }
    }
    return true;
  }

  /** The records of a list call: linked, filtered by the other query fields, sorted, one page. */
  private ObjectNode list(String name, ObjectNode links, Map<String, List<String>> q) {
    List<ObjectNode> records = new ArrayList<>();
    for (ObjectNode record : all(name)) {
      boolean keep = matches(record, links);
      for (Map.Entry<String, List<String>> filter : q.entrySet()) {
        keep &= PAGING.contains(filter.getKey()) || filter.getValue().contains(record.path(filter.getKey()).asText(null));
      }
      if (keep) {
        records.add(record);
      }
    }
    String column = first(q, "orders[0].column");
    if (column != null) {
      records.sort(order(column, !"false".equals(first(q, "orders[0].asc"))));
    }
    String current = first(q, "current");
    String size = first(q, "size");
    return page(records, current == null ? 1 : Integer.parseInt(current), size == null ? 0 : Integer.parseInt(size));
  }

  /** The records of a query by conditions, sorted. */
  private List<ObjectNode> select(String name, ObjectNode links, ObjectNode request) {
    List<ObjectNode> records = new ArrayList<>();
    for (ObjectNode record : all(name)) {
      boolean keep = matches(record, links);
      for (JsonNode condition : request.path("conditions")) {
        keep &= meets(record.path(condition.path("code").asText()), condition.path("operation").asText("eq"),
            condition.path("value"));
      }
      if (keep) {
        records.add(record);
      }
    }
    List<JsonNode> sorts = new ArrayList<>();
    request.path("sort").forEach(sorts::add);
    for (int i = sorts.size() - 1; i >= 0; i--) {
      records.sort(order(sorts.get(i).path("field").asText(), !"desc".equalsIgnoreCase(sorts.get(i).path("order").asText())));
    }
    return records;
  }

  private static boolean meets(JsonNode field, String operation, JsonNode values) {
    JsonNode value = values.path(0);
    switch (operation) {
      case "eq":
        return !field.isMissingNode() && field.asText().equals(value.asText());
      case "ne":
        return field.isMissingNode() || !field.asText().equals(value.asText());
      case "in":
        for (JsonNode one : values) {
          if (!field.isMissingNode() && field.asText().equals(one.asText())) {
            return true;
          }
        }
        return false;
      case "like":
        return !field.isMissingNode() && field.asText().toLowerCase().contains(value.asText().toLowerCase());
      case "gt":
        return !field.isMissingNode() && compare(field, value) > 0;
      case "ge":
        return !field.isMissingNode() && compare(field, value) >= 0;
      case "lt":
        return !field.isMissingNode() && compare(field, value) < 0;
      case "le":
        return !field.isMissingNode() && compare(field, value) <= 0;
      default:
        throw new Failure(400, "unknown operation " + operation);
    }
  }

  private static int compare(JsonNode a, JsonNode b) {
    try {
      return Double.compare(Double.parseDouble(a.asText()), Double.parseDouble(b.asText()));
    } catch (NumberFormatException e) {
      return a.asText().compareTo(b.asText());
    }
  }

  private static Comparator<ObjectNode> order(String field, boolean ascending) {
    Comparator<ObjectNode> order = (a, b) -> a.has(field) && b.has(field) ? compare(a.get(field), b.get(field))
        : Boolean.compare(!a.has(field), !b.has(field));
    return ascending ? order : order.reversed();
  }

  /** One page ({@code size} 0: all) of the records, with the count of all. */
  private static ObjectNode page(List<ObjectNode> records, int current, int size) {
    int from = size <= 0 ? 0 : Math.min(records.size(), (Math.max(current, 1) - 1) * size);
    int to = size <= 0 ? records.size() : Math.min(records.size(), from + size);
    ObjectNode page = JSON.createObjectNode().put("current", Math.max(current, 1)).put("size", size)
        .put("total", records.size());
    page.set("records", array(records.subList(from, to)));
    return page;
  }

  private static ArrayNode array(List<?> values) {
    return JSON.valueToTree(values);
  }

  private static ObjectNode object(byte[] body) throws IOException {
    if (body.length == 0) {
      return JSON.createObjectNode();
    }
    JsonNode node = JSON.readTree(body);
    if (!node.isObject()) {
      throw new Failure(400, "the body must be a JSON object");
    }
    return (ObjectNode) node;
  }

  private static ObjectNode envelope(int status, String message, Object result) {
    ObjectNode envelope = JSON.createObjectNode().put("code", String.valueOf(status)).put("message", message);
    envelope.set("result", JSON.valueToTree(result));
    return envelope;
  }

  private static Answer ok(Object result) throws IOException {
    return new Answer(200, "application/json", JSON.writeValueAsBytes(envelope(200, "success", result)));
  }

  private static Answer text(String text) {
    return new Answer(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
  }
}
