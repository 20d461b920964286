/*
 * Read-only view of the login, role name, secret and enabled flag used to connect.
 */
package com.elverel.service.repository.user;

/**
 * The credentials a repository user connects with.
 */
public interface IBasicRepositoryUserInfo {
    /** The name to log in with. */
    String getLogin();

    /** The role name of the user, which may differ from the login name; null when unknown. */
    String getUsername();

    String getSecret();

    boolean isEnabled();
}
