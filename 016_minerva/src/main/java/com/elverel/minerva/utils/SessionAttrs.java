/*
 * Names ten session attribute keys as public static strings. HyperCacheDbName holds dbname, the
 * same key ConnectionInfo.getDatabaseName reads, and the keys mix styles, such as project-luid and
 * useMinervaHyperService, so each must be used exactly as written.
 */
package com.elverel.minerva.utils;

public class SessionAttrs {
    public static String UserLanguageKey = "user_language";
    public static String UserAgentKey = "user_agent";
    public static String SiteNameKey = "site_name";
    public static String HyperCacheDbName = "dbname";
    public static String ServiceConfigKey = "service_config";
    public static String LowestQueryCacheTs = "lowest_query_cache_timestamp";
    public static String QueryCacheSessionTTL = "query_cache_session_ttl";
    public static String MinervaSessionInactivityTTL = "session_ttl";
    public static String UseMinervaHyperService = "useMinervaHyperService";
    public static String ProjectLuid = "project-luid";
}
