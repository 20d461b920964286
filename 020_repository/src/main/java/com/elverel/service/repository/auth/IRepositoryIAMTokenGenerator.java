/*
 * Strategy for producing a login token from a username and the repository's descriptor;
 * RDSIAMTokenGenerator implements it.
 */
package com.elverel.service.repository.auth;

import com.elverel.service.repository.RepositoryDescriptor;

/**
 * Makes the short-lived IAM token a user logs in to the repository with instead of a password.
 */
public interface IRepositoryIAMTokenGenerator {
    String getIAMToken(String username, RepositoryDescriptor descriptor);
}
