package com.elverel.service.repository.user.source.impl;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.user.FlavorSpecificRoleMemberships;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.IRepositoryUserInfo;
import com.elverel.service.repository.user.RepositoryUserInfo;
import com.elverel.service.repository.user.source.IRepositoryUserInfoSource;
import com.elverel.service.repository.user.source.RepositoryUserInfoLookupOptions;
import com.elverel.service.repository.user.source.RepositoryUserNotConfiguredException;
import com.elverel.service.repository.user.source.RepositoryUserSourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link IRepositoryUserInfoSource} that provides basic functionalities.
 */
public class BasicRepositoryUserInfoSource implements IRepositoryUserInfoSource {

	private static final Logger S_LOGGER = LoggerFactory.getLogger( BasicRepositoryUserInfoSource.class );

	private IAppConfig m_appConfig;
	private RepositoryDescriptor m_descriptor;

	public BasicRepositoryUserInfoSource( IAppConfig appConfig, RepositoryDescriptor descriptor ) {
		m_appConfig = appConfig;
		m_descriptor = descriptor;
	}

	protected IAppConfig getAppConfig() {
		return m_appConfig;
	}

	protected RepositoryDescriptor getRepositoryDescriptor() {
		return m_descriptor;
	}

	@Override
	public RepositoryFlavor getRepositoryFlavor() {
		return m_descriptor.getFlavor();
	}

