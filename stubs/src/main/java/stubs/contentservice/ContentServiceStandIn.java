package stubs.contentservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.opencsv.CSVParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * STAND-IN: the content service's analytics assistant that 063's ContentServiceClient posts to,
 * served over HTTP on the loopback address; the client's base URL is {@link #baseUrl()}.
 *
 * <p>{@code POST /content-exploration/analytics-assistant/conversations} answers from the request:
 * for intent detection, the intent label read from the words of the utterance ("calc" when it asks
 * for a calculation, formula or new field, "flow-plan" when it asks to clean, filter, remove, join,
 * pivot, rename, group or plan, else "other"); for a calc, a calculation over the data source's
 * fields named in the request; for a flow plan, a plan (its userFriendlyExplanation and one step)
 * that keeps the fields of the user data string's CSV header (cells "name (type)", the CSV in the
 * step tag the program wraps it in). {@code POST /content-exploration/analytics-assistant/feedback}
 * records the feedback and answers which generation it was recorded for. Both need the
 * X-Tableau-Auth header (else 401). What arrived is kept with its headers ({@link #received()}).
 * Start: {@code ContentServiceStandIn.start(0)} (a free port) or its {@code main} with a port.
 */
public final class ContentServiceStandIn {

  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String BASE = "/content-exploration/analytics-assistant";

  private final HttpServer server;
  private final List<Map<String, Object>> received = new ArrayList<>();

  private ContentServiceStandIn(HttpServer server) {
    this.server = server;
  }

  public static ContentServiceStandIn start(int port) throws IOException {
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    ContentServiceStandIn standIn = new ContentServiceStandIn(server);
    server.createContext(BASE + "/conversations", ex -> standIn.handle(ex, true));
    server.createContext(BASE + "/feedback", ex -> standIn.handle(ex, false));
    server.start();
    return standIn;
  }

  public static void main(String[] args) throws IOException {
    ContentServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("content service stand-in at " + standIn.baseUrl());
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Each request as {path, headers (first values, lower-case names), body}, in arrival order. */
  public synchronized List<Map<String, Object>> received() {
    return new ArrayList<>(received);
  }

  private void handle(HttpExchange exchange, boolean conversation) throws IOException {
    try (exchange) {
      JsonNode body = JSON.readTree(exchange.getRequestBody());
      Map<String, String> headers = new LinkedHashMap<>();
      exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
      synchronized (this) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("path", exchange.getRequestURI().getPath());
        entry.put("headers", headers);
        entry.put("body", body);
        received.add(entry);
      }
      if (!"POST".equals(exchange.getRequestMethod()) || headers.get("x-tableau-auth") == null) {
        reply(exchange, "POST".equals(exchange.getRequestMethod()) ? 401 : 405, "text/plain", "");
        return;
      }
      if (conversation) {
        reply(exchange, 200, "application/json", JSON.writeValueAsString(converse(body)));
      } else {
        reply(exchange, 200, "text/plain",
            "feedback " + body.path("feedback").asText() + " recorded for "
                + body.path("generationId").asText());
      }
    }
  }

  private static ObjectNode converse(JsonNode request) {
    String intent = request.path("intentApplicationAccepts").path(0).path("intent").asText();
    String utterance = request.path("utterance").path("content").asText();
    ObjectNode answer = JSON.createObjectNode();
    ObjectNode response = answer.putObject("response").put("id", UUID.randomUUID().toString());
    switch (intent) {
      case "detect-intent-prep-copilot":
        response.put("content", intentOf(utterance));
        break;
      case "calc-prep": {
        List<String> fields = new ArrayList<>();
        request.path("datasourceMetadata").path("fields").forEach(f -> fields.add(f.path("name").asText()));
        String calc = fields.isEmpty() ? "1" : "[" + String.join("] + [", fields) + "]";
        String caption = "Calculation of " + String.join(", ", fields);
        response.put("content", caption + ": " + calc);
        ObjectNode result = answer.putObject("intentApplicationDetection").putObject("result");
        result.put("calc", calc);
        result.putObject("calculatedFieldFormula").put("caption", caption).put("type", "calculated");
        break;
      }
      case "generate-flow-plan-prep-copilot": {
        String data = request.path("conversationContext").path("context")
            .path("prep.flowPlan.userDataString").asText();
        // The CSV's header, the first line that is no step tag around it: cells "name (type)".
        String header = data.lines().filter(l -> !l.isBlank() && !l.startsWith("<")).findFirst().orElse("");
        List<String> fields = new ArrayList<>();
        try {
          for (String cell : new CSVParser().parseLine(header)) {
            if (!cell.isBlank()) {
              fields.add(cell.replaceFirst("\\s*\\([^()]*\\)$", "").trim());
            }
          }
        } catch (IOException e) {
          response.put("content", "I can't read the data: " + e.getMessage());
          break;
        }
        ObjectNode plan = JSON.createObjectNode();
        plan.put("userFriendlyExplanation", "Keep the fields " + String.join(", ", fields) + " for: " + utterance);
        ObjectNode step = plan.putArray("steps").addObject();
        step.put("title", "Keep fields");
        step.put("explanation", utterance);
        step.put("functionName", "KeepOnlyFields");
        var names = step.putObject("inputArguments").putArray("fieldNames");
        fields.forEach(names::add);
        response.put("content", plan.toString());
        break;
      }
      default:
        response.put("content", "I can't help with intent " + intent);
    }
    return answer;
  }

  /** The intent label the words of the user's message point to. */
  public static String intentOf(String utterance) {
    String words = utterance.toLowerCase(Locale.ROOT);
    if (Pattern.compile("\\b(calc|calculate|calculation|formula|compute|new field)\\b").matcher(words).find()) {
      return "calc";
    }
    if (Pattern.compile("\\b(clean|filter|remove|keep|join|pivot|rename|group|plan|split|aggregate)\\b")
        .matcher(words).find()) {
      return "flow-plan";
    }
    return "other";
  }

  private static void reply(HttpExchange exchange, int status, String type, String text)
      throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      exchange.getResponseBody().write(bytes);
    }
  }
}
