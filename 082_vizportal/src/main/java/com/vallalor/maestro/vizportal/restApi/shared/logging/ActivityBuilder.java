/*
 * Fluent builder that gathers the values describing one REST call and, in build, creates and
 * starts an activity through VizportalLogHelper. Each setter stores its argument and returns the
 * same builder, so calls chain in any order. build puts the session and site values in a context
 * map and the paging, flow and user values in an activity map. Fields never set go into the maps
 * as null, and the helper drops them.
 */
package com.vallalor.maestro.vizportal.restApi.shared.logging;

import com.google.common.hash.Hashing;
import com.elverel.art.IActivity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ActivityBuilder {
    private String activityName;
    private String sessionId;
    private String siteLuid;
    private String pageSize;
    private String pageNumber;
    private String flowId;
    private String flowRunId;
    private String userLuid;

    public ActivityBuilder activityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public ActivityBuilder sessionId(String sessionId) {
        // Only the SHA-256 digest of the session id, as hex text, is stored, so the raw value is
        // never passed on by build.
        this.sessionId = Hashing.sha256().hashString(sessionId, StandardCharsets.UTF_8).toString();
        return this;
    }

    public ActivityBuilder siteLuid(String siteLuid) {
        this.siteLuid = siteLuid;
        return this;
    }

    public ActivityBuilder pageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ActivityBuilder pageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public ActivityBuilder flowId(String flowId) {
        this.flowId = flowId;
        return this;
    }

    public ActivityBuilder flowRunId(String flowRunId) {
        this.flowRunId = flowRunId;
        return this;
    }

    public ActivityBuilder userLuid(String userLuid) {
        this.userLuid = userLuid;
        return this;
    }

    /**
     * Each call starts a new activity, so calling build twice on one builder starts two activities
     * with the same attributes.
     */
    public IActivity build() {
        Map<ActivityAttributeKey, String> activityAttributes = new HashMap<>();
        Map<ContextAttributeKey, String> contextAttributes = new HashMap<>();

        contextAttributes.put(ContextAttributeKey.SESSION_ID, sessionId);
        contextAttributes.put(ContextAttributeKey.SITE_LUID, siteLuid);

        activityAttributes.put(ActivityAttributeKey.PAGE_SIZE, pageSize);
        activityAttributes.put(ActivityAttributeKey.PAGE_NUMBER, pageNumber);
        activityAttributes.put(ActivityAttributeKey.FLOW_ID, flowId);
        activityAttributes.put(ActivityAttributeKey.FLOW_RUN_ID, flowRunId);
        activityAttributes.put(ActivityAttributeKey.USER_LUID, userLuid);

        return VizportalLogHelper.buildAndStartVizportalActivity(activityName, contextAttributes, activityAttributes);
    }
}
