/*
 * Holds a truststore file path with an optional password, and converts lists of these to and from
 * a single Base64 string of JSON. This lets the list travel as one string property between the
 * connection builder and SSLPEMPropertySocketFactory.
 */
package com.elverel.service.repository.ssl;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TrustStoreEntry {
    private final String m_file;
    private final String m_password;

    public TrustStoreEntry(String file, String password) {
        this.m_file = file;
        this.m_password = password;
    }

    /**
     * The socket factory reads entries with no password as plain certificate files.
     */
    public TrustStoreEntry(String file) {
        this(file, null);
    }

    public String getFile() {
        return m_file;
    }

    public String getPassword() {
        return m_password;
    }

    /**
     * Null or empty input gives an empty list. Gson fills m_file and m_password by field name, so
     * these must match the names that encode wrote.
     */
    public static List<TrustStoreEntry> decode(String encoded) {
        if (Strings.isNullOrEmpty(encoded)) {
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TrustStoreEntry>>() {}.getType();
        String json = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, listType);
    }

    /**
     * An empty list yields no string, so callers can leave the property unset. Under Gson's
     * default settings a null password is left out of the JSON.
     */
    public static Optional<String> encode(List<TrustStoreEntry> entries) {
        if (entries.isEmpty()) {
            return Optional.empty();
        }
        String json = new Gson().toJson(entries);
        return Optional.of(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }
}