	@Override
	public IRepositoryUserInfo getUserInfo( IRepositoryUser user, RepositoryUserInfoLookupOptions options ) {
		// A null enabled key means enabled. Otherwise a missing flag throws
		// RepositoryUserNotConfiguredException instead of defaulting to false. PACKAGED and NONE
		// override this below.
		boolean enabled = user.getEnabledKey() == null
			|| getRequiredBooleanPropertyForUser( user.getEnabledKey(), user );

		// Username and password keys are required. Absent keys throw, but blank or "null" values
		// are only logged.
		String primaryUsername = getRequiredStringPropertyForUser( user.getUsernameKey(), user );
		String primarySecret = getPrimarySecret( user, options );
		// With password rotation the base role name has its own key; otherwise the primary
		// username is the base role.
		final String baseRoleName = user.supportsPasswordRotation()
			? getRequiredStringPropertyForUser( user.getBaseRoleKey(), user )
			: primaryUsername;
		// Previous and pending credentials are optional, and a missing key gives null.
		String backupUsername = getAppConfig().getProperty( user.getPreviousUsernameKey(), String.class ).orElse( null );
		String backupSecret = getAppConfig().getProperty( user.getPreviousPasswordKey(), String.class ).orElse( null );

		String pendingUsername = getAppConfig().getProperty( user.getPendingUsernameKey(), String.class ).orElse( null );
		String pendingSecret = getAppConfig().getProperty( user.getPendingPasswordKey(), String.class ).orElse( null );

		if ( baseRoleName != null && primaryUsername == null ) {
			throw new RepositoryUserNotConfiguredException( user, String.format( "Primary username for user %s is missing", user ) );
		}

		// set superuser availability and value, since different flavors will either support a super user or not,
		// and will either grant the user in question as super user or not.
		boolean superuserAvailable = true;
		// RDS, AZURE and GCP never get superuser. PACKAGED and NONE force enabled regardless of
		// the configured flag. A flavor not listed keeps both defaults.
		switch ( getRepositoryFlavor() ) {
			case GENERIC:
				superuserAvailable = true;
				break;
			case RDS:
			case AZURE:
			case GCP:
				superuserAvailable = false;
				break;

			case PACKAGED:
				superuserAvailable = true;
				enabled = true;
				break;

			case NONE:
				superuserAvailable = true;
				enabled = true;
				break;
		}

		// Checked after the flavor switch, so it throws even for a disabled user.
		if ( getRepositoryFlavor() == RepositoryFlavor.AZURE && user.needsBypassRoleLevelSecurity() ) {
			throw new RepositoryUserSourceException( "Role " + user + " is configured for bypassRls but Azure doesn't support it" );
		}
		Optional<Boolean> wantsSuperuser = user.needsElevatedPrivileges();
		// The request is passed alongside the granted value, so it stays visible when the flavor
		// cannot grant superuser.
		Optional<Boolean> superuser = superuserAvailable ? wantsSuperuser : Optional.empty();

		// The base role is enabled only while it is the primary or previous login. Example:
		// primary "app_b", previous "app_a", base "app_a" gives enabled; a base matching only
		// pending stays disabled.
		boolean baseEnabled = enabled && ( Objects.equals( primaryUsername, baseRoleName ) || Objects.equals( backupUsername, baseRoleName ) );

		RepositoryUserInfo.Properties baseProperties = new RepositoryUserInfo.Properties(
			baseEnabled, getRoleMembershipNames( user ),
			superuser, wantsSuperuser, wantsSuperuser, Optional.of( true ), user.needsBypassRoleLevelSecurity()
		);

		S_LOGGER.info( "Setting up role {} with bypass:{}", user.name(), user.needsBypassRoleLevelSecurity() );

		// set role information
		// if the user only supports a single set, just return that
		// else also return the alternate secrets
		if ( backupUsername == null && Objects.equals( primaryUsername, baseRoleName ) ) {
			return new RepositoryUserInfo( new RepositoryUserInfo.Role( primaryUsername, primaryUsername, primarySecret, baseProperties ), null, null );
		}

		// Non-base logins get no superuser and belong only to the base role.
		RepositoryUserInfo.Properties derivedProperties = new RepositoryUserInfo.Properties(
			enabled, Collections.singletonList( baseRoleName ), Optional.empty(), Optional.empty(), Optional.empty(), Optional.of( true ), user.needsBypassRoleLevelSecurity()
		);

		RepositoryUserInfo.Role primary = null;
		RepositoryUserInfo.Role previous = null;
		RepositoryUserInfo.Role pending = null;
		RepositoryUserInfo.Role baseRole = null;

		// Previous wins when both names match. If neither matches, the base role has a null
		// secret.
		String baseRoleSecret = null;
		if ( baseRoleName.equals( backupUsername ) ) {
			baseRoleSecret = backupSecret;
		} else if( primaryUsername.equals( baseRoleName ) ) {
			baseRoleSecret = primarySecret;
		}

		baseRole = new RepositoryUserInfo.Role( baseRoleName, baseRoleSecret, baseProperties );
		// A login gets the base properties only when its name equals the base role name.
		primary = new RepositoryUserInfo.Role( primaryUsername, primarySecret, baseRoleName.equals( primaryUsername ) ? baseProperties : derivedProperties );
		if ( backupUsername != null ) {
			previous = new RepositoryUserInfo.Role( backupUsername, backupSecret, baseRoleName.equals( backupUsername ) ? baseProperties : derivedProperties );
		}
		if ( pendingUsername != null ) {
			pending = new RepositoryUserInfo.Role( pendingUsername, pendingSecret, baseRoleName.equals( pendingUsername ) ? baseProperties : derivedProperties );
		}

		return new RepositoryUserInfo( primary, previous, pending, baseRole );
	}

	/**
	 * Ignores options here. Overriding this changes the secret for both getUserInfo and
	 * getBasicUserInfo.
	 */
	protected String getPrimarySecret( IRepositoryUser user, RepositoryUserInfoLookupOptions options ) {
		return getRequiredStringPropertyForUser( user.getPasswordKey(), user );
	}

	@Override
	public IBasicRepositoryUserInfo getBasicUserInfo( IRepositoryUser user, RepositoryUserInfoLookupOptions options ) {
		// No flavor overrides here, so PACKAGED and NONE still honour the configured enabled flag,
		// unlike getUserInfo.
		boolean enabled = user.getEnabledKey() == null || getRequiredBooleanPropertyForUser( user.getEnabledKey(), user );

		// fetch username/password, and return them directly without any further processing
		String primaryUsername = getRequiredStringPropertyForUser( user.getUsernameKey(), user );
		String primarySecret = getPrimarySecret( user, options );

		return new RepositoryUserInfo( primaryUsername, primaryUsername, primarySecret, enabled );
	}

