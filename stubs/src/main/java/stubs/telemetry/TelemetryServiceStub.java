package stubs.telemetry;

import com.elverel.endeavour.protocol.v1.api.GetPipelineConfigurationReply;
import com.elverel.endeavour.protocol.v1.api.GetPipelineConfigurationRequest;
import com.elverel.endeavour.protocol.v1.api.PostEventsRequest;
import com.elverel.endeavour.protocol.v1.api.PostSpansRequest;
import com.elverel.endeavour.protocol.v1.api.ScrubbedAttribute;
import com.elverel.endeavour.protocol.v1.api.ScrubbedAttributes;
import com.elverel.endeavour.protocol.v1.api.SpanCondition;
import com.elverel.endeavour.protocol.v1.api.BlockingVectors;
import com.elverel.endeavour.protocol.v1.trace.Event;
import com.elverel.endeavour.protocol.v1.trace.Span;
import com.elverel.endeavour.protocol.v1.types.BooleanValue;
import com.elverel.endeavour.protocol.v1.types.DoubleValue;
import com.elverel.endeavour.protocol.v1.types.Int64Value;
import com.elverel.endeavour.protocol.v1.types.ListStringValue;
import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringValue;
import com.elverel.telemetry.protocol.TfbConfigRequestPayload;
import com.elverel.telemetry.protocol.TfbConfigResponsePayload;
import com.elverel.telemetry.protocol.TfbDoubleValue;
import com.elverel.telemetry.protocol.TfbEvent;
import com.elverel.telemetry.protocol.TfbEventConfig;
import com.elverel.telemetry.protocol.TfbLongValue;
import com.elverel.telemetry.protocol.TfbPostRequestPayload;
import com.elverel.telemetry.protocol.TfbProperty;
import com.elverel.telemetry.protocol.TfbPropertyKey;
import com.elverel.telemetry.protocol.TfbPropertyValue;
import com.elverel.telemetry.protocol.TfbScrubbedField;
import com.elverel.telemetry.protocol.TfbScrubbingMethod;
import com.elverel.telemetry.protocol.TfbStandardPropertyKey;
import com.elverel.telemetry.protocol.TfbStandardProperties;
import com.elverel.telemetry.protocol.TfbStringPropertyKey;
import com.elverel.telemetry.protocol.TfbStringValue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * STAND-IN: the telemetry service that the two telemetry clients send to, served over HTTP on the
 * loopback address (the clients' endpoint is {@link #endpoint()}, {@code http://localhost:<port>}).
 *
 * <p>For 036's TelemetryClient it answers {@code /eventsConfiguration} with the events
 * configuration it holds (a block or allow list of categories and the fields to scrub per
 * category, as a TfbConfigResponsePayload with an ETag; 304 when the client's If-None-Match is
 * current) and decodes the TfbPostRequestPayload batches posted to {@code /events}. For 011's
 * Endeavour client it answers {@code /configuration/v1} with the pipeline configuration it holds
 * (blocked spans and events, event attributes to scrub, blocking vectors) and decodes the spans
 * posted to {@code /spans} and the events posted to {@code /endeavour/v1/events}. Both
 * configurations are set as JSON (see {@link #setEventsConfiguration} and
 * {@link #setPipelineConfiguration}, or PUT the same JSON to {@code /settings/eventsConfiguration}
 * and {@code /settings/pipelineConfiguration}); until then everything is allowed and nothing is
 * scrubbed. What arrived is kept, decoded, in arrival order and answered as JSON at
 * {@code GET /received}. Start: {@code TelemetryServiceStub.start(0)} (a free port) or its
 * {@code main} with a port.
 */
public final class TelemetryServiceStub {

  private static final ObjectMapper JSON = new ObjectMapper();

  private final HttpServer server;
  private JsonNode eventsConfiguration = JSON.createObjectNode();
  private JsonNode pipelineConfiguration = JSON.createObjectNode();
  private final List<Map<String, Object>> configurationRequests = new ArrayList<>();
  private final List<List<Map<String, Object>>> eventBatches = new ArrayList<>();
  private final List<Map<String, Object>> spans = new ArrayList<>();
  private final List<Map<String, Object>> endeavourEvents = new ArrayList<>();

  private TelemetryServiceStub(HttpServer server) {
    this.server = server;
  }

  public static TelemetryServiceStub start(int port) throws IOException {
    TelemetryServiceStub stub = new TelemetryServiceStub(
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    stub.server.createContext("/", stub::exchange);
    stub.server.start();
    return stub;
  }

  public static void main(String[] args) throws IOException {
    TelemetryServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
    System.out.println("telemetry service stand-in at " + stub.endpoint());
  }

  public String endpoint() {
    return "http://localhost:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * {"blockList": true|false, "categories": [..], "scrubbing": {"category": {"field": "Mask"|"Drop"}}}.
   * With blockList false the categories are the only ones allowed.
   */
  public synchronized void setEventsConfiguration(String json) throws IOException {
    eventsConfiguration = JSON.readTree(json);
  }

  /**
   * {"revertBlockedToAllowedEvents": bool, "blockedEvents": [..],
   * "blockedSpans": [{"spanName": .., "standardAttributes": {"<key>": value}, "customAttributes": {"name": value}}],
   * "scrubbedEventsAttributes": {"event": {"attribute": "Mask"|"Drop"}}, "blockEntitiesByVector": {"label": [..]}}.
   * A standard attribute key is its protocol number; an attribute named in scrubbing is the name as
   * the client prints it ("label(key)" for a standard one).
   */
  public synchronized void setPipelineConfiguration(String json) throws IOException {
    pipelineConfiguration = JSON.readTree(json);
  }

  /** The configuration requests of both clients, decoded. */
  public synchronized List<Map<String, Object>> configurationRequests() {
    return new ArrayList<>(configurationRequests);
  }

  /** The event batches posted to /events, each a list of decoded events. */
  public synchronized List<List<Map<String, Object>>> eventBatches() {
    return new ArrayList<>(eventBatches);
  }

  /** The spans posted to /spans, decoded, each with the resource of its request. */
  public synchronized List<Map<String, Object>> spans() {
    return new ArrayList<>(spans);
  }

  /** The events posted to /endeavour/v1/events, decoded. */
  public synchronized List<Map<String, Object>> endeavourEvents() {
    return new ArrayList<>(endeavourEvents);
  }

  private synchronized void exchange(HttpExchange ex) throws IOException {
    int status = 200;
    byte[] answer = new byte[0];
    try {
      String path = ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
      switch (path) {
        case "/eventsConfiguration", "/configuration/v1" -> {
          boolean events = path.equals("/eventsConfiguration");
          Map<String, Object> request = events ? decodeConfigRequest(body) : decodePipelineRequest(body);
          ex.getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase().startsWith("c-")) {
              request.put(k.toLowerCase(), v.get(0));
            }
          });
          configurationRequests.add(request);
          JsonNode config = events ? eventsConfiguration : pipelineConfiguration;
          String eTag = "\"" + Integer.toHexString(config.toString().hashCode()) + "\"";
          if (eTag.equals(ifNoneMatch)) {
            status = 304;
          } else {
            answer = events ? eventsConfigurationReply(config) : pipelineConfigurationReply(config);
            ex.getResponseHeaders().set("ETag", eTag);
          }
        }
        case "/events" -> eventBatches.add(decodeEventBatch(body));
        case "/spans" -> decodeSpans(body);
        case "/endeavour/v1/events" -> {
          PostEventsRequest request = PostEventsRequest.getRootAsPostEventsRequest(ByteBuffer.wrap(body));
          endeavourEvents.addAll(list(request.eventsLength(), request::events, TelemetryServiceStub::event));
        }
        case "/settings/eventsConfiguration" -> eventsConfiguration = JSON.readTree(body);
        case "/settings/pipelineConfiguration" -> pipelineConfiguration = JSON.readTree(body);
        case "/received" -> answer = JSON.writeValueAsBytes(Map.of("configurationRequests", configurationRequests,
            "eventBatches", eventBatches, "spans", spans, "endeavourEvents", endeavourEvents));
        default -> status = 404;
      }
    } catch (IOException | RuntimeException e) {
      status = 400;
      answer = String.valueOf(e).getBytes();
    }
    ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
    ex.getResponseBody().write(answer);
    ex.close();
  }

  // ---- 036 TelemetryClient ----

  private static Map<String, Object> decodeConfigRequest(byte[] body) {
    TfbConfigRequestPayload p = TfbConfigRequestPayload.getRootAsTfbConfigRequestPayload(ByteBuffer.wrap(body));
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("protocolVersion", p.ProtocolVersion());
    request.put("requestType", p.RequestType());
    request.put("productFamily", p.ProductFamily());
    request.put("productVersion", p.ProductVersion());
    request.put("podName", p.PodName());
    request.put("platform", p.Platform());
    return request;
  }

  private static byte[] eventsConfigurationReply(JsonNode config) {
    FlatBufferBuilder b = new FlatBufferBuilder();
    List<Integer> categories = new ArrayList<>();
    config.path("categories").forEach(c -> categories.add(b.createString(c.asText())));
    List<Integer> eventConfigs = new ArrayList<>();
    config.path("scrubbing").fields().forEachRemaining(category -> {
      List<Integer> fields = new ArrayList<>();
      category.getValue().fields().forEachRemaining(f -> fields.add(TfbScrubbedField.createTfbScrubbedField(b,
          b.createString(f.getKey()), f.getValue().asText().equals("Drop") ? TfbScrubbingMethod.Drop : TfbScrubbingMethod.Mask)));
      eventConfigs.add(TfbEventConfig.createTfbEventConfig(b, b.createString(category.getKey()),
          TfbEventConfig.createFieldsToScrubVector(b, ints(fields))));
    });
    int categoriesOffset = TfbConfigResponsePayload.createBlockedOrAllowedEventConfigListVector(b, ints(categories));
    int eventConfigsOffset = TfbConfigResponsePayload.createEventConfigsVector(b, ints(eventConfigs));
    b.finish(TfbConfigResponsePayload.createTfbConfigResponsePayload(b,
        config.path("blockList").asBoolean(true), categoriesOffset, eventConfigsOffset));
    return b.sizedByteArray();
  }

  private static List<Map<String, Object>> decodeEventBatch(byte[] body) {
    TfbPostRequestPayload p = TfbPostRequestPayload.getRootAsTfbPostRequestPayload(ByteBuffer.wrap(body));
    return list(p.EventsLength(), p::Events, TelemetryServiceStub::tfbEvent);
  }

  private static Map<String, Object> tfbEvent(TfbEvent e) {
    Map<String, Object> event = new LinkedHashMap<>();
    event.put("category", e.CategoryName());
    event.put("categoryVersion", e.CategoryVersion());
    event.put("messageType", e.MessageType());
    Map<String, Object> standard = new LinkedHashMap<>();
    Map<String, Object> custom = new LinkedHashMap<>();
    for (int i = 0; i < e.PropertiesLength(); i++) {
      TfbProperty p = e.Properties(i);
      Object value = switch (p.ValueType()) {
        case TfbPropertyValue.TfbLongValue -> ((TfbLongValue) p.Value(new TfbLongValue())).Value();
        case TfbPropertyValue.TfbDoubleValue -> ((TfbDoubleValue) p.Value(new TfbDoubleValue())).Value();
        case TfbPropertyValue.TfbStringValue -> ((TfbStringValue) p.Value(new TfbStringValue())).Value();
        default -> null;
      };
      if (p.KeyType() == TfbPropertyKey.TfbStandardPropertyKey) {
        standard.put(TfbStandardProperties.name(((TfbStandardPropertyKey) p.Key(new TfbStandardPropertyKey())).Key()), value);
      } else if (p.KeyType() == TfbPropertyKey.TfbStringPropertyKey) {
        custom.put(((TfbStringPropertyKey) p.Key(new TfbStringPropertyKey())).Key(), value);
      }
    }
    event.put("standard", standard);
    event.put("custom", custom);
    return event;
  }

  // ---- 011 Endeavour ----

  private static Map<String, Object> decodePipelineRequest(byte[] body) {
    GetPipelineConfigurationRequest r =
        GetPipelineConfigurationRequest.getRootAsGetPipelineConfigurationRequest(ByteBuffer.wrap(body));
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("resource", resource(r.resource()));
    return request;
  }

  private static byte[] pipelineConfigurationReply(JsonNode config) {
    FlatBufferBuilder b = new FlatBufferBuilder();
    List<Integer> blockedSpans = new ArrayList<>();
    config.path("blockedSpans").forEach(s -> {
      List<Integer> standard = new ArrayList<>();
      s.path("standardAttributes").fields().forEachRemaining(a -> standard.add(anyValue(b, a.getValue(),
          (type, value) -> StandardKeyAnyValue.createStandardKeyAnyValue(b, Long.parseLong(a.getKey()), type, value))));
      List<Integer> custom = new ArrayList<>();
      s.path("customAttributes").fields().forEachRemaining(a -> {
        int key = b.createString(a.getKey());
        custom.add(anyValue(b, a.getValue(), (type, value) -> StringKeyAnyValue.createStringKeyAnyValue(b, key, type, value)));
      });
      int name = s.hasNonNull("spanName") ? b.createString(s.get("spanName").asText()) : 0;
      blockedSpans.add(SpanCondition.createSpanCondition(b, name,
          SpanCondition.createStandardAttributesVector(b, ints(standard)),
          SpanCondition.createCustomAttributesVector(b, ints(custom))));
    });
    List<Integer> blockedEvents = new ArrayList<>();
    config.path("blockedEvents").forEach(e -> blockedEvents.add(b.createString(e.asText())));
    List<Integer> scrubbed = new ArrayList<>();
    config.path("scrubbedEventsAttributes").fields().forEachRemaining(e -> {
      List<Integer> attributes = new ArrayList<>();
      e.getValue().fields().forEachRemaining(a -> attributes.add(ScrubbedAttribute.createScrubbedAttribute(b,
          b.createString(a.getKey()), (byte) (a.getValue().asText().equals("Drop") ? 1 : 0))));
      scrubbed.add(ScrubbedAttributes.createScrubbedAttributes(b, b.createString(e.getKey()),
          ScrubbedAttributes.createAttributesVector(b, ints(attributes))));
    });
    List<Integer> vectors = new ArrayList<>();
    config.path("blockEntitiesByVector").fields().forEachRemaining(v -> {
      List<Integer> values = new ArrayList<>();
      v.getValue().forEach(x -> values.add(b.createString(x.asText())));
      vectors.add(BlockingVectors.createBlockingVectors(b, b.createString(v.getKey()),
          BlockingVectors.createValuesVector(b, ints(values))));
    });
    int spansOffset = GetPipelineConfigurationReply.createBlockedSpansVector(b, ints(blockedSpans));
    int eventsOffset = GetPipelineConfigurationReply.createBlockedEventsVector(b, ints(blockedEvents));
    int scrubbedOffset = GetPipelineConfigurationReply.createScrubbedEventsAttributesVector(b, ints(scrubbed));
    int vectorsOffset = GetPipelineConfigurationReply.createBlockEntitiesByVectorVector(b, ints(vectors));
    b.finish(GetPipelineConfigurationReply.createGetPipelineConfigurationReply(b,
        config.path("revertBlockedToAllowedEvents").asBoolean(false), spansOffset, eventsOffset, scrubbedOffset, vectorsOffset));
    return b.sizedByteArray();
  }

  private interface KeyedValue {
    int create(byte type, int value);
  }

  /** Value type tags: 1 double, 2 string, 3 boolean, 4 int64, 5 list of strings. */
  private static int anyValue(FlatBufferBuilder b, JsonNode v, KeyedValue keyed) {
    if (v.isArray()) {
      List<Integer> strings = new ArrayList<>();
      v.forEach(s -> strings.add(b.createString(s.asText())));
      return keyed.create((byte) 5, ListStringValue.createListStringValue(b, ListStringValue.createValueVector(b, ints(strings))));
    } else if (v.isBoolean()) {
      return keyed.create((byte) 3, BooleanValue.createBooleanValue(b, v.asBoolean()));
    } else if (v.isIntegralNumber()) {
      return keyed.create((byte) 4, Int64Value.createInt64Value(b, v.asLong()));
    } else if (v.isNumber()) {
      return keyed.create((byte) 1, DoubleValue.createDoubleValue(b, v.asDouble()));
    }
    return keyed.create((byte) 2, StringValue.createStringValue(b, b.createString(v.asText())));
  }

  private void decodeSpans(byte[] body) {
    PostSpansRequest request = PostSpansRequest.getRootAsPostSpansRequest(ByteBuffer.wrap(body));
    Map<String, Object> resource = resource(request.resource());
    for (int i = 0; i < request.spansLength(); i++) {
      Span s = request.spans(i);
      Map<String, Object> span = new LinkedHashMap<>();
      span.put("name", s.name());
      span.put("kind", s.kind());
      span.put("traceId", hex(s.traceIdLength(), s::traceId));
      span.put("spanId", hex(s.spanIdLength(), s::spanId));
      span.put("parentSpanId", hex(s.parentSpanIdLength(), s::parentSpanId));
      span.put("startTimeUnixNano", s.startTimeUnixNano());
      span.put("endTimeUnixNano", s.endTimeUnixNano());
      span.put("attributes", attributes(s.customAttributesLength(), s::customAttributes,
          s.standardAttributesLength(), s::standardAttributes));
      span.put("events", list(s.eventsLength(), s::events, TelemetryServiceStub::event));
      if (s.status() != null) {
        span.put("status", Map.of("code", s.status().code(), "message", String.valueOf(s.status().message())));
      }
      span.put("resource", resource);
      spans.add(span);
    }
  }

  private static Map<String, Object> event(Event e) {
    Map<String, Object> event = new LinkedHashMap<>();
    event.put("name", e.name());
    event.put("timeUnixNano", e.timeUnixNano());
    event.put("attributes", attributes(e.customAttributesLength(), e::customAttributes,
        e.standardAttributesLength(), e::standardAttributes));
    return event;
  }

  private static Map<String, Object> resource(com.elverel.endeavour.protocol.v1.resource.Resource r) {
    return r == null ? Map.of() : attributes(0, null, r.standardAttributesLength(), r::standardAttributes);
  }

  /** Custom attributes by name, standard ones by their protocol number. */
  private static Map<String, Object> attributes(int customs, IntFunction<StringKeyAnyValue> custom,
      int standards, IntFunction<StandardKeyAnyValue> standard) {
    Map<String, Object> attributes = new LinkedHashMap<>();
    for (int i = 0; i < customs; i++) {
      StringKeyAnyValue a = custom.apply(i);
      attributes.put(a.key(), value(a.valueType(), a::value));
    }
    for (int i = 0; i < standards; i++) {
      StandardKeyAnyValue a = standard.apply(i);
      attributes.put(String.valueOf(a.key()), value(a.valueType(), a::value));
    }
    return attributes;
  }

  private interface UnionReader {
    Table read(Table into);
  }

  private static Object value(byte type, UnionReader union) {
    switch (type) {
      case 1: return ((DoubleValue) union.read(new DoubleValue())).Value();
      case 2: return ((StringValue) union.read(new StringValue())).Value();
      case 3: return ((BooleanValue) union.read(new BooleanValue())).Value();
      case 4: return ((Int64Value) union.read(new Int64Value())).Value();
      case 5: {
        ListStringValue l = (ListStringValue) union.read(new ListStringValue());
        List<String> values = new ArrayList<>();
        for (int i = 0; i < l.ValueLength(); i++) {
          values.add(l.Value(i));
        }
        return values;
      }
      default: return null;
    }
  }

  private static String hex(int length, IntFunction<Integer> bytes) {
    byte[] b = new byte[length];
    for (int i = 0; i < length; i++) {
      b[i] = (byte) (int) bytes.apply(i);
    }
    return HexFormat.of().formatHex(b);
  }

  private static <T> List<Map<String, Object>> list(int length, IntFunction<T> item,
      java.util.function.Function<T, Map<String, Object>> decode) {
    List<Map<String, Object>> list = new ArrayList<>();
    for (int i = 0; i < length; i++) {
      list.add(decode.apply(item.apply(i)));
    }
    return list;
  }

  private static int[] ints(List<Integer> offsets) {
    return offsets.stream().mapToInt(i -> i).toArray();
  }
}
