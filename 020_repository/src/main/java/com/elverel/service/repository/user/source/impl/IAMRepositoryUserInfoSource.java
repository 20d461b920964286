/*
 * Builds the repository user info for a user whose password is an IAM token obtained at connect
 * time rather than a stored secret. getUserInfo reads the enabled flag and login name from
 * configuration and builds a login role and an optional base role. It takes the secret from
 * getPrimarySecret, which this class overrides to call the token generator, or leaves it null when
 * passwordless IAM is requested. getRoleMemberships reuses the parent's list but drops three app
 * users on hosted repositories.
 */
package com.elverel.service.repository.user.source.impl;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.auth.IRepositoryIAMTokenGenerator;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.IRepositoryUserInfo;
import com.elverel.service.repository.user.RelationshipRepositoryUser;
import com.elverel.service.repository.user.RepositoryUserInfo;
import com.elverel.service.repository.user.TabKnowledgeRepositoryUser;
import com.elverel.service.repository.user.WaiiRepositoryUser;
import com.elverel.service.repository.user.source.RepositoryUserInfoLookupOptions;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link IRepositoryUserInfo} source which sources the PASSWORD from tokens obtained from
 * AWS IAM.
 */
public class IAMRepositoryUserInfoSource extends BasicRepositoryUserInfoSource {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(IAMRepositoryUserInfoSource.class);

  // Contains the logic responsible for IAM token generation
  private IRepositoryIAMTokenGenerator m_authTokenGenerator;

  public IAMRepositoryUserInfoSource(
      IAppConfig appConfig,
      RepositoryDescriptor descriptor,
      IRepositoryIAMTokenGenerator tokenGenerator
  ) {
    super(appConfig, descriptor);
    // The generator is set once here and used on every getPrimarySecret call, so a fresh token is
    // requested each time a secret is needed.
    m_authTokenGenerator = tokenGenerator;
  }

  @Override
  public IRepositoryUserInfo getUserInfo(
      IRepositoryUser user,
      RepositoryUserInfoLookupOptions options
  ) {
    // The key for 'enabled' isn't required; skip if it's not configured.
    boolean enabled = user.getEnabledKey() == null
        || getRequiredBooleanPropertyForUser(user.getEnabledKey(), user);
    String loginUserName = getRequiredStringPropertyForUser(user.getUsernameKey(), user);

    // AWS IAM does passwordless login and we fetch a token as the password each time we try to
    // connect.
    String loginUserSecret = options.usePasswordlessIam() ? null : getPrimarySecret(user, options);

    Optional<Boolean> wantsSuperuser = user.needsElevatedPrivileges();

    RepositoryUserInfo.Properties loginRoleProps = new RepositoryUserInfo.Properties(
        enabled,
        getRoleMembershipNames(user),
        Optional.empty(),
        wantsSuperuser,
        wantsSuperuser,
        Optional.of(true),
        user.needsBypassRoleLevelSecurity()
    );

    RepositoryUserInfo.Role loginRole =
        new RepositoryUserInfo.Role(loginUserName, loginUserName, loginUserSecret, loginRoleProps);

    RepositoryUserInfo.Role baseRole = null;
    // The base role name is optional; an empty value means no base role is built.
    final Optional<String> baseRoleNameOpt =
        getAppConfig().getProperty(user.getBaseRoleKey(), String.class);

    // A base role is built only when it differs from the login name, so a config like login "app"
    // with base "app" yields a single role rather than two with the same name.
    if (baseRoleNameOpt.isPresent() && !loginUserName.equals(baseRoleNameOpt.get())) {
      final RepositoryUserInfo.Properties baseRoleProperties =
          new RepositoryUserInfo.Properties(
              true,
              getRoleMembershipNames(user),
              Optional.empty(),
              Optional.empty(),
              Optional.empty(),
              Optional.of(true),
              user.needsBypassRoleLevelSecurity());

      // The base role is built with no secret, so only the login role carries credentials.
      baseRole =
          new RepositoryUserInfo.Role(
              baseRoleNameOpt.get(),
              null,
              baseRoleProperties);
    }

    S_LOGGER.info(
        "Setting up role {} (login name {}, base role name {}) with bypass:{}",
        user.name(),
        loginUserName,
        baseRoleNameOpt.orElse("<none>"),
        user.needsBypassRoleLevelSecurity());

    // The middle role is always null here; callers get the login role plus the base role, which is
    // null when none applies.
    return new RepositoryUserInfo(loginRole, null, baseRole);
  }

  @Override
  protected String getPrimarySecret(IRepositoryUser user, RepositoryUserInfoLookupOptions options) {
    // The username key is read again, so the token is issued for the same login name that
    // getUserInfo puts on the login role.
    return m_authTokenGenerator.getIAMToken(
        getRequiredStringPropertyForUser(user.getUsernameKey(), user),
        getRepositoryDescriptor());
  }

  @Override
  public List<IRepositoryUser> getRoleMemberships(IRepositoryUser user) {
    // Delegate to parent
    List<IRepositoryUser> memberships = super.getRoleMemberships(user);

    // For hosted repositories, exclude the app users from the member list.
    if (getRepositoryDescriptor().isHosted()) {
      // Only hosted repositories get this unmodifiable, filtered copy; for others the parent's
      // list is returned unchanged.
      memberships =
          Collections
              .unmodifiableList(memberships.stream()
                  .filter(muser -> !RelationshipRepositoryUser.RELAPPUSER.equals(muser))
                  .filter(muser -> !WaiiRepositoryUser.WAIIAPPUSER.equals(muser))
                  .filter(muser -> !TabKnowledgeRepositoryUser.TABKNOWLEDGEAPPUSER.equals(muser))
                  .collect(Collectors.toList()));
    }
    return memberships;
  }
}
