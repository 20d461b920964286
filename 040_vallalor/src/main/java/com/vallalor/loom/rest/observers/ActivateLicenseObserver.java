/*
 * Reacts to licence activation. It registers with the licensing context when it is built. On each
 * update it starts the Endeavour telemetry client and then initializes the compiler again with the
 * app context's current flow edit session.
 */
package com.vallalor.loom.rest.observers;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.rest.impl.LicensingContext;
import com.vallalor.loom.rest.services.TelemetryService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attaches itself to every licensing service of the context. Once a licence is activated, it
 * starts the Endeavour telemetry client under the new licence and initializes the compiler again
 * for the session, whose data engine functions follow the licence.
 */
public class ActivateLicenseObserver implements IObserver {
    private static final Logger logger = LoggerFactory.getLogger(ActivateLicenseObserver.class);

    private final TelemetryService telemetryService;
    private final PrepAppContext appContext;
    private final LoomCompiler loomCompiler;

    public ActivateLicenseObserver(LicensingContext licensingContext, TelemetryService telemetryService,
                                   PrepAppContext appContext, LoomCompiler loomCompiler) {
        this.telemetryService = telemetryService;
        this.appContext = appContext;
        this.loomCompiler = loomCompiler;
        licensingContext.addActivateLicenseObserver(this);
    }

    @Override
    public void update() {
        // A telemetry failure is only logged, so the compiler is still initialized; a failure in
        // initialize goes back to whoever called update.
        try {
            telemetryService.startEndeavour();
        } catch (RuntimeException e) {
            logger.warn("Endeavour did not start after licence activation", e);
        }
        loomCompiler.initialize(appContext.getFlowEditSession());
    }
}
