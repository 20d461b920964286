package com.vallalor.loom.rest.api;

/**
 * One error reported to the client: its type and the id of what it concerns.
 */
public class Error {
    public String errorType;
    public String id;

    public Error() {
    }

    public Error(String errorType, String id) {
        this.errorType = errorType;
        this.id = id;
    }
}
