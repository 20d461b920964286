/*
 * Names five attribute keys as static string fields; they are not final, so assigning one changes
 * it for every reader.
 */
package com.elverel.minerva.utils;

public class SelectAttrs {
    static public String AlternateUserLuid = "alternate_user_luid";
    static public String BypassSecurityPolicies = "bypass_security_policies";
    static public String UseServerStreaming = "use_server_streaming";
    static public String UseArrowResultFormat = "arrow_result_format";
    static public String ClientSpecifiedDbName = "client_specified_db_name";
}
