package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.vallalor.loom.einsteingpt.client.JSON;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The tool to be used in the chat completion, at this moment only function is supported.
 */
@JsonDeserialize(
  using = ChatCompletionTool.ChatCompletionToolDeserializer.class
)
@JsonSerialize(using = ChatCompletionTool.ChatCompletionToolSerializer.class)
public class ChatCompletionTool extends AbstractOpenApiSchema {
  private static final Logger log = Logger.getLogger(
    ChatCompletionTool.class.getName()
  );

  /**
   * Writes only the wrapped instance, so the JSON carries the inner object's fields with no
   * wrapper layer around them.
   */
  public static class ChatCompletionToolSerializer
    extends StdSerializer<ChatCompletionTool> {

    public ChatCompletionToolSerializer(Class<ChatCompletionTool> clazz) {
      super(clazz);
    }

    public ChatCompletionToolSerializer() {
      this(null);
    }

    @Override
    public void serialize(
      ChatCompletionTool value,
      JsonGenerator jgen,
      SerializerProvider provider
    )
      throws IOException, JsonProcessingException {
      jgen.writeObject(value.getActualInstance());
    }
  }

  public static class ChatCompletionToolDeserializer
    extends StdDeserializer<ChatCompletionTool> {

    public ChatCompletionToolDeserializer() {
      this(ChatCompletionTool.class);
    }

    public ChatCompletionToolDeserializer(Class<?> vc) {
      super(vc);
    }

    @Override
    public ChatCompletionTool deserialize(
      JsonParser jp,
      DeserializationContext ctxt
    )
      throws IOException, JsonProcessingException {
      // The whole value is read into a tree first because the parser can be consumed only once,
      // while each candidate schema needs its own pass over the same input.
      JsonNode tree = jp.readValueAsTree();
      Object deserialized = null;
      boolean typeCoercion = ctxt.isEnabled(
        MapperFeature.ALLOW_COERCION_OF_SCALARS
      );
      int match = 0;
      // The first token is used only by the scalar checks below.
      JsonToken token = tree.traverse(jp.getCodec()).nextToken();
      // deserialize ChatCompletionFunctionTool
      try {
        // ChatCompletionFunctionTool is none of the scalar classes tested below, so none of these
        // checks hold and parsing is always attempted.
        boolean attemptParsing = true;
        // ensure that we respect type coercion as set on the client ObjectMapper
        if (
          ChatCompletionFunctionTool.class.equals(Integer.class) ||
          ChatCompletionFunctionTool.class.equals(Long.class) ||
          ChatCompletionFunctionTool.class.equals(Float.class) ||
          ChatCompletionFunctionTool.class.equals(Double.class) ||
          ChatCompletionFunctionTool.class.equals(Boolean.class) ||
          ChatCompletionFunctionTool.class.equals(String.class)
        ) {
          attemptParsing = typeCoercion;
          if (!attemptParsing) {
            attemptParsing |=
              ((ChatCompletionFunctionTool.class.equals(Integer.class) ||
                  ChatCompletionFunctionTool.class.equals(Long.class)) &&
              token == JsonToken.VALUE_NUMBER_INT);
            attemptParsing |=
              ((ChatCompletionFunctionTool.class.equals(Float.class) ||
                  ChatCompletionFunctionTool.class.equals(Double.class)) &&
              token == JsonToken.VALUE_NUMBER_FLOAT);
            attemptParsing |=
              (ChatCompletionFunctionTool.class.equals(Boolean.class) &&
              (
                token == JsonToken.VALUE_FALSE || token == JsonToken.VALUE_TRUE
              ));
            attemptParsing |=
              (ChatCompletionFunctionTool.class.equals(String.class) &&
              token == JsonToken.VALUE_STRING);
          }
        }
        if (attemptParsing) {
          // Any successful parse counts as a match. A failure is caught below and logged only at
          // FINER, leaving match at 0.
          deserialized =
            tree.traverse(jp.getCodec()).readValueAs(ChatCompletionFunctionTool.class);
          // TODO: there is no validation against JSON schema constraints
          // (min, max, enum, pattern...), this does not perform a strict JSON
          // validation, which means the 'match' count may be higher than it should be.
          match++;
          log.log(
            Level.FINER,
            "Input data matches schema 'ChatCompletionFunctionTool'"
          );
        }
      } catch (Exception e) {
        // deserialization failed, continue
        log.log(
          Level.FINER,
          "Input data does not match schema 'ChatCompletionFunctionTool'",
          e
        );
      }

      // Exactly one candidate must match. With a single candidate, match is either 1 or 0, so this
      // exception means the parse failed, and its cause appears only in the FINER log.
      if (match == 1) {
        ChatCompletionTool ret = new ChatCompletionTool();
        ret.setActualInstance(deserialized);
        return ret;
      }
      throw new IOException(
        String.format(
          "Failed deserialization for ChatCompletionTool: %d classes match result, expected 1",
          match
        )
      );
    }

    /**
     * Handle deserialization of the 'null' value.
     */
    @Override
    public ChatCompletionTool getNullValue(DeserializationContext ctxt)
      throws JsonMappingException {
      // A JSON null is rejected instead of producing a wrapper with no instance.
      throw new JsonMappingException(
        ctxt.getParser(),
        "ChatCompletionTool cannot be null"
      );
    }
  }

