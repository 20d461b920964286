/*
 * Fixed set of activity attribute keys; each constant carries the string name that getKeyValue
 * hands to the activity API when an attribute is written.
 */
package com.vallalor.maestro.vizportal.restApi.shared.logging;

enum ActivityAttributeKey
{
    ELAPSED("elapsed"),
    HTTP_STATUS_CODE("httpStatusCode"),
    PAGE_SIZE("pageSize"),
    PAGE_NUMBER("pageNumber"),
    FLOW_ID("flowId"),
    FLOW_RUN_ID("flowRunId"),
    USER_LUID("userLuid"),
    RETRY_EXECUTIONS("retryExecutions");

    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    ActivityAttributeKey(String keyValue) {
        this.keyValue = keyValue;
    }
}
