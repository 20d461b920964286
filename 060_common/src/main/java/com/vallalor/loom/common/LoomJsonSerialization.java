/*
 * Holds one static, mutable mapper, so configuring it in place instead of on a copy() changes it
 * for every user. Ignoring unknown properties lets files with extra fields still load.
 */
package com.vallalor.loom.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The program's JSON mapper for its own files; callers copy it and add the modules they need.
 * Unknown properties are ignored on read; dates are written as text.
 */
public final class LoomJsonSerialization {
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .enable(SerializationFeature.INDENT_OUTPUT)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private LoomJsonSerialization() {
    }
}
