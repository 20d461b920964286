/*
 * Holds one client-facing error in public mutable fields. Each constructor fills a different
 * subset, so callers set the rest afterwards, as ErrorInfoCreator does with errorType.
 */
package com.vallalor.loom.rest.api;

import java.util.Map;

/**
 * One error reported to the client: its type and the id of what it concerns.
 */
public class Error {
    public String errorType;
    public String id;
    public String message;
    public Map<String, String> additionalInfo;

    public Error() {
    }

    /**
     * Leaves message and additionalInfo null.
     */
    public Error(String errorType, String id) {
        this.errorType = errorType;
        this.id = id;
    }

    /**
     * Leaves errorType null; the caller must set it.
     */
    public Error(String message, String id, Map<String, String> additionalInfo) {
        this.message = message;
        this.id = id;
        this.additionalInfo = additionalInfo;
    }
}