	/**
	 * Returns the list of role memberships for the given {@link IRepositoryUser}, as defined by
	 * {@link IRepositoryUser#defaultRoleMemberships()}.
	 *
	 * @param user the repository user
	 * @return
	 */
	@Override
	public List<IRepositoryUser> getRoleMemberships( IRepositoryUser user ) {
		// Returns the user's list as is; subclasses narrow it.
		return user.defaultRoleMemberships();
	}

	/**
	 * Returns a list of role names that user is a member of. This calls {@link #getRoleMemberships(IRepositoryUser)} to
	 * get the list of {@link IRepositoryUser}s that this user is a member of, fetches their respective role names
	 * from the {@link IAppConfig}, and adds any additional memberships for the flavor defined by
	 * {@link FlavorSpecificRoleMemberships}.
	 *
	 * @param user the repository user
	 * @return
	 */
	public List<String> getRoleMembershipNames( IRepositoryUser user ) {
		List<IRepositoryUser> memberships = getRoleMemberships( user );

		// A membership whose base-role key has no value is logged and dropped, not treated as an
		// error. A mutable ArrayList is used so flavor names can be appended.
		List<String> names = memberships.stream()
			.map( membership -> {
				Optional<String> username = m_appConfig.getProperty( membership.getBaseRoleKey(), String.class );
				return username.orElseGet( () -> {
					S_LOGGER.warn( "Role {} : Cannot find rolename for {} for membership; this may be expected", user, membership );
					return null;
				} );
			} )
			.filter( Objects::nonNull )
			.collect( Collectors.toCollection( ArrayList::new ) )
			;

		// Appended after configured names, with no de-duplication. Example: WAIIAPPUSER on AZURE
		// gets its configured names followed by "azure_pg_admin".
		names.addAll( FlavorSpecificRoleMemberships.forUser( user, getRepositoryFlavor() ) );

		return names;
	}

	/**
	 * Returns the value for the given propertyKey from the {@link IAppConfig}.
	 *
	 * @param propertyKey the property key to look up
	 * @param user the repository user whose information is being looked up (for error reporting purposes)
	 * @return
	 */
	String getRequiredStringPropertyForUser( String propertyKey, IRepositoryUser user ) {
		try {
			String value = m_appConfig.getString( propertyKey );
			// A blank or literal "null" value is only logged and is returned unchanged. Only a
			// missing key throws.
			if ( StringUtils.isBlank( value ) || value.equals( "null" ) ) {
				S_LOGGER.warn( "Key: {} is not set. Looking for User: {}, Flavor: {}, Value: {}", propertyKey, user, getRepositoryFlavor(), value );
			}
			return value;
		} catch ( NoSuchElementException nse ) {
			throw new RepositoryUserNotConfiguredException( user, String.format( "No value when looking for key %s for user %s in source for flavor %s",
					propertyKey, user, getRepositoryFlavor()
			) );
		}
	}

	/**
	 * Returns the value for the given propertyKey as a {@link Boolean} from the {@link IAppConfig}.
	 *
	 * @param propertyKey the property key to look up
	 * @param user the repository user whose information is being looked up (for error reporting purposes)
	 * @return
	 */
	Boolean getRequiredBooleanPropertyForUser( String propertyKey, IRepositoryUser user ) {
		try {
			// Conversion to Boolean is left to getRequiredProperty; only a missing key is mapped
			// to RepositoryUserNotConfiguredException.
			return m_appConfig.getRequiredProperty( propertyKey, Boolean.class );
		} catch ( NoSuchElementException nse ) {
			throw new RepositoryUserNotConfiguredException( user, String.format( "No value when looking for key %s for user %s in source for flavor %s",
					propertyKey, user, getRepositoryFlavor()
			) );
		}
	}
}
