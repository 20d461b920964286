/*
 * Carries the user whose setting is missing, so a handler can report it; because it is a source
 * exception, catching the base type also catches this one.
 */
package com.elverel.service.repository.user.source;

import com.elverel.service.repository.user.IRepositoryUser;

/**
 * A setting a repository user needs is missing.
 */
public class RepositoryUserNotConfiguredException extends RepositoryUserSourceException {
    private final IRepositoryUser m_user;

    public RepositoryUserNotConfiguredException(IRepositoryUser user, String message) {
        super(message);
        m_user = user;
    }

    public IRepositoryUser getUser() {
        return m_user;
    }
}
