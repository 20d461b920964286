/*
 * Holds only string identifiers for event types, split by blank lines into a few sets: three
 * standalone names, a block of un-prefixed operations in strict name order, a large block whose
 * values all begin with "hist_", and several short trailing groups. Every field is public, static,
 * final and set from a string literal, so each is a compile-time constant that the Java compiler
 * copies into any class that reads it. The class has no methods and no mutable state; callers only
 * read fields, so no call order applies. Each value is its field name in lower case, and Java
 * forbids two fields with one name, so no two constants here share a value.
 */
package com.elverel.cepp.javasdk;

/**
 * Constants class defining the different event types that can be emitted from CEPP.
 */
public final class CeppEventTypeConstants {
  /**
   * Because the compiler inlines these values into every reader, changing the text of one here
   * does not reach code already compiled against the old text until that code is recompiled too.
   * Treat each value as fixed once other code depends on it.
   */
  public static final String JWT_LOGIN = "jwt_login";
  public static final String VALIDATE_UAT_JWT = "validate_uat_jwt";
  /**
   * These first three sit in a group of their own, ahead of the sorted block that follows. Name
   * order therefore does not tell you which group a value lives in; search the whole class before
   * adding one.
   */
  public static final String TCM_ACTIVITY_LOG_ACCESS = "tcm_activity_log_access";

  /**
   * Start of a block kept in strict name order, from BATCH_ to USER_. Insert new constants in
   * their sorted place. A repeated field name fails to compile, and with the lower-case rule that
   * is what keeps values unique. A new value that breaks the rule gets no such check.
   */
  public static final String BATCH_REVOKE_PERSONAL_ACCESS_TOKEN = "batch_revoke_personal_access_token";
  public static final String BATCH_REVOKE_SESSION = "batch_revoke_session";
  public static final String CREATE_OR_UPDATE_OIDC_CONFIG = "create_or_update_oidc_config";
  public static final String CREATE_OR_UPDATE_SAML_CONFIG = "create_or_update_saml_config";
  /**
   * The literal sits on the next line only to stay within width. It is still one unbroken literal
   * with no concatenation, so it stays a compile-time constant like the rest.
   */
  public static final String CREATE_OR_UPDATE_UAT_CONFIGURATION =
      "create_or_update_uat_configuration";
  public static final String CREATE_PERSONAL_ACCESS_TOKEN = "create_personal_access_token";
  public static final String CREATE_PRIVATE_CONNECTION = "create_private_connection";
  /**
   * CREATE_SITE and HIST_CREATE_SITE are different strings, "create_site" against
   * "hist_create_site". Code that matches one will not match the other, so pick the constant for
   * the group you mean.
   */
  public static final String CREATE_SITE = "create_site";
  public static final String CREATE_TENANT = "create_tenant";
  public static final String CREATE_UAT_REVOCATION = "create_uat_revocation";
  /**
   * Three separate values carry user-creation names: "create_user" here, "hist_create_user" in the
   * hist_ block and "user_create_delete" in the trailing groups. Each is compared on its own.
   */
  public static final String CREATE_USER = "create_user";
  public static final String DELETE_OIDC_CONFIG = "delete_oidc_config";
  public static final String DELETE_PRIVATE_CONNECTION = "delete_private_connection";
  public static final String DELETE_SAML_CONFIG = "delete_saml_config";
  public static final String DELETE_SITE = "delete_site";
  public static final String DELETE_TENANT = "delete_tenant";
  public static final String DELETE_UAT_CONFIGURATION = "delete_uat_configuration";
  public static final String DELETE_UAT_REVOCATION = "delete_uat_revocation";
  public static final String DELETE_USER = "delete_user";
  public static final String GET_SITES = "get_sites";
  public static final String GET_USERS = "get_users";
  public static final String LIST_PERSONAL_ACCESS_TOKENS = "list_personal_access_tokens";
  public static final String MERGE_TENANT = "merge_tenant";
  public static final String MIGRATE_SITE = "migrate_site";
  /**
   * Distinct from HIST_LOGIN_WITH_PAT further down. The two strings share no prefix, so neither a
   * prefix test nor an equals call on one will pick up the other.
   */
  public static final String PERSONAL_ACCESS_TOKEN_LOGIN = "personal_access_token_login";
  public static final String REACTIVATE_SITE = "reactivate_site";
  public static final String REVOKE_PERSONAL_ACCESS_TOKEN = "revoke_personal_access_token";
  public static final String REVOKE_SESSION = "revoke_session";
  public static final String SITE_LIMITS_CHANGE = "site_limits_change";
  /**
   * Separate from HIST_SUSPEND_SITE. The same holds for DELETE_SITE against HIST_DELETE_SITE.
   */
  public static final String SUSPEND_SITE = "suspend_site";
  public static final String TRACK_PRIVATE_CONNECTION_USAGE = "track_private_connection_usage";
  public static final String UPDATE_PERSONAL_ACCESS_TOKEN = "update_personal_access_token";
  public static final String UPDATE_PRIVATE_CONNECTION = "update_private_connection";
  public static final String UPDATE_SESSION = "update_session";
  public static final String UPDATE_TENANT = "update_tenant";
  public static final String UPDATE_USER = "update_user";
  /**
   * Has a hist_ twin, HIST_UPDATE_USER_SITE_ROLE, with a different value. The tenant-role variant
   * below has no hist_ twin in this class.
   */
  public static final String UPDATE_USER_SITE_ROLE = "update_user_site_role";
  public static final String UPDATE_USER_TENANT_ROLE = "update_user_tenant_role";
  /**
   * Last of the sorted block. "user_" sorts after "update_" because 's' follows 'p', so it comes
   * after UPDATE_USER_TENANT_ROLE.
   */
  public static final String USER_LOGIN_CREATE_SESSION = "user_login_create_session";

