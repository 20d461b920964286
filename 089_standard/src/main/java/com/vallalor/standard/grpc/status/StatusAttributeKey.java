package com.vallalor.standard.grpc.status;

import io.grpc.Metadata;

/**
 * An instance of {@link StatusAttributeKey} provides a type safe abstraction for the optional {@link Metadata} associated with
 * a {@link com.vallalor.standard.microservices.status.StatusException}. The {@link StatusAttributeKey} defines all
 * {@link Metadata} attributes with types that can be safely used when setting and getting attributes.
 * <p>
 * If a {@link com.vallalor.standard.microservices.status.StatusException} has any of these attributes, they should be set
 * using the naming convention defined within.
 */
public class StatusAttributeKey {

    /** The name of the attribute being reported as associated with the exception. */
    public static final Metadata.Key<String> ATTRIBUTE_NAME = Metadata.Key.of("attribute_name", Metadata.ASCII_STRING_MARSHALLER);

    /** The name of the operation being reported as associated with the exception. */
    public static final Metadata.Key<String> OPERATION_NAME = Metadata.Key.of("operation_name", Metadata.ASCII_STRING_MARSHALLER);

    /** The maximum supported attribute value. */
    public static final Metadata.Key<String> RANGE_MAX = Metadata.Key.of("range_max", Metadata.ASCII_STRING_MARSHALLER);

    /** The minimum supported attribute value. */
    public static final Metadata.Key<String> RANGE_MIN = Metadata.Key.of("range_min", Metadata.ASCII_STRING_MARSHALLER);

    /** The resource ID being reported as associated with the exception. */
    public static final Metadata.Key<String> RESOURCE_ID = Metadata.Key.of("resource_id", Metadata.ASCII_STRING_MARSHALLER);

    /** The name of the service being reported as associated with the exception. */
    public static final Metadata.Key<String> SERVICE_NAME = Metadata.Key.of("service_name", Metadata.ASCII_STRING_MARSHALLER);

    /** The validation code being reported as associated with the exception. */
    public static final Metadata.Key<String> VALIDATION_CODE = Metadata.Key.of("validation_code", Metadata.ASCII_STRING_MARSHALLER);

    /** The error source being associated with the exception. */
    public static final Metadata.Key<String> ERROR_SOURCE = Metadata.Key.of("tableau_error_source", Metadata.ASCII_STRING_MARSHALLER);
}
