/*
 * Holds a fixed, immutable table of extra database role names that a repository user is granted on
 * a particular repository flavor. Lookups fall back to empty collections when the user or flavor
 * has no entry.
 */
package com.elverel.service.repository.user;

import com.elverel.service.repository.RepositoryFlavor;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class FlavorSpecificRoleMemberships {

	/**
	 * Only WAIIAPPUSER has an entry, and only for AZURE, where it gains azure_pg_admin.
	 */
	private static final Map<IRepositoryUser, Map<RepositoryFlavor, Set<String>>> S_MEMBERSHIPS = Map.of(
		WaiiRepositoryUser.WAIIAPPUSER,
		Map.of( RepositoryFlavor.AZURE, Set.of( "azure_pg_admin" ) )
	);

	private FlavorSpecificRoleMemberships() {
	}

	public static Map<RepositoryFlavor, Set<String>> forUser( IRepositoryUser user ) {
		return S_MEMBERSHIPS.getOrDefault( user, Collections.emptyMap() );
	}

	/**
	 * Chains both defaults, so WAIIAPPUSER with RDS, or any other user, yields an empty set.
	 */
	public static Set<String> forUser( IRepositoryUser user, RepositoryFlavor flavor ) {
		return forUser( user ).getOrDefault( flavor, Collections.emptySet() );
	}
}
