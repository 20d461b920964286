/*
 * Exposes desktop OAuth actions under /api/oauth/: authenticating with a named provider,
 * cancelling a desktop authentication, and listing OAuth credentials. Each handler reads the
 * current FlowEditSession from the injected PrepAppContext and passes it to IOAuthService,
 * together with any request data, returning whatever the service gives back. The controller holds
 * no state of its own beyond the two injected dependencies, and it is only created when
 * DesktopCondition matches.
 */
package com.vallalor.loom.rest.resources;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.rest.services.IOAuthService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.elverel.instrumentation.Instrumented;
import com.elverel.minerva.utils.OAuthCredential;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "oauth", description = "OAuth API")
@RequestMapping("/api/oauth/")
@RestController
@Conditional(DesktopCondition.class)
public class OAuthResource {

    private static Logger logger = LoggerFactory.getLogger(OAuthResource.class);

    @Nonnull
    private final IOAuthService oAuthService;

    @Nonnull
    private final PrepAppContext appContext;

    @Autowired
    public OAuthResource(@Nonnull final IOAuthService oAuthService, 
            @Nonnull final PrepAppContext appContext ) {

    	this.oAuthService = oAuthService;
    	this.appContext = appContext;
    }

    @Operation(summary = "authenticate", operationId = "authenticate")
    @RequestMapping(value = "/authenticate", method = RequestMethod.POST)
    @Instrumented(value = "authenticate")
    public AuthenticateResultPresModel authenticate(@Parameter(required = true) 
            @RequestBody(required = true) AuthenticateParamsPresModel params) {

        // Both checks throw NullPointerException before the service is called, so a body without a
        // provider fails here and never reaches IOAuthService.
        Preconditions.checkNotNull(params);
        Preconditions.checkNotNull(params.provider);

        // Only the provider is logged, not the rest of the parameters.
        logger.info("Authenticating the provider {}", params.provider);
        AuthenticateResultPresModel result = oAuthService.authenticate(params, appContext.getFlowEditSession());
        return result;
    }

    @Operation(summary = "cancelAuthenticationDesktop", operationId = "cancelAuthenticationDesktop")
    @RequestMapping(value = "/cancelAuthenticationDesktop", method = RequestMethod.DELETE)
    @Instrumented(value = "cancelAuthenticationDesktop")
    public void cancelAuthenticationDesktop() {
        // Any exception from reading the session or from the service is caught, logged by its
        // message only, and not rethrown. The DELETE therefore returns normally whether or not the
        // cancellation succeeded.
        try {
            oAuthService.cancelAuthenticationDesktop(appContext.getFlowEditSession());
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

    }

    @Operation(summary = "listOAuthCredentialsDesktop", operationId = "listOAuthCredentialsDesktop")
    @RequestMapping(value = "/listOAuthCredentialsDesktop", method = RequestMethod.GET)
    @Instrumented(value = "listOAuthCredentialsDesktop")
    public List<OAuthCredential> listOAuthCredentialsDesktop() {
        // Unlike the cancel handler, this one lets any exception from the service propagate to the
        // caller.
        return oAuthService.listOAuthCredentialsDesktop(appContext.getFlowEditSession());
    }
}