  // store a list of schema names defined in oneOf
  public static final Map<String, Class<?>> schemas = new HashMap<String, Class<?>>();

  public ChatCompletionTool() {
    super("oneOf", Boolean.FALSE);
  }

  public ChatCompletionTool(ChatCompletionFunctionTool o) {
    super("oneOf", Boolean.FALSE);
    setActualInstance(o);
  }

  static {
    // The registered map is an unmodifiable view, not a copy, so later puts into the public
    // schemas map also show through it.
    schemas.put("ChatCompletionFunctionTool", ChatCompletionFunctionTool.class);
    JSON.registerDescendants(
      ChatCompletionTool.class,
      Collections.unmodifiableMap(schemas)
    );
  }

  @Override
  public Map<String, Class<?>> getSchemas() {
    return ChatCompletionTool.schemas;
  }

  /**
   * Set the instance that matches the oneOf child schema, check
   * the instance parameter is valid against the oneOf child schemas:
   * ChatCompletionFunctionTool
   *
   * It could be an instance of the 'oneOf' schemas.
   * The oneOf child schemas may themselves be a composed schema (allOf, anyOf, oneOf).
   */
  @Override
  public void setActualInstance(Object instance) {
    // Anything that JSON.isInstanceOf does not accept as a ChatCompletionFunctionTool is rejected
    // with an unchecked exception, and the held instance is left unchanged.
    if (
      JSON.isInstanceOf(
        ChatCompletionFunctionTool.class,
        instance,
        new HashSet<Class<?>>()
      )
    ) {
      super.setActualInstance(instance);
      return;
    }

    throw new RuntimeException(
      "Invalid instance type. Must be ChatCompletionFunctionTool"
    );
  }

  /**
   * Get the actual instance, which can be the following:
   * ChatCompletionFunctionTool
   *
   * @return The actual instance (ChatCompletionFunctionTool)
   */
  @Override
  public Object getActualInstance() {
    return super.getActualInstance();
  }

  /**
   * Get the actual instance of `ChatCompletionFunctionTool`. If the actual instance is not `ChatCompletionFunctionTool`,
   * the ClassCastException will be thrown.
   *
   * @return The actual instance of `ChatCompletionFunctionTool`
   * @throws ClassCastException if the instance is not `ChatCompletionFunctionTool`
   */
  public ChatCompletionFunctionTool getChatCompletionFunctionTool()
    throws ClassCastException {
    // The cast passes a null instance through as null. Only a non-null instance of another type
    // throws.
    return (ChatCompletionFunctionTool) super.getActualInstance();
  }

  /**
   * Convert the instance into URL query string.
   *
   * @return URL query string
   */
  public String toUrlQueryString() {
    return toUrlQueryString(null);
  }

  /**
   * Convert the instance into URL query string.
   *
   * @param prefix prefix of the query string
   * @return URL query string, or null if the actual instance is not a known sub-schema
   */
  public String toUrlQueryString(String prefix) {
    String suffix = "";
    String containerSuffix = "";
    String containerPrefix = "";
    // A null prefix gives flat keys. Any other prefix wraps keys in brackets, so "tool" yields
    // "tool[one_of_0]".
    if (prefix == null) {
      // style=form, explode=true, e.g. /pet?name=cat&type=manx
      prefix = "";
    } else {
      // deepObject style e.g. /pet?id[name]=cat&id[type]=manx
      prefix = prefix + "[";
      suffix = "]";
      containerSuffix = "]";
      containerPrefix = "[";
    }

    StringJoiner joiner = new StringJoiner("&");

    // check for `instanceof` the sub-schemas defined in oneOf
    if (this.getActualInstance() instanceof ChatCompletionFunctionTool) {
      if (null != this.getActualInstance()) {
        // With a null prefix the nested key is "one_of_0", and with prefix "tool" it is
        // "tool[one_of_0]".
        joiner.add(
          ((ChatCompletionFunctionTool) this.getActualInstance()).toUrlQueryString(
              prefix + "one_of_0" + suffix
            )
        );
      }
      return joiner.toString();
    }

    // The result is null, not an empty string, when the held instance is not a
    // ChatCompletionFunctionTool, including when it is null.
    return null;
  }
}
