/*
 * Holds the values every pipeline shares: the status id, the flow edit session, the Vizportal
 * adaptor and the locale string. IntentToPipelineExecution sets all four only after
 * adaptRequestToContext returns. So they are still unset while a subclass adapter builds the
 * context, but are in place before any step runs.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * Base pipeline context that provides properties common to all
 * pipelines.
 */
public abstract class BasePipelineContext {
    /**
     * Steps can use this id to post status updates under the same entry that detection and
     * completion use.
     */
    private StatusMapId statusMapId;
    private FlowEditSession flowEditSession;
    private VizportalAdaptor vizportalAdaptor;
    private String locale;

    public void setStatusMapId(StatusMapId statusMapId) {
        this.statusMapId = statusMapId;
    }

    public void setFlowEditSession(FlowEditSession flowEditSession) {
        this.flowEditSession = flowEditSession;
    }

    public void setVizportalAdaptor(VizportalAdaptor vizportalAdaptor) {
        this.vizportalAdaptor = vizportalAdaptor;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public StatusMapId getStatusMapId() {
        return statusMapId;
    }

    public FlowEditSession getFlowEditSession() {
        return flowEditSession;
    }

    public VizportalAdaptor getVizportalAdaptor() {
        return vizportalAdaptor;
    }

    public String getLocale() {
        return locale;
    }
}
