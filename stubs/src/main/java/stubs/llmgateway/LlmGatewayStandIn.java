/*
 * Accepts calls on a loopback server from either start method, which routes every path to handle.
 * handle records each request under the object's lock before any check, so requests later rejected
 * with 401 or 400 also appear in received(). It then checks the key, then the feature header, then
 * the route. generations and chatMessages build the answer bodies, and both take usage from
 * parameters, which counts whitespace-separated words. reply sends an empty body with length -1,
 * as the 204 for a deleted session needs.
 */
package stubs.llmgateway;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import stubs.contentservice.ContentServiceStandIn;

/**
 * STAND-IN: the LLM gateway that 065's EinsteinGptClient calls, over plain HTTP on the loopback
 * address (the client's {@code floweditor.salesforce.einstein.url} is {@link #url()}). Requests
 * need {@code Authorization: API_KEY <key>} with the key the stand-in was started with (else 401)
 * and an {@code x-client-feature-id} header (else 400); started with {@link #startMutualTls} it
 * serves HTTPS instead, takes no key and lets in only clients whose certificate its SSL context
 * trusts.
 *
 * <p>{@code POST /generations} answers one generation computed from the prompt: when the prompt
 * ends in a "User messages:" section (the intent detection prompt), the intent label the words of
 * those messages point to ("calc", "flow-plan" or "other"); else a reply quoting the prompt's last
 * line. {@code POST /chat/generations} answers one assistant message computed from the messages:
 * for the calc prompt (its "Use only these fields" list) a calc JSON summing the numeric fields
 * listed; for the flow-plan prompt (its CSV of the user's data) a plan JSON whose one step keeps the
 * CSV's header fields; else a reply quoting the last user message. Both report the model asked for
 * and word counts as usage. {@code /chat/sessions} creates, uses ({@code /{id}/generations}) and
 * deletes sessions (404 for an unknown one); {@code POST /feedback} records feedback and answers
 * its id. Every request is kept with its headers ({@link #received()}). Start:
 * {@code LlmGatewayStandIn.start(0, key)} or its {@code main} with a port and a key.
 */
public final class LlmGatewayStandIn {

  private static final ObjectMapper JSON = new ObjectMapper();

  private final HttpServer server;
  private final String apiKey;
  private final Set<String> sessions = ConcurrentHashMap.newKeySet();
  private final List<Map<String, Object>> received = new ArrayList<>();

  private LlmGatewayStandIn(HttpServer server, String apiKey) {
    this.server = server;
    this.apiKey = apiKey;
  }

  public static LlmGatewayStandIn start(int port, String apiKey) throws IOException {
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    LlmGatewayStandIn standIn = new LlmGatewayStandIn(server, apiKey);
    server.createContext("/", standIn::handle);
    server.start();
    return standIn;
  }

