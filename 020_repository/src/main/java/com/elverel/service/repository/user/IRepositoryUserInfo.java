package com.elverel.service.repository.user;

/**
 * Full information about a repository user: its current login and the roles kept for password
 * rotation.
 */
public interface IRepositoryUserInfo extends IBasicRepositoryUserInfo {
}
