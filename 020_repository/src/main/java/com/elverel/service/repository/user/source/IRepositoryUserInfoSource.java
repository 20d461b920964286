/*
 * Per-repository lookup of users: the flavor it serves, full or basic user info under lookup
 * options, and the users whose roles a user is granted.
 */
package com.elverel.service.repository.user.source;

import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.IRepositoryUserInfo;

import java.util.List;

/**
 * Looks up repository users' credentials and roles for one repository.
 */
public interface IRepositoryUserInfoSource {
    RepositoryFlavor getRepositoryFlavor();

    IRepositoryUserInfo getUserInfo(IRepositoryUser user, RepositoryUserInfoLookupOptions options);

    /**
     * Returns only the basic credentials; getUserInfo returns the full type, which extends the
     * basic one.
     */
    IBasicRepositoryUserInfo getBasicUserInfo(IRepositoryUser user, RepositoryUserInfoLookupOptions options);

    /** The users whose roles the given user is granted. */
    List<IRepositoryUser> getRoleMemberships(IRepositoryUser user);
}