  /**
   * From here through HIST_ACCESS_VIEW every value starts with "hist_", and no constant outside
   * this block does. The prefix alone therefore marks a value as part of this group. The block is
   * mostly in name order, with exceptions noted below.
   */
  public static final String HIST_ACTIVATE_SITE = "hist_activate_site";
  public static final String HIST_ADD_USER_TO_GROUP = "hist_add_user_to_group";
  /**
   * Values differ in singular and plural forms, and matching must be exact. This is
   * "hist_append_to_datasource_extract", singular, while HIST_CREATE_DATASOURCE_EXTRACTS ends in
   * "extracts".
   */
  public static final String HIST_APPEND_TO_DATASOURCE_EXTRACT =
      "hist_append_to_datasource_extract";
  public static final String HIST_BULK_DELETE_COLUMNS = "hist_bulk_delete_columns";
  public static final String HIST_CHANGE_COLLECTION_OWNERSHIP = "hist_change_collection_ownership";
  public static final String HIST_CHANGE_DATA_ROLE_OWNERSHIP = "hist_change_data_role_ownership";
  public static final String HIST_CHANGE_DATABASE_CONTACT = "hist_change_database_contact";
  public static final String HIST_CHANGE_DATASOURCE_OWNERSHIP = "hist_change_datasource_ownership";
  public static final String HIST_CHANGE_FLOW_OWNERSHIP = "hist_change_flow_ownership";
  public static final String HIST_CHANGE_METRIC_OWNERSHIP = "hist_change_metric_ownership";
  public static final String HIST_CHANGE_PROJECT_OWNERSHIP = "hist_change_project_ownership";
  public static final String HIST_CHANGE_PUBLISHED_CONNECTION_OWNERSHIP =
      "hist_change_published_connection_ownership";
  public static final String HIST_CHANGE_SITE_EXTRACT_ENCRYPTION_MODE =
      "hist_change_site_extract_encryption_mode";
  public static final String HIST_CHANGE_TABLE_CONTACT = "hist_change_table_contact";
  public static final String HIST_CHANGE_WORKBOOK_OWNERSHIP = "hist_change_workbook_ownership";
  public static final String HIST_CREATE_COLLECTION = "hist_create_collection";
  public static final String HIST_CREATE_COLUMN = "hist_create_column";
  public static final String HIST_CREATE_DATA_QUALITY_INDICATOR =
      "hist_create_data_quality_indicator";
  public static final String HIST_CREATE_DATABASE = "hist_create_database";
  public static final String HIST_CREATE_DATASOURCE_EXTRACTS = "hist_create_datasource_extracts";
  public static final String HIST_CREATE_DATASOURCE_TASK = "hist_create_datasource_task";
  public static final String HIST_CREATE_DATASOURCE_TRIGGER = "hist_create_datasource_trigger";
  public static final String HIST_CREATE_FLOW_TASK = "hist_create_flow_task";
  public static final String HIST_CREATE_FLOW_TRIGGER = "hist_create_flow_trigger";
  public static final String HIST_CREATE_GROUP = "hist_create_group";
  public static final String HIST_CREATE_LINKED_TASK = "hist_create_linked_task";
  public static final String HIST_CREATE_MATERIALIZED_VIEWS = "hist_create_materialized_views";
  public static final String HIST_CREATE_METRIC = "hist_create_metric";
  public static final String HIST_CREATE_PROJECT = "hist_create_project";
  public static final String HIST_CREATE_SCHEDULE = "hist_create_schedule";
  public static final String HIST_CREATE_SITE = "hist_create_site";
  public static final String HIST_CREATE_SUBSCRIPTION_TASK = "hist_create_subscription_task";
  public static final String HIST_CREATE_SYSTEM_USER = "hist_create_system_user";
  public static final String HIST_CREATE_TABLE = "hist_create_table";
  public static final String HIST_CREATE_USER = "hist_create_user";
  public static final String HIST_CREATE_WORKBOOK_EXTRACTS = "hist_create_workbook_extracts";
  public static final String HIST_CREATE_WORKBOOK_TASK = "hist_create_workbook_task";
  /**
   * The plain value is a prefix of its _REQUEST partner, so
   * "hist_decrypt_datasource_extracts".startsWith test would also accept
   * "hist_decrypt_datasource_extracts_request". Compare whole strings with equals to keep the two
   * apart.
   */
  public static final String HIST_DECRYPT_DATASOURCE_EXTRACTS = "hist_decrypt_datasource_extracts";
  public static final String HIST_DECRYPT_DATASOURCE_EXTRACTS_REQUEST =
      "hist_decrypt_datasource_extracts_request";
  public static final String HIST_DECRYPT_FLOW_DRAFT_EXTRACTS =
      "hist_decrypt_flow_draft_extracts";
  public static final String HIST_DECRYPT_FLOW_DRAFT_EXTRACTS_REQUEST =
      "hist_decrypt_flow_draft_extracts_request";
  public static final String HIST_DECRYPT_FLOW_EXTRACTS = "hist_decrypt_flow_extracts";
  public static final String HIST_DECRYPT_FLOW_EXTRACTS_REQUEST =
      "hist_decrypt_flow_extracts_request";
  /**
   * Materialized views have a plain decrypt value but no _request variant. Site extracts, just
   * below, have only the _request form. The encrypt values follow the same pattern.
   */
  public static final String HIST_DECRYPT_MATERIALIZED_VIEWS = "hist_decrypt_materialized_views";
  public static final String HIST_DECRYPT_SITE_EXTRACTS_REQUEST =
      "hist_decrypt_site_extracts_request";
  public static final String HIST_DECRYPT_WORKBOOK_EXTRACTS = "hist_decrypt_workbook_extracts";
  public static final String HIST_DECRYPT_WORKBOOK_EXTRACTS_REQUEST =
      "hist_decrypt_workbook_extracts_request";
  public static final String HIST_DELETE_ACCESS_TOKEN = "hist_delete_access_token";
  public static final String HIST_DELETE_COLLECTION = "hist_delete_collection";
  public static final String HIST_DELETE_COLUMN = "hist_delete_column";
  public static final String HIST_DELETE_DATA_QUALITY_INDICATOR =
      "hist_delete_data_quality_indicator";
  public static final String HIST_DELETE_DATA_ROLE = "hist_delete_data_role";
  public static final String HIST_DELETE_DATABASE = "hist_delete_database";
  public static final String HIST_DELETE_DATASOURCE = "hist_delete_datasource";
  public static final String HIST_DELETE_DATASOURCE_TASK = "hist_delete_datasource_task";
  public static final String HIST_DELETE_DATASOURCE_TRIGGER = "hist_delete_datasource_trigger";
  public static final String HIST_DELETE_EXPIRED_REFRESH_TOKEN =
      "hist_delete_expired_refresh_token";
  public static final String HIST_DELETE_FLOW = "hist_delete_flow";
  public static final String HIST_DELETE_FLOW_DRAFT = "hist_delete_flow_draft";
  public static final String HIST_DELETE_FLOW_TASK = "hist_delete_flow_task";
  public static final String HIST_DELETE_FLOW_TRIGGER = "hist_delete_flow_trigger";
  public static final String HIST_DELETE_GROUP = "hist_delete_group";
  public static final String HIST_DELETE_LINKED_TASK = "hist_delete_linked_task";
  public static final String HIST_DELETE_MATERIALIZED_VIEWS = "hist_delete_materialized_views";
  public static final String HIST_DELETE_METRIC = "hist_delete_metric";
  public static final String HIST_DELETE_PROJECT = "hist_delete_project";
  public static final String HIST_DELETE_REFRESH_TOKEN_SESSION =
      "hist_delete_refresh_token_session";
  public static final String HIST_DELETE_SCHEDULE = "hist_delete_schedule";
  public static final String HIST_DELETE_SITE = "hist_delete_site";
  public static final String HIST_DELETE_SYSTEM_USER = "hist_delete_system_user";
  public static final String HIST_DELETE_TABLE = "hist_delete_table";
  public static final String HIST_DELETE_USER = "hist_delete_user";
  public static final String HIST_DELETE_USER_FROM_GROUP = "hist_delete_user_from_group";
  public static final String HIST_DELETE_VIEW = "hist_delete_view";
  public static final String HIST_DELETE_WORKBOOK = "hist_delete_workbook";
  public static final String HIST_DELETE_WORKBOOK_TASK = "hist_delete_workbook_task";
  /**
   * Linked-task schedule toggles are separate values from HIST_DISABLE_SCHEDULE and
   * HIST_ENABLE_SCHEDULE. Matching "hist_disable_schedule" does not cover
   * "hist_disable_linked_task_schedule".
   */
  public static final String HIST_DISABLE_LINKED_TASK_SCHEDULE = "hist_disable_linked_task_schedule";
  public static final String HIST_DISABLE_SCHEDULE = "hist_disable_schedule";
  public static final String HIST_DOWNLOAD_DATASOURCE = "hist_download_datasource";
  public static final String HIST_DOWNLOAD_FLOW = "hist_download_flow";
  public static final String HIST_DOWNLOAD_FLOW_DRAFT = "hist_download_flow_draft";
  public static final String HIST_DOWNLOAD_WORKBOOK = "hist_download_workbook";
  public static final String HIST_ENABLE_LINKED_TASK_SCHEDULE = "hist_enable_linked_task_schedule";
  public static final String HIST_ENABLE_SCHEDULE = "hist_enable_schedule";
  public static final String HIST_ENCRYPT_DATASOURCE_EXTRACTS = "hist_encrypt_datasource_extracts";
  public static final String HIST_ENCRYPT_DATASOURCE_EXTRACTS_REQUEST =
      "hist_encrypt_datasource_extracts_request";
  public static final String HIST_ENCRYPT_FLOW_DRAFT_EXTRACTS =
      "hist_encrypt_flow_draft_extracts";
  public static final String HIST_ENCRYPT_FLOW_DRAFT_EXTRACTS_REQUEST =
      "hist_encrypt_flow_draft_extracts_request";
  public static final String HIST_ENCRYPT_FLOW_EXTRACTS = "hist_encrypt_flow_extracts";
  public static final String HIST_ENCRYPT_FLOW_EXTRACTS_REQUEST =
      "hist_encrypt_flow_extracts_request";
  public static final String HIST_ENCRYPT_MATERIALIZED_VIEWS = "hist_encrypt_materialized_views";
  public static final String HIST_ENCRYPT_SITE_EXTRACTS_REQUEST =
      "hist_encrypt_site_extracts_request";
  public static final String HIST_ENCRYPT_WORKBOOK_EXTRACTS = "hist_encrypt_workbook_extracts";
  public static final String HIST_ENCRYPT_WORKBOOK_EXTRACTS_REQUEST =
      "hist_encrypt_workbook_extracts_request";
  /**
   * The export pair here and the access pair HIST_ACCESS_SUMMARY_DATA and
   * HIST_ACCESS_UNDERLYING_DATA near the end are four distinct values, even though their names
   * overlap.
   */
  public static final String HIST_EXPORT_SUMMARY_DATA = "hist_export_summary_data";
  public static final String HIST_EXPORT_UNDERLYING_DATA = "hist_export_underlying_data";
  public static final String HIST_HYPER_DATA_UPDATE_JOB = "hist_hyper_data_update_job";
  public static final String HIST_IMPERSONATE_USER = "hist_impersonate_user";
  public static final String HIST_INCREMENT_DATASOURCE_EXTRACT =
      "hist_increment_datasource_extract";
  public static final String HIST_INCREMENT_WORKBOOK_EXTRACTS = "hist_increment_workbook_extracts";
  public static final String HIST_ISSUE_REFRESH_TOKEN = "hist_issue_refresh_token";
  public static final String HIST_LOCK_SITE = "hist_lock_site";
  /**
   * This sits ahead of HIST_LOGIN even though "hist_login" sorts first, so the hist_ block is not
   * in strict order. "hist_login" is also a prefix of this value, so only an exact comparison
   * tells them apart.
   */
  public static final String HIST_LOGIN_WITH_PAT = "hist_login_with_pat";
  public static final String HIST_LOGIN = "hist_login";
  public static final String HIST_LOGOUT = "hist_logout";
  public static final String HIST_MOVE_DATA_ROLE = "hist_move_data_role";
  public static final String HIST_MOVE_DATABASE = "hist_move_database";
  public static final String HIST_MOVE_DATASOURCE = "hist_move_datasource";
  public static final String HIST_MOVE_FLOW = "hist_move_flow";
  public static final String HIST_MOVE_FLOW_DRAFT = "hist_move_flow_draft";
  public static final String HIST_MOVE_METRIC = "hist_move_metric";
  public static final String HIST_MOVE_PROJECT = "hist_move_project";
  public static final String HIST_MOVE_PUBLISHED_CONNECTION = "hist_move_published_connection";
  public static final String HIST_MOVE_TABLE = "hist_move_table";
  public static final String HIST_MOVE_WORKBOOK = "hist_move_workbook";
  public static final String HIST_PAUSE_DATASOURCE_EXTRACT_REFRESH =
      "hist_pause_datasource_extract_refresh";
  public static final String HIST_PAUSE_WORKBOOK_EXTRACT_REFRESH =
      "hist_pause_workbook_extract_refresh";
  public static final String HIST_PUBLISH_DATA_ROLE = "hist_publish_data_role";
  public static final String HIST_PUBLISH_DATASOURCE = "hist_publish_datasource";
  public static final String HIST_PUBLISH_FLOW = "hist_publish_flow";
  public static final String HIST_PUBLISH_VIEW = "hist_publish_view";
  public static final String HIST_PUBLISH_WORKBOOK = "hist_publish_workbook";
  public static final String HIST_REDEEM_REFRESH_TOKEN = "hist_redeem_refresh_token";
  /**
   * A worked case of the singular and plural split. The datasource refresh value ends in "extract"
   * and the workbook one ends in "extracts". Building a value by swapping "datasource" for
   * "workbook" would give "hist_refresh_workbook_extract", which matches nothing here.
   */
  public static final String HIST_REFRESH_DATASOURCE_EXTRACT =
      "hist_refresh_datasource_extract";
  public static final String HIST_REFRESH_WORKBOOK_EXTRACTS = "hist_refresh_workbook_extracts";
  /**
   * Rekey values come in plain form for datasource, flow, flow draft, materialized views and
   * workbook, with no _request partners. Only the site value uses the _request form.
   */
  public static final String HIST_REKEY_DATASOURCE_EXTRACTS = "hist_rekey_datasource_extracts";
  public static final String HIST_REKEY_FLOW_DRAFT_EXTRACTS = "hist_rekey_flow_draft_extracts";
  public static final String HIST_REKEY_FLOW_EXTRACTS = "hist_rekey_flow_extracts";
  public static final String HIST_REKEY_MATERIALIZED_VIEWS = "hist_rekey_materialized_views";
  public static final String HIST_REKEY_SITE_EXTRACTS_REQUEST = "hist_rekey_site_extracts_request";
  public static final String HIST_REKEY_WORKBOOK_EXTRACTS = "hist_rekey_workbook_extracts";
  public static final String HIST_RENAME_COLLECTION = "hist_rename_collection";
  public static final String HIST_RENAME_DATA_ROLE = "hist_rename_data_role";
  public static final String HIST_RENAME_DATASOURCE = "hist_rename_datasource";
  public static final String HIST_RENAME_FLOW = "hist_rename_flow";
  public static final String HIST_RENAME_FLOW_DRAFT = "hist_rename_flow_draft";
  public static final String HIST_RENAME_GROUP = "hist_rename_group";
  public static final String HIST_RENAME_METRIC = "hist_rename_metric";
  public static final String HIST_RENAME_PUBLISHED_CONNECTION = "hist_rename_published_connection";
  public static final String HIST_RENAME_WORKBOOK = "hist_rename_workbook";
  public static final String HIST_REPLACE_DATASOURCE_EXTRACT =
      "hist_replace_datasource_extract";
  public static final String HIST_REVOKE_REFRESH_TOKEN = "hist_revoke_refresh_token";
  public static final String HIST_RUN_FLOW = "hist_run_flow";
  public static final String HIST_RUN_FLOW_SCHEDULED = "hist_run_flow_scheduled";
  public static final String HIST_SAVE_FLOW = "hist_save_flow";
  public static final String HIST_SAVE_FLOW_DRAFT = "hist_save_flow_draft";
  public static final String HIST_SEND_DATA_DRIVEN_ALERT_EMAIL =
      "hist_send_data_driven_alert_email";
  public static final String HIST_SEND_FAILING_DATA_ALERT_EMAIL =
      "hist_send_failing_data_alert_email";
  public static final String HIST_SEND_REFRESH_PRE_PAUSE_EMAIL_FOR_CONTENT =
      "hist_send_refresh_pre_pause_email_for_content";
  public static final String HIST_SEND_SUBSCRIPTION_EMAIL_FOR_VIEW =
      "hist_send_subscription_email_for_view";
  public static final String HIST_SEND_SUBSCRIPTION_EMAIL_FOR_WORKBOOK =
      "hist_send_subscription_email_for_workbook";
  public static final String HIST_SEND_SUSPENDED_DATA_ALERT_EMAIL =
      "hist_send_suspended_data_alert_email";
  /**
   * Separate from SUSPEND_SITE in the sorted block above. The HIST_LOCK_SITE value further up is a
   * third, unrelated string.
   */
  public static final String HIST_SUSPEND_SITE = "hist_suspend_site";
  public static final String HIST_UPDATE_COLLECTION = "hist_update_collection";
  public static final String HIST_UPDATE_COLUMN = "hist_update_column";
  public static final String HIST_UPDATE_DATA_QUALITY_INDICATOR =
      "hist_update_data_quality_indicator";
  public static final String HIST_UPDATE_DATA_ROLE = "hist_update_data_role";
  public static final String HIST_UPDATE_DATABASE = "hist_update_database";
  public static final String HIST_UPDATE_DATASOURCE = "hist_update_datasource";
  public static final String HIST_UPDATE_DATASOURCE_TASK = "hist_update_datasource_task";
  public static final String HIST_UPDATE_DATASOURCE_TRIGGER = "hist_update_datasource_trigger";
  public static final String HIST_UPDATE_FLOW = "hist_update_flow";
  public static final String HIST_UPDATE_FLOW_DRAFT = "hist_update_flow_draft";
  public static final String HIST_UPDATE_FLOW_TASK = "hist_update_flow_task";
  public static final String HIST_UPDATE_FLOW_TRIGGER = "hist_update_flow_trigger";
  public static final String HIST_UPDATE_LINKED_TASK = "hist_update_linked_task";
  public static final String HIST_UPDATE_METRIC = "hist_update_metric";
  public static final String HIST_UPDATE_PROJECT = "hist_update_project";
  public static final String HIST_UPDATE_SCHEDULE = "hist_update_schedule";
  public static final String HIST_UPDATE_SITE = "hist_update_site";
  /**
   * Each system-user field change has its own value, six in all from email to
   * reset_login_rate_limiting. A consumer that wants every system-user update must list each one
   * or test the shared "hist_update_system_user_" prefix.
   */
  public static final String HIST_UPDATE_SYSTEM_USER_EMAIL = "hist_update_system_user_email";
  public static final String HIST_UPDATE_SYSTEM_USER_FORCE_PASSWORD_UPDATE =
      "hist_update_system_user_force_password_update";
  public static final String HIST_UPDATE_SYSTEM_USER_IMAGE = "hist_update_system_user_image";
  public static final String HIST_UPDATE_SYSTEM_USER_NAME = "hist_update_system_user_name";
  public static final String HIST_UPDATE_SYSTEM_USER_PASSWORD = "hist_update_system_user_password";
  public static final String HIST_UPDATE_SYSTEM_USER_RESET_LOGIN_RATE_LIMITING =
      "hist_update_system_user_reset_login_rate_limiting";
  public static final String HIST_UPDATE_TABLE = "hist_update_table";
  public static final String HIST_UPDATE_TASK_STATE = "hist_update_task_state";
  public static final String HIST_UPDATE_USER_SITE_ROLE = "hist_update_user_site_role";
  public static final String HIST_UPDATE_WORKBOOK = "hist_update_workbook";
  public static final String HIST_UPDATE_WORKBOOK_TASK = "hist_update_workbook_task";
  /**
   * Two pairs, datasource and workbook, each with a storage value and a tde value. The storage and
   * tde strings for one content kind share the prefix "hist_upgrade_datasource_" or
   * "hist_upgrade_workbook_".
   */
  public static final String HIST_UPGRADE_DATASOURCE_EXTRACT_STORAGE =
      "hist_upgrade_datasource_extract_storage";
  public static final String HIST_UPGRADE_DATASOURCE_TDE_EXTRACT =
      "hist_upgrade_datasource_tde_extract";
  public static final String HIST_UPGRADE_WORKBOOK_EXTRACT_STORAGE =
      "hist_upgrade_workbook_extract_storage";
  public static final String HIST_UPGRADE_WORKBOOK_TDE_EXTRACT =
      "hist_upgrade_workbook_tde_extract";
  /**
   * The access constants are appended after the upgrade ones rather than placed in name order.
   * They still carry the "hist_" prefix and belong to this block.
   */
  public static final String HIST_ACCESS_AUTHORING_VIEW = "hist_access_authoring_view";
  /**
   * "hist_access_datasource" is a prefix of this value, so a prefix test for the plain datasource
   * access would also accept remote access. Only equals keeps them apart.
   */
  public static final String HIST_ACCESS_DATASOURCE_REMOTELY =
      "hist_access_datasource_remotely";
  public static final String HIST_ACCESS_DATASOURCE = "hist_access_datasource";
  public static final String HIST_ACCESS_METRIC = "hist_access_metric";
  public static final String HIST_ACCESS_SUMMARY_DATA = "hist_access_summary_data";
  public static final String HIST_ACCESS_UNDERLYING_DATA = "hist_access_underlying_data";
  public static final String HIST_ACCESS_VIEW = "hist_access_view";

