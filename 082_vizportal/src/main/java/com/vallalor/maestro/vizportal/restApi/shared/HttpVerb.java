/*
 * The four HTTP methods as constants; name() gives each one's uppercase spelling.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

public enum HttpVerb {
    GET,
    POST,
    PUT,
    DELETE;
}
