/*
 * Declares four OAuth flow kinds as enum constants, in this order.
 */
package pfcp.handler.auth;

public enum OAuthFlow {
    accessCode, implicit, password, application
}
