/*
 * Narrows the basic source for hosted repositories by removing the relationship, Waii and
 * TabKnowledge app users from any user's default role memberships. Everything else, such as how
 * role names are resolved and how flavor-specific roles are added, is inherited.
 */
package com.elverel.service.repository.user.source.impl;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.RelationshipRepositoryUser;
import com.elverel.service.repository.user.TabKnowledgeRepositoryUser;
import com.elverel.service.repository.user.WaiiRepositoryUser;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A {@link BasicRepositoryUserInfoSource} used for hosted repositories.
 */
public class HostedRepositoryUserInfoSource extends BasicRepositoryUserInfoSource {

	public HostedRepositoryUserInfoSource( IAppConfig appConfig, RepositoryDescriptor descriptor ) {
		super( appConfig, descriptor );
	}

	/**
	 * See {@link BasicRepositoryUserInfoSource#getRoleMemberships(IRepositoryUser)}.
	 *
	 * This override will exclude any memberships for {@link RelationshipRepositoryUser},
	 * {@link WaiiRepositoryUser} and {@link TabKnowledgeRepositoryUser}.
	 *
	 * @param user
	 * @return
	 */
	@Override
	public List<IRepositoryUser> getRoleMemberships( IRepositoryUser user ) {
		// The inherited getRoleMembershipNames calls this method, so filtered users never turn
		// into granted role names. For example, ADMIN's five memberships shrink to APPUSER and
		// ADMINVIEWUSER.
		List<IRepositoryUser> memberships = super.getRoleMemberships( user );
		// The returned list is unmodifiable. Flavor-specific roles are added afterwards to a
		// separate names list, so they still apply on hosted repositories.
		return Collections.unmodifiableList(
				memberships.stream()
					.filter( muser -> !RelationshipRepositoryUser.RELAPPUSER.equals( muser ) )
					.filter( muser -> !WaiiRepositoryUser.WAIIAPPUSER.equals( muser ) )
					.filter( muser -> !TabKnowledgeRepositoryUser.TABKNOWLEDGEAPPUSER.equals( muser ) )
					.collect( Collectors.toList() )
		);
	}

}
