/*
 * Writes an error message as a JSON object with three string fields: the text resolved in the
 * serializer provider's locale, the bundle name and the message id. The parameters themselves are
 * not written, only their effect on the resolved text.
 */
package com.elverel.expressions.exceptions;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ErrorMessageSerializer extends JsonSerializer<ErrorMessage> {
    @Override
    public void serialize(final ErrorMessage value, final JsonGenerator jgen, final SerializerProvider provider)
            throws IOException {
        jgen.writeStartObject();

        // The resolved text depends on the provider's locale, so the same message can serialize
        // differently per request.
        jgen.writeStringField("string", value.getLocString(provider.getLocale()));
        jgen.writeStringField("bundle", value.locMessage.bundleName);
        jgen.writeStringField("messageId", value.locMessage.messageId);

        jgen.writeEndObject();
    }
}
