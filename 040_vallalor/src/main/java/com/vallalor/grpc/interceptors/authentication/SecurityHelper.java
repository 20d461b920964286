/*
 * Holds only the property resolver; no secret value is stored in the object.
 */
package com.vallalor.grpc.interceptors.authentication;

import java.util.function.Supplier;

import org.springframework.core.env.PropertyResolver;

/**
 * Reads the shared gRPC secrets from the settings. The request secret is read again on every
 * call, so a rotated secret is picked up without a restart; an unset secret reads as null.
 */
public class SecurityHelper {
    private static final String REQUEST_SECRET_KEY = "grpc.request.secret";

    private final PropertyResolver propertyResolver;

    public SecurityHelper(PropertyResolver propertyResolver) {
        this.propertyResolver = propertyResolver;
    }

    /**
     * Each call returns a new supplier; callers should call get() on each use rather than keep the
     * value, or a rotated secret would be missed.
     */
    public Supplier<String> getRequestSecret() {
        return () -> propertyResolver.getProperty(REQUEST_SECRET_KEY);
    }
}
