/*
 * Tells whether a semantic service is signed in to a server: SERVER only when the service is
 * non-null and getAuthInfo returns a sign-in, which a failed sign-in never does.
 */
package com.vallalor.loom.semanticservice;

/**
 * Where a semantic service keeps its data roles: in this process, or on the server it is signed in to.
 */
public enum SemanticServiceType {
    LOCAL,
    SERVER;

    /** SERVER when the service holds the sign-in of a server, else LOCAL. */
    public static SemanticServiceType getSemanticServiceType(MaestroSemanticService semanticService) {
        return semanticService != null && semanticService.getAuthInfo() != null ? SERVER : LOCAL;
    }
}
