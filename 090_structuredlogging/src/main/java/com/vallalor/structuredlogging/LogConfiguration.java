/*
 * Builds one JSON writer when the class loads and gives every structured logger that same
 * instance.
 */
package com.vallalor.structuredlogging;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Settings shared by the structured loggers: how event values are written as JSON.
 */
public final class LogConfiguration
{
    /**
     * With FAIL_ON_EMPTY_BEANS off, a value with no serializable properties is written as {}
     * instead of throwing.
     */
    private static final ObjectWriter JSON_WRITER =
            new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS).writer();

    private LogConfiguration()
    {
    }

    public static ObjectWriter getJsonWriter()
    {
        return JSON_WRITER;
    }
}
