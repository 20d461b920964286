package com.elverel.siteisolation;

/**
 * Here are the constants for Site Isolation
 */
public class SiteIsolationConstants {
    
    /**
     * PostgreSQL custom settings need a dot-qualified name. These are set with SET LOCAL for each
     * transaction.
     */
    public static final String SITE_ID_VAR = "tableau.site_id";
    public static final String SITE_LUID_VAR = "tableau.site_luid";
    /**
     * feature flag to disable site isolation
     */
    public static final String REALLY_TRULY_DISABLE_FEATURE_FLAG = "features.PRLSLaunchDarklyCheckDisabled";

    /**
     * The feature flag to enable performance monitoring for PRLS-related operations.
     */
    public static final String PERFORMANCE_MONITORING_FEATURE_FLAG = "PRLSPerformanceMonitoringEnabled";

    /**
     * The feature flag to enable logging of PRLS query execution times.
     */
    public static final String PRLS_QUERY_TIMES_LOGGING_FEATURE_FLAG = "PRLSQueryExecutionTimeLoggingEnabled";

    /**
     * CacheSpec setting for bounding the caches that look up the SiteId to SiteLuid mapping
     * and vice versa
     */
    public static final String CACHE_SPEC_APPCONFIG_KEY = "siteisolation.siteidentifiercache";

    /**
     * Feature flag to enable Least Privilege Queries
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG= "features.PGLeastPrivilegeEnablement";

    /**
     * Feature flag context to apply global level rollout of Least Privilege Queries
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE = "dbUserName";
    /**
     * App Config Setting to enable Least Privilege Queries
     */
    public static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";

    /**
     * a set of values accepted for site-scoped and cross-site roles
     */
    public static enum SiteRole {
        /**
         * site-scoped role
         */
        SITE_SCOPED_ROLE("single_site_role"),
        /**
         * cross-site scoped role
         */
        CROSS_SITE_ROLE("cross_site_role");

        /**
         * Role names used in SET LOCAL ROLE when least privilege is off. With it on, the role
         * comes from the database user context instead.
         */
        private String m_roleName;

        SiteRole(String roleName) {
            m_roleName = roleName;
        }

        /**
         * Retrieves role name
         * 
         * @return String role name
         */
        public String getRoleName() {
            return m_roleName;
        }
    }
}
