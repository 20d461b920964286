/*
 * Starts, fails and finishes activities around REST calls. callLogAndRethrow runs one
 * VizportalCallable. On an exception it tags the activity with an HTTP status found in the
 * exception chain, marks the activity failed and rethrows; in every case it then records elapsed
 * seconds and finishes the activity. callLogAndRethrowWithRetry nests this. The whole Failsafe run
 * is logged under the caller's activity, and each attempt is logged under its own activity named
 * after the caller's activity id.
 */
package com.vallalor.maestro.vizportal.restApi.shared.logging;

import com.vallalor.maestro.vizportal.exceptions.VizportalRuntimeException;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;
import com.elverel.art.ActivityTracer;
import com.elverel.art.IActivity;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.client.ResponseProcessingException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

public class VizportalLogHelper
{
    /**
     * Prefixed to every activity name, so a name x is started as prep-vizportal-x.
     */
    private static final String LOG_PREFIX = "prep-vizportal";
    /**
     * Status reported when nothing in the exception chain maps to an HTTP status.
     */
    private static final String DEFAULT_HTTP_EXCEPTION_STATUS = "500";

    protected static IActivity buildAndStartVizportalActivity(
            String activityName,
            Map<ContextAttributeKey, String> ctxAttributes,
            Map<ActivityAttributeKey, String> activityAttributes)
    {
        com.elverel.art.ActivityBuilder builder = ActivityTracer.instance().getActivityBuilder(String.format("%s-%s", LOG_PREFIX, activityName));
        for (Map.Entry<ContextAttributeKey, String> entry: ctxAttributes.entrySet()) {
            // Null or empty values are skipped, so unset builder fields add no attribute.
            if (!StringUtils.isEmpty(entry.getValue())) {
                builder = builder.addContextAttributes(entry.getKey().getKeyValue(), entry.getValue());
            }
        }
        for (Map.Entry<ActivityAttributeKey, String> entry: activityAttributes.entrySet()) {
            if (!StringUtils.isEmpty(entry.getValue())) {
                // Activity-attribute entries go through the same addContextAttributes call as the
                // context map.
                builder = builder.addContextAttributes(entry.getKey().getKeyValue(), entry.getValue());
            }
        }
        return builder.buildAndStartActivity();
    }

    /**
     * Records the derived status under httpStatusCode, then marks the activity failed. The only
     * caller passes a caught Exception, so the cast holds.
     */
    private static void failVizportalActivity(IActivity activity, Throwable e)
    {
        String httpStatusCode = getHttpStatusFromException(e);

        activity.addActivityAttributes(ActivityAttributeKey.HTTP_STATUS_CODE.getKeyValue(), httpStatusCode);
        activity.failException((Exception) e);
    }

    private static void finishVizportalActivity(IActivity activity)
    {
        // Elapsed seconds at millisecond resolution: a start 1534 ms ago gives 1.534.
        final double elapsed = ChronoUnit.MILLIS.between(activity.getStartTime(), Instant.now()) / 1000d;

        activity.addActivityAttributes(ActivityAttributeKey.ELAPSED.getKeyValue(), Double.toString(elapsed));
        activity.finish();
    }

    /**
     * Starts an attribute-less activity for one attempt; with parent id p and count 2 its name is
     * prep-vizportal-p-attempt-2.
     */
    public static IActivity retryActivity(String parentActivityId, int retryExecutions) {
        return buildAndStartVizportalActivity(
                String.format("%s-attempt-%d", parentActivityId, retryExecutions),
                Map.of(),
                Map.of()
        );
    }

    public static <T> VizportalRestApiResponseInfo<T> callLogAndRethrowWithRetry(VizportalCallable<T> function, IActivity activity, RetryPolicy retryPolicy) {
        String parentActivityId = activity.getId();
        // The first attempt's activity, count 0, is started before Failsafe runs. The
        // AtomicReference lets the retry listener swap in a new activity, which the next attempt's
        // supplier then reads.
        AtomicReference<IActivity> lastRetryActivity = new AtomicReference<>(retryActivity(parentActivityId, 0));
        return callLogAndRethrow(() ->
            Failsafe.with(retryPolicy)
                    .onRetry((result, failure, context) -> {
                        // Before each retry a fresh attempt activity is started, named with the
                        // execution count Failsafe reports at that moment.
                        lastRetryActivity.set(retryActivity(parentActivityId, context.getExecutions()));
                    })
                    .onComplete((result, failure, context) -> {
                        // Stores the number of executions Failsafe ran as retryExecutions on the
                        // caller's activity.
                        activity.addActivityAttributes(Map.of(ActivityAttributeKey.RETRY_EXECUTIONS.getKeyValue(), String.valueOf(context.getExecutions())));
                    })
                    .get(() -> callLogAndRethrow(function, lastRetryActivity.get())),
                    activity
                );
    }

    /**
     * A thrown exception first fails the activity, then the finally block finishes it, and the
     * same exception object is rethrown unchanged. On success only the finish step runs.
     */
    public static <T> VizportalRestApiResponseInfo<T> callLogAndRethrow(VizportalCallable<T> function, IActivity activity)
    {
        try {
            VizportalRestApiResponseInfo<T> ret = function.call();
            return ret;
        }
        catch(Exception e)
        {
            failVizportalActivity(activity, e);
            throw e;
        }
        finally
        {
            finishVizportalActivity(activity);
        }
    }

    /**
     * Walks e and then its causes, outermost first, and returns a status for the first one of a
     * known kind. If none matches, the result is 500.
     */
    private static String getHttpStatusFromException(Throwable e)
    {
        String httpStatusCode = DEFAULT_HTTP_EXCEPTION_STATUS;

        /*
         * Recursively search through all the exceptions in the stack and match each one with one of the known HTTP exceptions which we might expect to see.
         * The first exception in the stack which is matched will be the one reported as the HTTP status return value.
         */
        List<Throwable> exceptionsInStack = ExceptionUtils.getThrowableList(e);

        // The JAX-RS and Vizportal branches return bare digits such as 404. The Spring HttpStatus
        // branches return text such as 503 SERVICE_UNAVAILABLE.
        for (Throwable throwable : exceptionsInStack) {
            if (throwable instanceof WebApplicationException) {
                return Integer.toString(((WebApplicationException)throwable).getResponse().getStatus());
            }
            else if (throwable instanceof HttpStatusCodeException) {
                return ((HttpStatusCodeException)throwable).getStatusCode().toString();
            }
            else if (throwable instanceof VizportalRuntimeException) {
                return Integer.toString(((VizportalRuntimeException)throwable).getServerStatusInfo().getHttpStatusCode());
            }
            else if (throwable instanceof  ResponseProcessingException) {
                return Integer.toString(((ResponseProcessingException)throwable).getResponse().getStatus());
            }
            else if (throwable instanceof ConnectException) {
                // ConnectException is a SocketException, so this check must stay before the
                // SocketException branch; otherwise refused connections would report 502 instead
                // of 503.
                return HttpStatus.SERVICE_UNAVAILABLE.toString();
            }
            else if (throwable instanceof SocketTimeoutException) {
                return HttpStatus.REQUEST_TIMEOUT.toString();
            }
            else if (throwable instanceof SocketException) {
                return HttpStatus.BAD_GATEWAY.toString();
            }
            else if (throwable instanceof UnknownHostException) {
                return HttpStatus.NOT_FOUND.toString();
            }
            else if (throwable instanceof SSLException) {
                return HttpStatus.BAD_GATEWAY.toString();
            }
        }

        return httpStatusCode;
    }
}
