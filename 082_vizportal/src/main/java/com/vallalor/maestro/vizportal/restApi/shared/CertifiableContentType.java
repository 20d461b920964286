package com.vallalor.maestro.vizportal.restApi.shared;

/**
 * Content types that can be in certified state.
 */
@SuppressWarnings("WeakerAccess")
public enum CertifiableContentType {
    /**
     * The three content types that can be in certified state.
     */
    DATABASES,
    TABLES,
    DATASOURCES,
}
