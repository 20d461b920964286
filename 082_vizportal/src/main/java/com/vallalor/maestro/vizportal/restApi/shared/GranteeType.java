/*
 * Maps User and Group to the path segments "users" and "groups", which url() returns.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

@SuppressWarnings("WeakerAccess")
public enum GranteeType {
    User("users"),
    Group("groups"),
    ;
    String url;
    GranteeType(final String url) { this.url = url; }
    public String url() { return url.equals(null) ? name() : url; }
}
