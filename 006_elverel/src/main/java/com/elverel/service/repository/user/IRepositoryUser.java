/*
 * Describes a repository user through the names of its configuration keys. Implementers supply the
 * username and password keys, and the default methods derive the base-role, previous and pending
 * keys from them.
 */
package com.elverel.service.repository.user;

import java.util.List;
import java.util.Optional;

public interface IRepositoryUser {
  String S_BASE_ROLE_KEY_SUFFIX = "_base_role";
  String S_PREVIOUS_KEY_PREFIX = "previous.";
  String S_PENDING_KEY_PREFIX = "pending.";

  /**
   * For a username key "u", this gives "u_base_role", while the two methods below give
   * "previous.u" and "pending.u".
   */
  default String getBaseRoleKey() {
    return getUsernameKey() + S_BASE_ROLE_KEY_SUFFIX;
  }

  default String getPreviousUsernameKey() {
    return S_PREVIOUS_KEY_PREFIX + getUsernameKey();
  }

  default String getPendingUsernameKey() {
    return S_PENDING_KEY_PREFIX + getUsernameKey();
  }

  /**
   * The default is null rather than a key name, so callers must handle null unless an
   * implementation overrides this.
   */
  default String getEnabledKey() {
    return null;
  }

  String getUsernameKey();

  String getPasswordKey();

  default String getPreviousPasswordKey() {
    return S_PREVIOUS_KEY_PREFIX + getPasswordKey();
  }

  default String getPendingPasswordKey() {
    return S_PENDING_KEY_PREFIX + getPasswordKey();
  }

  String name();

  /**
   * The Optional allows three states, so empty is distinct from false.
   */
  Optional<Boolean> needsElevatedPrivileges();

  default boolean needsBypassRoleLevelSecurity() {
    return false;
  }

  default boolean supportsPasswordRotation() {
    return true;
  }

  List<IRepositoryUser> defaultRoleMemberships();
}
