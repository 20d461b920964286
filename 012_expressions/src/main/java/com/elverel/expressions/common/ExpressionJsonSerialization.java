/*
 * Converts objects to and from JSON strings, files and streams through one shared, preconfigured
 * Jackson ObjectMapper. Every method hands its work to OBJECT_MAPPER, so that mapper's settings
 * govern every read and write.
 */
package com.elverel.expressions.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility for serializing expressions to and from Json.
 *
 */
public class ExpressionJsonSerialization {

    /**
     * Output is indented. Serializing a type with no serializable properties fails instead of
     * writing an empty object. Dates are written as text, not numeric timestamps. Unknown JSON
     * properties are ignored when reading. Guava types are handled through GuavaModule. The field
     * is public, so changing its configuration changes every caller.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
                                                   .enable(SerializationFeature.INDENT_OUTPUT)
                                                   .enable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                                                   .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                                                   .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                                                   .registerModule(new GuavaModule());

    public static String writeToString(Object objectToWrite)
                                 throws JsonProcessingException {
        return OBJECT_MAPPER.writeValueAsString(objectToWrite);
    }

    /**
     * The target class drives binding, and Jackson parse or mapping errors surface as IOException.
     */
    public static <T> T readFromString(String content, Class<T> cls)
                    throws IOException  {
        return OBJECT_MAPPER.readValue(content, cls);
    }

    public static void writeToFile(Object objectToWrite, File file) throws IOException {
        OBJECT_MAPPER.writeValue(file, objectToWrite);
    }

    public static <T> T readFromFile(File file, Class<T> cls) throws IOException {
        return OBJECT_MAPPER.readValue(file, cls);
    }

    public static <T> T readFromStream(InputStream is, Class<T> cls) throws IOException {
        return OBJECT_MAPPER.readValue(is, cls);
    }
}