  /** HTTPS on loopback, needing a client certificate that sslContext trusts. */
  public static LlmGatewayStandIn startMutualTls(int port, SSLContext sslContext) throws IOException {
    HttpsServer server =
        HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
      @Override
      public void configure(HttpsParameters params) {
        params.setNeedClientAuth(true);
      }
    });
    LlmGatewayStandIn standIn = new LlmGatewayStandIn(server, null);
    server.createContext("/", standIn::handle);
    server.start();
    return standIn;
  }

  public static void main(String[] args) throws IOException {
    LlmGatewayStandIn standIn = start(Integer.parseInt(args[0]), args[1]);
    System.out.println("LLM gateway stand-in at " + standIn.url());
  }

  public String url() {
    String scheme = server instanceof HttpsServer ? "https" : "http";
    return scheme + "://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Each request as {method, path, headers (first values, lower-case names), body}. */
  public synchronized List<Map<String, Object>> received() {
    return new ArrayList<>(received);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try (exchange) {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      byte[] raw = exchange.getRequestBody().readAllBytes();
      JsonNode body = raw.length == 0 ? JSON.createObjectNode() : JSON.readTree(raw);
      Map<String, String> headers = new LinkedHashMap<>();
      exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
      synchronized (this) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("method", method);
        entry.put("path", path);
        entry.put("headers", headers);
        entry.put("body", body);
        received.add(entry);
      }
      if (apiKey != null && !("API_KEY " + apiKey).equals(headers.get("authorization"))) {
        reply(exchange, 401, "{\"error\":\"bad api key\"}");
      } else if (headers.get("x-client-feature-id") == null) {
        reply(exchange, 400, "{\"error\":\"no feature id\"}");
      } else if ("POST".equals(method) && path.equals("/generations")) {
        reply(exchange, 200, JSON.writeValueAsString(generations(body)));
      } else if ("POST".equals(method) && path.equals("/chat/generations")) {
        reply(exchange, 200, JSON.writeValueAsString(chatMessages(body)));
      } else if ("POST".equals(method) && path.equals("/chat/sessions")) {
        String id = UUID.randomUUID().toString();
        sessions.add(id);
        reply(exchange, 200, JSON.createObjectNode().put("session_id", id).toString());
      } else if (path.startsWith("/chat/sessions/")) {
        String id = path.substring("/chat/sessions/".length()).replace("/generations", "");
        if (!sessions.contains(id)) {
          reply(exchange, 404, "{\"error\":\"no session " + id + "\"}");
        } else if ("DELETE".equals(method)) {
          sessions.remove(id);
          reply(exchange, 204, "");
        } else {
          reply(exchange, 200, JSON.createObjectNode().put("session_id", id).toString());
        }
      } else if ("POST".equals(method) && path.equals("/feedback")) {
        reply(exchange, 200, JSON.createObjectNode().put("id", body.path("id").asText())
            .put("generation_id", body.path("generation_id").asText()).toString());
      } else {
        reply(exchange, 404, "{\"error\":\"no route\"}");
      }
    }
  }

  private static ObjectNode generations(JsonNode request) {
    String prompt = request.path("prompt").asText();
    int at = prompt.lastIndexOf("User messages:");
    String text = at >= 0
        ? ContentServiceStandIn.intentOf(prompt.substring(at + "User messages:".length()))
        : "You asked: " + prompt.strip().lines().reduce((a, b) -> b).orElse("");
    ObjectNode answer = JSON.createObjectNode();
    answer.putArray("generations").addObject().put("id", UUID.randomUUID().toString()).put("text", text);
    answer.set("parameters", parameters(request, prompt, text));
    return answer;
  }

  private static ObjectNode chatMessages(JsonNode request) {
    String system = "";
    String lastUser = "";
    StringBuilder all = new StringBuilder();
    for (JsonNode message : request.path("messages")) {
      String content = message.path("content").asText();
      all.append(content).append('\n');
      if ("system".equals(message.path("role").asText())) {
        system = content;
      } else if ("user".equals(message.path("role").asText())) {
        lastUser = content;
      }
    }
    String content;
    int fields = system.indexOf("Use only these fields");
    int data = system.indexOf("The user's data, as CSV");
    if (fields >= 0) {
      List<String> names = new ArrayList<>();
      // The fields as the program lists them: 'name' (type), comma separated.
      java.util.regex.Matcher field = java.util.regex.Pattern.compile("'([^']*)' \\((real|integer|number)\\)")
          .matcher(system.substring(fields));
      while (field.find()) {
        names.add(field.group(1));
      }
      String calc = names.isEmpty() ? "0" : "[" + String.join("] + [", names) + "]";
      content = JSON.createObjectNode().put("calc", calc).put("name", "Sum of " + String.join(" and ", names))
          .put("type", "real").put("userFriendlyExplanation", "Adds " + String.join(" and ", names)
              + " for: " + lastUser).toString();
    } else if (data >= 0) {
      // The CSV's header: the first line after the marker that is no markup around it.
      String header = system.substring(data).lines().skip(1).filter(l -> !l.isBlank() && !l.startsWith("<"))
          .findFirst().orElse("");
      ObjectNode plan = JSON.createObjectNode();
      plan.put("userFriendlyExplanation", "Keep the fields " + header + " for: " + lastUser);
      ObjectNode step = plan.putArray("steps").addObject();
      step.put("title", "Keep fields");
      step.put("explanation", lastUser);
      step.put("functionName", "KeepOnlyFields");
      ArrayNode names = step.putObject("inputArguments").putArray("fieldNames");
      for (String name : header.split(",")) {
        if (!name.isBlank()) {
          names.add(name.trim());
        }
      }
      content = plan.toString();
    } else {
      content = "You said: " + lastUser;
    }
    ObjectNode answer = JSON.createObjectNode().put("id", UUID.randomUUID().toString());
    ObjectNode details = answer.putObject("generation_details");
    details.putArray("generations").addObject().put("id", UUID.randomUUID().toString())
        .put("role", "assistant").put("content", content);
    details.set("parameters", parameters(request, all.toString(), content));
    return answer;
  }

  private static ObjectNode parameters(JsonNode request, String prompt, String reply) {
    int promptTokens = prompt.isBlank() ? 0 : prompt.strip().split("\\s+").length;
    int completionTokens = reply.isBlank() ? 0 : reply.strip().split("\\s+").length;
    ObjectNode parameters = JSON.createObjectNode();
    parameters.put("model", request.path("model").asText());
    parameters.putObject("usage").put("prompt_tokens", promptTokens)
        .put("completion_tokens", completionTokens).put("total_tokens", promptTokens + completionTokens);
    return parameters;
  }

  private static void reply(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      exchange.getResponseBody().write(bytes);
    }
  }
}
