package com.vallalor.siteisolation;

/** Constants used by the site isolation feature */
public class SiteIsolationConstants {

    /** Database variables holding the current site ID and LUID */
    public static final String SITE_ID_VAR = "tableau.site_id";
    /**
     * Both names are written into SET LOCAL statements, so renaming either changes which database
     * settings are set.
     */
    public static final String SITE_LUID_VAR = "tableau.site_luid";

    /** A feature flag kill switch */
    public static final String REALLY_TRULY_DISABLE_FEATURE_FLAG = "features.PRLSLaunchDarklyCheckDisabled";
    public static final String PERFORMANCE_MONITORING_FEATURE_FLAG = "PRLSPerformanceMonitoringEnabled";
    public static final String PRLS_QUERY_TIMES_LOGGING_FEATURE_FLAG = "PRLSQueryExecutionTimeLoggingEnabled";

    /**
     * The value is a Caffeine spec string read by SiteContextTranslator. Without it, the built-in
     * spec applies.
     */
    public static final String CACHE_SPEC_APPCONFIG_KEY= "siteisolation.siteidentifiercache";

    /** Feature flag that tells us whether PostGres least privilege feature is enabled or not */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG = "features.PGLeastPrivilegeEnablement";
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE = "dbUserName";

    /** Config flag that tells us whether PostGres least privilege enabled or not */
    public static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";

    /**
     * These role names go into SET LOCAL ROLE only when least privilege is disabled; otherwise the
     * role configured for the database user is used.
     */
    public enum SiteRole {
        SITE_SCOPED_ROLE("single_site_role"),
        CROSS_SITE_ROLE("cross_site_role");

        private String m_roleName;
        SiteRole(String roleName) {
            m_roleName = roleName;
        }

        public String getRoleName() {
            return m_roleName;
        }
    }
}
