/*
 * Rebuilds an error message from the JSON object that ErrorMessageSerializer writes. It reads the
 * string, bundle and messageId fields into a LocalizedErrorMessage, so the already resolved text
 * is returned for any locale and no parameters are restored.
 */
package com.elverel.expressions.exceptions;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ErrorMessageDeserializer extends JsonDeserializer<ErrorMessage> {
    @Override
    public ErrorMessage deserialize(final JsonParser parser, final DeserializationContext ctxt) throws IOException {
        JsonNode root = parser.readValueAsTree();

        // path never returns null, so an absent field does not throw here.
        JsonNode string = root.path("string");
        JsonNode bundle = root.path("bundle");
        JsonNode messageId = root.path("messageId");

        return new LocalizedErrorMessage(string.asText(), bundle.asText(), messageId.asText());
    }
}
