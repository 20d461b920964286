/*
 * Builds the app_startup and app_shutdown spans, each at most once per class load, through two
 * static CallOnce guards. Both take the Endeavour tracer, switch it to its unrestricted form and
 * read the pipeline startup info. When that info reports opt-out, the span is sealed before it is
 * returned. A second call, a missing ETracer, missing startup info, or any exception all give the
 * caller a no-op span with the same name instead.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.EndeavourLoggerFactory;
import com.elverel.endeavour.client.impl.PipelineStartupInfo;

import io.pelsatro.common.AttributeName;
import io.pelsatro.common.AttributeValue;
import io.pelsatro.common.Attributes;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.Tracer;

import java.util.Optional;
import java.util.concurrent.Callable;

import org.slf4j.Logger;

public final class StandardSpans {
    private static final String OPT_IN_ATTRIBUTE_NAME = "opt_in";
    private static final Logger logger = EndeavourLoggerFactory.getLogger(StandardSpans.class);
    private static final CallOnce startupCall = new CallOnce();
    private static final CallOnce shutdownCall = new CallOnce();

    /**
     * Runs a callable at most once. The counter is incremented before the callable runs, so a
     * first call that throws or returns null still uses up the single chance. Holding the lock
     * during the call makes concurrent callers wait and then take the empty path.
     */
    private static class CallOnce {
        private final Object lock = new Object();
        private int calls;

        public <T> Optional<T> call(Callable<T> c) {
            synchronized (lock) {
                if (calls != 0) {
                    logger.error("trying to create startup or shutdown spans more than once");
                    return Optional.empty();
                }
                calls += 1;
                try {
                    T r = c.call();
                    // A null result becomes empty, which the callers turn into a no-op span.
                    return (r == null) ? Optional.empty() : Optional.of(r);
                } catch (Exception e) {
                    logger.error("create standard span error", e);
                }
            }
            return Optional.empty();
        }
    }

    public static Span StartAppStartupSpan() {
        return startupCall.call(() -> {
            Tracer t = Endeavour.getTracer();
            // Any tracer that is not an ETracer ends in the no-op fallback.
            if (!(t instanceof ETracer)) {
                return null;
            }
            ETracer tracer = ((ETracer) t).toUnrestrictedTracer();

            PipelineStartupInfo pipelineStartupInfo = tracer.getStartupInfo();
            if (pipelineStartupInfo == null) {
                logger.error("no startup info");
                return null;
            }
            boolean optin = pipelineStartupInfo.getOptIn();
            Span startupSpan = tracer.spanBuilder("app_startup").allowToStartTrace().startSpan();
            // The opt_in flag is recorded on the process_launch event before any sealing, so it is
            // present whether the user opted in or not.
            Attributes attributes = Attributes.of(AttributeName.create(OPT_IN_ATTRIBUTE_NAME),
                    AttributeValue.booleanAttributeValue(optin));
            startupSpan.addEvent("process_launch", attributes);
            if (!optin) {
                // A span that is not an ESpan cannot be sealed; it is dropped, and the caller gets
                // the no-op fallback.
                if (startupSpan instanceof ESpan) {
                    startupSpan = ((ESpan) startupSpan).seal();
                } else {
                    logger.error("startup span is not an instance of ESpan");
                    startupSpan = null;
                }
            }
            return startupSpan;
        })
                .orElse(ETracer.NOOP_TRACER.spanBuilder("app_startup").startSpan());
    }

    public static Span StartAppShutdownSpan() {
        return shutdownCall.call(() -> {
            Tracer t = Endeavour.getTracer();
            if (!(t instanceof ETracer)) {
                return null;
            }
            ETracer tracer = ((ETracer) t).toUnrestrictedTracer();

            // Unlike the startup span, this one is started before the startup info is checked and
            // carries no opt_in event.
            Span shutdownSpan = tracer.spanBuilder("app_shutdown").allowToStartTrace().startSpan();
            PipelineStartupInfo pipelineStartupInfo = tracer.getStartupInfo();
            if (pipelineStartupInfo == null) {
                logger.error("no startup info");
                return null;
            }
            if (!pipelineStartupInfo.getOptIn()) {
                if (shutdownSpan instanceof ESpan) {
                    shutdownSpan = ((ESpan) shutdownSpan).seal();
                } else {
                    logger.error("shutdown span is not an instance of ESpan");
                    shutdownSpan = null;
                }
            }
            return shutdownSpan;
        }).orElse(ETracer.NOOP_TRACER.spanBuilder("app_shutdown").startSpan());
    }
}
