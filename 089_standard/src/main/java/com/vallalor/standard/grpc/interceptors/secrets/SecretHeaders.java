package com.vallalor.standard.grpc.interceptors.secrets;

import io.grpc.Metadata;

/**
 * Constants for gRPC metadata headers used in secret-based authentication.
 *
 * <p>This class centralizes the header names and keys used across Server and Client
 * interceptors for authentication purposes.
 */
public class SecretHeaders {

    /**
     * Metadata header name for requests that contain the authentication secret.
     */
    public static final Metadata.Key<String> REQUEST_SECRET_HEADER =
        Metadata.Key.of("REQUEST_SECRET", Metadata.ASCII_STRING_MARSHALLER);

    /**
     * Metadata header name for responses that contain the authentication secret.
     */
    public static final Metadata.Key<String> RESPONSE_SECRET_HEADER =
        Metadata.Key.of("RESPONSE_SECRET", Metadata.ASCII_STRING_MARSHALLER);
}
