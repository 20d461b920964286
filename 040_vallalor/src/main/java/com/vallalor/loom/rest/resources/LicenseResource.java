/*
 * Exposes desktop licensing operations over HTTP under /api/licensing/. Each handler gets the
 * licensing service from the injected LicensingContext and returns that service's result model as
 * is; getLicenseState is the exception, wrapping the state result and adding a licensed flag. The
 * five POST handlers (activate, identity activate, register, trial and resync) follow a fixed
 * order. They first read the current FlowEditSession through getFlowEditSession, then build a
 * telemetry payload holding the site and user identifiers, emit an event, and only then delegate
 * to the service. The GET and DELETE handlers emit no telemetry.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateTrialResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.DeactivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LookupMultipleEntitlementsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegistrationInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ResyncLicensesResultPresModel;
import com.vallalor.loom.rest.api.licensing.ExtendedGetLicenseStateResult;
import com.vallalor.loom.rest.api.licensing.ExtendedLicenseStateInfo;
import com.vallalor.loom.rest.impl.LicensingContext;
import com.vallalor.loom.rest.impl.LocalTelemetryService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

/**
 * Spring only creates this controller when DesktopCondition matches, so none of these routes exist
 * in other configurations.
 */
@Tag(name = "license", description = "License API")
@RequestMapping("/api/licensing/")
@RestController
@Conditional(DesktopCondition.class)
public class LicenseResource {

    private static Logger logger = LoggerFactory.getLogger(LicenseResource.class);

    /**
     * Source of the licensing service; every handler calls getLicensingService() per request
     * instead of keeping the service in a field.
     */
    @Nonnull
    private final LicensingContext licensingContext;
    
    
    /**
     * Used only by getFlowEditSession, to read the session that telemetry events are tagged with.
     */
    private final PrepAppContext prepAppContext;
    @Autowired
    public LicenseResource(@Nonnull LicensingContext licensingContext, PrepAppContext prepAppContext) {
        this.licensingContext = licensingContext;
        this.prepAppContext = prepAppContext;
	}

    /**
     * Read-only listing of license keys from the service; like the other GET handlers it emits no
     * telemetry event.
     */
    @Operation(summary = "getLicenses", operationId = "getLicenses")
    @RequestMapping(value = "licenses", method = RequestMethod.GET)
    @Instrumented(value = "getLicenses.licenses")
    @Timed
    public LookupMultipleEntitlementsResultPresModel getLicenses() {
        logger.info("Request received to desktop license keys.");
        return licensingContext.getLicensingService().getLicenses();
    }

    @Operation(summary = "deactivateLicense", operationId = "deactivateLicense")
    @RequestMapping(value = "licenses/{productKey}", method = RequestMethod.DELETE)
    @Timed
    public DeactivateLicenseResultPresModel deactivateLicense(@PathVariable("productKey") String productKey)
            throws UnsupportedEncodingException {
        logger.info("Request received to deactivate a desktop license key.");
        // The path value goes through UriUtils.decode with UTF-8 before reaching the service, so a
        // percent-escape still present in it, such as %2D, becomes the character it encodes (here
        // '-'). No telemetry is emitted for deactivation, unlike the activation handlers.
        return licensingContext.getLicensingService().deactivateLicense(
                UriUtils.decode(productKey, "UTF-8"));
    }

    @Operation(summary = "getLicenseState", operationId = "getLicenseState")
    @RequestMapping(value = "licenses/licenseState", method = RequestMethod.GET)
    @Instrumented(value = "getLicenseState.licenseState")
    @Timed
    public ExtendedGetLicenseStateResult getLicenseState() {
        // Two separate service calls feed the response: the license state is wrapped first, then a
        // fresh ExtendedLicenseStateInfo is attached with isProductLicensed taken from
        // hasValidLicense(). The two parts are therefore read at slightly different moments.
        ExtendedGetLicenseStateResult result =
                new ExtendedGetLicenseStateResult(
                        licensingContext.getLicensingService().getLicenseState());
        result.extendedLicenseStateInfo = new ExtendedLicenseStateInfo();
        result.extendedLicenseStateInfo.isProductLicensed =
                licensingContext.getLicensingService().hasValidLicense();
        return result;
    }

