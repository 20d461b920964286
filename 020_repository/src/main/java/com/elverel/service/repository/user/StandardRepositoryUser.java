/*
 * Lists the standard repository users. Each one carries the configuration keys for its username,
 * optional enabled flag and password, an optional request for elevated privileges, and the users
 * whose roles it is granted by default. Sources read these keys to build role information.
 */
package com.elverel.service.repository.user;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * This enum represents the standard repository users.
 */
public enum StandardRepositoryUser implements IRepositoryUser {

	/**
	 * A null enabled key makes the basic source treat the user as enabled without reading any
	 * flag.
	 */
	APPUSER("jdbc.username", null, "jdbc.password", Optional.empty()),
	READONLY("pgsql.readonly_username", "pgsql.readonly.enabled", "pgsql.readonly_password", Optional.empty()),
	REMOTE("pgsql.remote_username", "pgsql.remote.enabled", "pgsql.remote_password", Optional.empty()),
	ADMINVIEWUSER("jdbc.admin_views_username", null, "jdbc.admin_views_password", Optional.empty()),
	/**
	 * The trailing arguments are default memberships, so this user is granted the READONLY role.
	 */
	SERVERADMINVIEWUSER("jdbc.server_admin_views_username", null, "jdbc.server_admin_views_password", Optional.empty(), READONLY),
	/**
	 * This is the only entry asking for elevated privileges. It is also a member of users from
	 * three other enums, which the hosted source filters back out.
	 */
	ADMIN("pgsql.adminusername", null, "pgsql.adminpassword", Optional.of(true),
			APPUSER, ADMINVIEWUSER, RelationshipRepositoryUser.RELAPPUSER, WaiiRepositoryUser.WAIIAPPUSER, TabKnowledgeRepositoryUser.TABKNOWLEDGEAPPUSER
	);

	private String m_usernameKey;
	private String m_enabledKey;
	private String m_passwordKey;
	/**
	 * Empty means no preference. The basic source also blanks this for flavors without superuser
	 * support.
	 */
	private Optional<Boolean> m_needsElevatedPrivileges;

	private List<IRepositoryUser> m_roleMemberships;

	StandardRepositoryUser(String usernameKey, String enabledKey, String passwordKey,
			Optional<Boolean> needsElevatedPrivileges,
			IRepositoryUser... roleMemberships) {
		m_usernameKey = usernameKey;
		m_enabledKey = enabledKey;
		m_passwordKey = passwordKey;
		m_needsElevatedPrivileges = needsElevatedPrivileges;

		// When no memberships are passed, the empty varargs array gives an empty list.
		m_roleMemberships = Arrays.asList(roleMemberships);
	}

	@Override
	public String getUsernameKey() {
		return m_usernameKey;
	}

	@Override
	public String getEnabledKey() {
		return m_enabledKey;
	}

	@Override
	public String getPasswordKey() {
		return m_passwordKey;
	}

	@Override
	public Optional<Boolean> needsElevatedPrivileges() {
		return m_needsElevatedPrivileges;
	}

	@Override
	public List<IRepositoryUser> defaultRoleMemberships() {
		return m_roleMemberships;
	}

}
