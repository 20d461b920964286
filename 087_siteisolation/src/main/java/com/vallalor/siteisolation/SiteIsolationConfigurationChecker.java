/*
 * Reads the two boolean system properties on every call, so a change at runtime shows at the next
 * check; Boolean.getBoolean is true only when the property's text is "true", ignoring case.
 */
package com.vallalor.siteisolation;

/**
 * The diagnostic switches of site isolation, read from system properties named by the flags in
 * {@link SiteIsolationConstants}; both are off unless set to true.
 */
final class SiteIsolationConfigurationChecker {

    private SiteIsolationConfigurationChecker() {
    }

    /** Whether each database state change logs where it was made from. */
    static boolean isPerformanceMonitoringEnabled() {
        return Boolean.getBoolean(SiteIsolationConstants.PERFORMANCE_MONITORING_FEATURE_FLAG);
    }

    /** Whether the time taken by the site isolation statements is logged. */
    static boolean isLoggingPRLSExecutionTimesEnabled() {
        return Boolean.getBoolean(SiteIsolationConstants.PRLS_QUERY_TIMES_LOGGING_FEATURE_FLAG);
    }
}
