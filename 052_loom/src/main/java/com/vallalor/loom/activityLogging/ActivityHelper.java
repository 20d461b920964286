package com.vallalor.loom.activityLogging;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.art.ActivityBuilder;
import com.elverel.art.ActivityTracer;
import com.elverel.art.IActivity;
import com.elverel.server.status.reporting.IStatusException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauRuntimeException;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
* Contains helper functions which make it easier to work with {@link IActivity}
*
**/
@SuppressWarnings("squid:S1448")
public class ActivityHelper {
    /**
     * Creates an activity and starts it.
     * Pass in session info if possible in order to log session context into activities.
     */
    public static IActivity startActivity(
        ActivityPrefix prefix, String activity, FlowEditSession flowEditSession
    ) {
        // Without attributes, a null session simply yields no session context.
        return startActivity(prefix, activity, flowEditSession, ImmutableMap.of());
    }

    public static IActivity startActivity(
        ActivityPrefix prefix, String activity, FlowEditSession flowEditSession,
        Map<ActivityAttributeKey, String> activityAttributes
    ) {
        // Starts empty so a null session adds no context at all. Guava's ImmutableMap.of rejects
        // null values, so a non-null session with a null id throws here.
        Map<ContextAttributeKey, String> contextAttributes = ImmutableMap.of();
        if (flowEditSession != null) {
            contextAttributes = ImmutableMap.of(ContextAttributeKey.SESSION_ID,
                flowEditSession.getSessionId());
        }
        return startActivity(prefix, activity, contextAttributes, activityAttributes);
    }

    /**
     * Creates an activity and starts it.
     * Attributes with empty values are skipped.
     */
    public static IActivity startActivity(
        ActivityPrefix prefix, String activity,
        Map<ContextAttributeKey, String> contextAttributes,
        Map<ActivityAttributeKey, String> activityAttributes
    ) {
        // The activity name is the prefix value, a hyphen, then the activity, e.g. PREP and "load"
        // give "prep-load".
        ActivityBuilder builder = ActivityTracer.instance()
                .getActivityBuilder(String.format("%s-%s", prefix.getValue(), activity));
        // Empty values are dropped, but a null value throws NullPointerException at isEmpty().
        for (Map.Entry<ContextAttributeKey, String> entry : contextAttributes.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                // The builder returned by each call is kept, so chained builders are respected.
                builder = builder.addContextAttributes(entry.getKey().getKeyValue(), entry.getValue());
            }
        }
        IActivity startedActivity = builder.buildAndStartActivity();
        for (Map.Entry<ActivityAttributeKey, String> entry : activityAttributes.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                startedActivity.addActivityAttributes(entry.getKey().getKeyValue(), entry.getValue());
            }
        }
        return startedActivity;
    }

    /**
     * Creates an activity, with the provided context, and starts it.
     */
    public static IActivity startActivityWithContext(ActivityPrefix prefix, String activity,
            FlowEditSession flowEditSession, Map<String, String> contextAttributes) {
        // Unlike startActivity, the session id is always recorded, and empty values are not
        // filtered.
        ActivityBuilder builder = ActivityTracer.instance()
                .getActivityBuilder(String.format("%s-%s", prefix.getValue(), activity));
        ImmutableMap.Builder<String, String> context = ImmutableMap.builder();
        // A null session is logged as the literal string "null". If contextAttributes also holds
        // the session id key, build() below throws, because Guava's ImmutableMap.Builder rejects
        // duplicate keys.
        context.put(ContextAttributeKey.SESSION_ID.getKeyValue(),
                flowEditSession == null ? "null" : flowEditSession.getSessionId());
        context.putAll(contextAttributes);
        builder.addContextAttributes(context.build());
        return builder.buildAndStartActivity();
    }

    /**
     * Appends additional error attributes to the IActivity before failing it.
     * Call this instead of IActivity.failException
     */
    public static void failActivity(IActivity activity, Exception e) {
        // Only IStatusException carries ServerStatusInfo; any other exception fails the activity
        // with no extra attributes.
        if (e instanceof IStatusException) {
            // Append the error details from the status info to the activity
            ServerStatusInfo serverStatusInfo = ((IStatusException) e).getServerStatusInfo();
            activity.addActivityAttributes(
                    ActivityAttributeKey.ERROR_CODE.getKeyValue(),
                    serverStatusInfo.getTableauErrorCode().toString());
            activity.addActivityAttributes(
                    ActivityAttributeKey.ERROR_SOURCE.getKeyValue(),
                    serverStatusInfo.getTableauErrorSource().name());
            activity.addActivityAttributes(
                ActivityAttributeKey.GRPC_STATUS_CODE.getKeyValue(),
                serverStatusInfo.getTableauStatusCode().name());
            activity.addActivityAttributes(
                    ActivityAttributeKey.HTTP_STATUS_CODE.getKeyValue(),
                    Integer.toString(serverStatusInfo.getHttpStatusCode()));
        }
        // The attributes above must be added before this call, while the activity is still open.
        activity.failException(e);
    }

    /**
     * Adds an elapsed time field (in seconds) to the activity and then finishes it
     */
    public static void finishActivity(IActivity activity) {
        // The millisecond difference is divided by the double 1000. to avoid integer division,
        // e.g. 1534 ms gives 1.534.
        double elapsed = ChronoUnit.MILLIS.between(activity.getStartTime(), Instant.now()) / 1000.;
        activity.addActivityAttributes(
            ActivityAttributeKey.ELAPSED.getKeyValue(), Double.toString(elapsed));
        // Elapsed is attached before finishing so it is part of the finished activity.
        activity.finish();
    }

    /**
     * Helper function to call some function and automatically log to an activity.
     * The exception will be rethrown.
     * @throws TableauRuntimeException
     */
    public static <T> T callLogAndRethrow(TableauCallable<T> function, IActivity activity) {
        // Only TableauRuntimeException marks the activity failed. Other unchecked exceptions still
        // propagate, and the finally block finishes the activity anyway.
        try {
            return function.call();
        } catch (TableauRuntimeException e) {
            failActivity(activity, e);
            throw e;
        } finally {
            // Runs on success and after failActivity, so every call finishes the activity exactly
            // once here.
            finishActivity(activity);
        }
    }

}
