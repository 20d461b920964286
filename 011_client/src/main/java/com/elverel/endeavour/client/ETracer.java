/*
 * Tracer facade over an implementation tracer, initially taken from the global provider. setUp,
 * called by Endeavour.start once the pipeline runs, builds a fresh SDK provider whose simple span
 * processor exports ended spans to the pipeline. When the startup info is opt-in, setUp installs a
 * parent-or-else sampler, makes that provider global and switches this tracer to it. Otherwise the
 * new tracer goes into a separate unrestricted ETracer that toUnrestrictedTracer returns. Spans
 * and scopes are handed back wrapped in ESpan and EScope.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.Pipeline;
import com.elverel.endeavour.client.impl.PipelineStartupInfo;

import io.opentelemetryimpl.exporters.service.EndeavourServiceSpanExporter;

class ETracer implements io.pelsatro.trace.Tracer {

    private static final String INSTRUMENTATION_NAME = "endeavour-java";
    /**
     * Shared tracer over the implementation's default tracer, created with no startup info; setUp
     * copies the current startup info into it.
     */
    static volatile ETracer NOOP_TRACER = new ETracer(io.opentelemetryimpl.trace.DefaultTracer.getInstance(), null);
    /**
     * Volatile so the opt-in switch made in setUp is seen by threads already holding this tracer.
     */
    private volatile io.opentelemetryimpl.trace.Tracer impl;
    /**
     * Set only by setUp when opt-in is false; otherwise it stays null and toUnrestrictedTracer
     * returns this.
     */
    private ETracer unrestrictedTracer;

    private volatile PipelineStartupInfo startupInfo;
    private volatile boolean invalidContextLogged = false;

    ETracer() {
        // Binds to whatever provider is global when this is constructed; until setUp switches it
        // under opt-in, spans go through that tracer.
        impl = getOpentelemetryTracer();
    }

    private ETracer(io.opentelemetryimpl.trace.Tracer impl, PipelineStartupInfo startupInfo) {
        this.startupInfo = startupInfo;
        this.impl = impl;
    }

    PipelineStartupInfo getStartupInfo() {
        return startupInfo;
    }

    /**
     * startupInfo must be non-null, since getOptIn is called on it unconditionally.
     */
    void setUp(Pipeline pipeline, PipelineStartupInfo startupInfo, boolean invalidContextLogged) {
        this.startupInfo = startupInfo;
        this.invalidContextLogged = invalidContextLogged;
        io.opentelemetryimpl.sdk.trace.TracerSdkProvider tracerProvider = io.opentelemetryimpl.sdk.trace.TracerSdkProvider
                .builder().build();
        // With parentOrElse, spans that have a parent follow the parent's sampling decision, and
        // only root spans consult EndeavourPipelineConfigurationSampler.
        if (startupInfo.getOptIn()) {
            final io.opentelemetryimpl.sdk.trace.Sampler sampler = io.opentelemetryimpl.sdk.trace.Samplers.parentOrElse(
                    new EndeavourPipelineConfigurationSampler());
            final io.opentelemetryimpl.sdk.trace.config.TraceConfig newConf = tracerProvider.getActiveTraceConfig().toBuilder()
                    .setSampler(sampler).build();
            tracerProvider.updateActiveTraceConfig(newConf);
        }
        tracerProvider.addSpanProcessor(io.opentelemetryimpl.sdk.trace.export.SimpleSpanProcessor
                .newBuilder(new EndeavourServiceSpanExporter(pipeline)).build());
        io.opentelemetryimpl.trace.Tracer tracerImpl = tracerProvider.get(INSTRUMENTATION_NAME);

        if (startupInfo.getOptIn()) {
            // Replaces the process-wide provider, so tracers fetched from the global provider
            // afterwards also export to the pipeline.
            io.opentelemetryimpl.OpenTelemetry.setTracerProvider(tracerProvider);
            impl = tracerImpl;
        } else {
            unrestrictedTracer = new ETracer(tracerImpl, startupInfo);
        }
        NOOP_TRACER.startupInfo = startupInfo;
    }

    ETracer toUnrestrictedTracer() {
        if (unrestrictedTracer != null) {
            return unrestrictedTracer;
        }
        return this;
    }

    void tearDown() {
    }

    private static io.opentelemetryimpl.trace.Tracer getOpentelemetryTracer() {
        return io.opentelemetryimpl.OpenTelemetry.getTracerProvider().get(INSTRUMENTATION_NAME);
    }

    @Override
    public io.pelsatro.trace.Span getCurrentSpan() {
        // returns a span created on top of an impl span, so that we get back the API objects
        io.pelsatro.trace.Span span = new ESpan(impl.getCurrentSpan());
        // Stays false until setUp copies the startup flag in, so nothing is logged before startup.
        if (invalidContextLogged) {
            TracerUtils.logInvalidContext(span);
        }
        return span;
    }

    @Override
    public io.pelsatro.context.Scope withSpan(io.pelsatro.trace.Span span) {
        if (span instanceof ESpan) {
            return new EScope(impl.withSpan(((ESpan) span).getImpl()));
        }
        // Spans not wrapped by ESpan get a null scope; try-with-resources accepts a null resource
        // and skips closing it.
        return null;
    }

    @Override
    public io.pelsatro.trace.Span.Builder spanBuilder(String spanName) {
        return new ESpan.EndeavourSpanBuilder(impl.spanBuilder(spanName));
    }

}