    @Operation(summary = "activateLicense", operationId = "activateLicense")
    @RequestMapping(value = "licenses", method = RequestMethod.POST)
    @Instrumented(value = "activateLicense.licenses")
    @Timed
    public ActivateLicenseResultPresModel activateLicense(
            @Parameter(required = true) @RequestBody(required = true) final ActivateLicenseParamsPresModel params) {
        logger.info("Request received to activate a desktop license key.");
        
        // The session may be null, since getFlowEditSession only warns when it is non-null. It is
        // passed as is both to addSiteAndUserLuid, which fills the payload under the keys
        // site_luid and user_luid, and to emit. Because the ActivateLicense event goes out before
        // the service call, it is recorded even if activation then throws.
        FlowEditSession flowEditSession = getFlowEditSession();
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid",
                "user_luid");
        LoomEmitter.getInstance().emit(LtEventType.ActivateLicense, payload, flowEditSession);
        return licensingContext.getLicensingService().activateLicense(params);
    }

    @Operation(summary = "activateLicenseATR", operationId = "activateLicenseATR")
    @RequestMapping(value = "identity", method = RequestMethod.POST)
    @Instrumented(value = "activateLicenseATR.identity")
    @Timed
    public ActivateLicenseATRResultPresModel activateLicenseAtr(
            @Parameter(required = true) @RequestBody(required = true) final ActivateLicenseATRParamsPresModel params) {
        logger.info("Request received to activate product with identity.");
        
        // Same telemetry sequence as activateLicense, tagged ActivateLicenseAtr and sent before
        // the identity-based activation runs.
        FlowEditSession flowEditSession = getFlowEditSession();
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid",
                "user_luid");
        LoomEmitter.getInstance().emit(LtEventType.ActivateLicenseAtr, payload, flowEditSession);
        return licensingContext.getLicensingService().activateLicenseAtr(params);
    }

    @Operation(summary = "registerLicense", operationId = "registerLicense")
    @RequestMapping(value = "registrations", method = RequestMethod.POST)
    @Instrumented(value = "registerLicense.registrations")
    @Timed
    public RegisterLicenseResultPresModel registerLicense(
            @Parameter(required = true) @RequestBody(required = true) final RegisterLicenseParamsPresModel params) {
        logger.info("Request received to update registration information.");
        
        // Same telemetry sequence, tagged RegisterLicense; the registration parameters themselves
        // are not added to the payload.
        FlowEditSession flowEditSession = getFlowEditSession();
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid",
                "user_luid");
        LoomEmitter.getInstance().emit(LtEventType.RegisterLicense, payload, flowEditSession);
        return licensingContext.getLicensingService().registerLicense(params);
    }
    
    @Operation(summary = "activateTrial", operationId = "activateTrial")
    @RequestMapping(value = "activateTrial", method = RequestMethod.POST)
    @Instrumented(value = "activateTrial")
    @Timed
    public ActivateTrialResultPresModel activateTrial() {
        logger.info("Request received to activate a trial.");
        
        // Same telemetry sequence, tagged ActivateTrial; the trial request carries no body, so the
        // payload holds only the session identifiers.
        FlowEditSession flowEditSession = getFlowEditSession();
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid",
                "user_luid");
        LoomEmitter.getInstance().emit(LtEventType.ActivateTrial, payload, flowEditSession);
        return licensingContext.getLicensingService().activateTrial();
    }

    @Operation(summary = "resyncLicenses", operationId = "resyncLicenses")
    @RequestMapping(value = "refreshLicenses", method = RequestMethod.POST)
    @Instrumented(value = "resyncLicenses.refreshLicenses")
    @Timed
    public ResyncLicensesResultPresModel resyncLicenses() {
        logger.info("Request received to refresh (resync) all licenses");
        
        // Same telemetry sequence, tagged ResyncLicenses and emitted before the resync starts.
        FlowEditSession flowEditSession = getFlowEditSession();
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid",
                "user_luid");
        LoomEmitter.getInstance().emit(LtEventType.ResyncLicenses, payload, flowEditSession);
        return licensingContext.getLicensingService().resyncLicenses();

    }

    @Operation(summary = "getLastRegistrationInfo", operationId = "getLastRegistrationInfo")
    @RequestMapping(value = "registrations/registrationInfo", method = RequestMethod.GET)
    @Instrumented(value = "getLastRegistrationInfo.registrationInfo")
    @Timed
    public RegistrationInfoResultPresModel getLastRegistrationInfo() {
        // Returns the service's last registration information directly, with no logging or
        // telemetry, unlike the POST handlers.
        return licensingContext.getLicensingService().getLastRegistrationInfo();
    }
    
    /**
     * Returns whatever session PrepAppContext currently holds, null included. A non-null session
     * is logged as a warning because it is unusual during a license operation, but it is still
     * returned and used to tag the telemetry payload and event.
     */
    private FlowEditSession getFlowEditSession() {
        FlowEditSession flowEditSession = prepAppContext.getFlowEditSession();
        if (flowEditSession != null) {
            logger.warn("Carrying out a license operation and FlowEditSession is not null");
        }
        return flowEditSession;
    }
}