  /**
   * The trailing groups carry no shared prefix and are not sorted. Their values follow the same
   * lower-case naming rule as the rest.
   */
  public static final String METRIC_SUBSCRIPTION_CHANGE = "metric_subscription_change";
  public static final String BACKGROUND_JOB = "background_job";
  public static final String BRIDGE_JOB = "bridge_job";
  public static final String BRIDGE_CLIENT_STATUS = "bridge_client_status";
  public static final String BRIDGE_CLIENT_REGISTER = "bridge_client_register";
  /**
   * A single value for ownership change. The hist_ block instead has one HIST_CHANGE_*_OWNERSHIP
   * value per content kind.
   */
  public static final String CONTENT_OWNER_CHANGE = "content_owner_change";
  /**
   * One value whose name covers both add and delete. The group and group-set constants below pair
   * two actions the same way, unlike HIST_ADD_USER_TO_GROUP and HIST_DELETE_USER_FROM_GROUP, which
   * are separate.
   */
  public static final String ADD_DELETE_USER_TO_GROUP = "add_delete_user_to_group";
  public static final String CREATE_DELETE_GROUP = "create_delete_group";
  public static final String CREATE_DELETE_GROUP_SET = "create_delete_group_set";
  public static final String ADD_DELETE_GROUP_TO_GROUP_SET = "add_delete_group_to_group_set";
  /**
   * One of only two values here ending in "_event"; the other is TABGPT_REGISTRATION_EVENT at the
   * end of the class.
   */
  public static final String USAGE_EVENT = "usage_event";
  public static final String VIZQL_HTTP_REQUEST = "vizql_http_request";
  public static final String DISPLAY_SHEET_TABS = "display_sheet_tabs";
  public static final String SITE_STORAGE_USAGE = "site_storage_usage";
  /**
   * Separate from PLATFORM_CONFIGURATION_CHANGE below. Both start with "platform_", so a prefix
   * test on that would match both.
   */
  public static final String PLATFORM_SETTINGS_CHANGE = "platform_settings_change";
  public static final String USER_CREATE_DELETE = "user_create_delete";
  public static final String LOGIN_VERIFICATION = "login_verification";
  public static final String LOGIN_AUTHENTICATION = "login_authentication";
  /**
   * "login_with_jwt" and JWT_LOGIN's "jwt_login" are different strings built from the same words.
   * Keep the word order exact when comparing or adding values.
   */
  public static final String LOGIN_WITH_JWT = "login_with_jwt";
  public static final String PLATFORM_CONFIGURATION_CHANGE = "platform_configuration_change";
  public static final String OAUTH_SETTINGS_CHANGE = "oauth_settings_change";

  /**
   * Sits alone between blank lines. It does not start with "hist_" and so is not part of that
   * group.
   */
  public static final String ACTIVITY_LOG_SETTINGS_CHANGE = "activity_log_settings_change";

  /**
   * Create and delete of a datasource connection get two values, unlike CREATE_DELETE_GROUP, which
   * pairs its actions under one.
   */
  public static final String CREATE_DATASOURCE_CONNECTION = "create_datasource_connection";
  public static final String DELETE_DATASOURCE_CONNECTION = "delete_datasource_connection";
  /**
   * "flowruns" has no underscore inside it, matching the field name exactly. Writing
   * "prep_flow_runs" would not equal this value.
   */
  public static final String PREP_FLOWRUNS = "prep_flowruns";

  /**
   * Start of the permission values. Each action gets its own string, so create, update, set and
   * delete must each be matched on its own.
   */
  public static final String PROJECT_LOCK_UNLOCK = "project_lock_unlock";
  public static final String CREATE_PERMISSIONS = "create_permissions";
  public static final String UPDATE_PERMISSIONS = "update_permissions";
  public static final String SET_PERMISSIONS = "set_permissions";
  public static final String DELETE_PERMISSIONS = "delete_permissions";
  public static final String DELETE_PERMISSIONS_GRANTEE = "delete_permissions_grantee";
  /**
   * "delete_permissions" is a prefix of "delete_permissions_grantee" but not of this value. Exact
   * comparison is still needed to tell DELETE_PERMISSIONS from the grantee variant.
   */
  public static final String DELETE_ALL_PERMISSIONS = "delete_all_permissions";
  /**
   * The literal is on the next line for width only and is one unbroken literal, so it remains a
   * compile-time constant.
   */
  public static final String UPDATE_PERMISSIONS_TEMPLATE =
          "update_permissions_template";

  /**
   * Restore, archive and move of content each have their own value. None is a prefix of another.
   */
  public static final String RESTORE_CONTENT = "restore_content";
  public static final String ARCHIVE_CONTENT = "archive_content";
  public static final String MOVE_CONTENT = "move_content";

  /**
   * The last group holds only this value. Like every other field here, it is its name in lower
   * case.
   */
  public static final String TABGPT_REGISTRATION_EVENT = "tabgpt_registration_event";
}
