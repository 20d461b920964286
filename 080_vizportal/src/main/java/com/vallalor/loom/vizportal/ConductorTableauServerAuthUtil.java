/*
 * Authenticates a user against Tableau Server by getting a workgroup session token from the flow
 * service over gRPC and pairing it with a new random XSRF token. init must run before any
 * authenticate call, because it builds the flow service client that token generation uses. The
 * two-argument authenticate also asks Vizportal for session info to fill in site and user fields.
 * The three-argument form takes those values from a flow edit session and falls back to the
 * two-argument form when the session is null. Token requests are retried under a shared gRPC retry
 * policy, and a final failure is logged and thrown as VizportalAuthenticationException carrying a
 * mapped error code, source and status.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.flow.IFlowService;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import jakarta.annotation.PostConstruct;

import java.util.UUID;

import net.jodah.failsafe.Failsafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class used for Flow -> Tableau Server calls (e.g. via Vizportal)
 * directed at a server.
 */
public class ConductorTableauServerAuthUtil implements TableauServerAuthUtil {

    ////////// VARIABLES - PRIVATE //////////

    private static final Logger LOGGER = LoggerFactory.getLogger(ConductorTableauServerAuthUtil.class);

    /**
     * Username set on the gRPC actor context of every token request; the user being authenticated
     * is passed separately as the call argument.
     */
    private static final String GRPC_USER_NAME = "FlowProcessor";

    /**
     * Used only in init to build the flow service client.
     */
    private final GrpcServiceHelper grpcServiceHelper;

    /**
     * Created in the constructor and used only by the two-argument authenticate to fetch session
     * info.
     */
    private final VizportalWebClientApiClient vizportalWebClientApiClient;

    /**
     * Null until init runs, which is why it is not final; a token request made before init has no
     * client.
     */
    private IFlowService flowServiceClient;

    ////////// CONSTRUCTORS //////////

    public ConductorTableauServerAuthUtil(GrpcServiceHelper grpcServiceHelper) {

        this.grpcServiceHelper = grpcServiceHelper;
        this.vizportalWebClientApiClient = new VizportalWebClientApiClient();
    }

    /**
     * Runs after construction, so the client can be built once the injected helper is in place.
     */
    @PostConstruct
    public void init() {

        flowServiceClient = grpcServiceHelper.constructClient(IFlowService.class, "flowservice");
    }

    ////////// IMPLEMENTATION METHODS – PUBLIC  //////////

    /**
     * Generates an auth token and authenticates with Tableau Server.
     *
     * @param userId
     * 		ID of the user to authenticate as
     * @return the authentication results, including the auth token
     * @throws VizportalAuthenticationException
     * 		if an unexpected error occurs
     */
    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException {

        LOGGER.warn(
                "DEPRECATED: We should not be using this method anymore for conductor authentication post AC-256. " +
                        "Please use the appropriate channels");

        // The token is generated first; if that fails, the exception propagates and no Vizportal
        // request is made.
        final String workgroupSessionId = generateWorkgroupSessionToken(userId);

        // A new UUID on every call; it is sent with the session info request and returned so later
        // requests can send the same value.
        final String xsrfToken = UUID.randomUUID().toString();
        final SessionInfoResult sessionInfoResult =
                vizportalWebClientApiClient.getSessionInfoResult(serverUrl, workgroupSessionId, xsrfToken);

        // Site fields come from the session result's site and user fields from its user; unlike
        // the three-argument form, no external host is set here.
        final Site site = sessionInfoResult.getSite();
        return new VizportalAuthInfo.Builder()
                .setInternalServerHost(serverUrl)
                .setXsrfToken(xsrfToken)
                .setWorkgroupSessionId(workgroupSessionId)
                .setSiteName(site.getName())
                .setSiteLuid(site.getLuid())
                .setRole(site.getRole())
                .setSiteUrlName(site.getUrlName())
                .setUserName(sessionInfoResult.getUser().getUserName())
                .setUserId(sessionInfoResult.getUser().getUserId())
                .build();
    }

    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl, FlowEditSession flowEditSession)
            throws VizportalAuthenticationException {

        // if flow edit session is null, use the old implementation which asks the server
        // for the session info associated with the user.
        if (flowEditSession == null) {
            // A null session takes the two-argument path, which logs a warning and makes a session
            // info request to the server.
            return this.authenticate(userId, serverUrl);
        }

        final String workgroupSessionId = generateWorkgroupSessionToken(userId);
        final String xsrfToken = UUID.randomUUID().toString();

        // Internal and external host are both set to serverUrl, and the numeric user ID from the
        // session is turned into a string; site name, role and site URL name are left unset here.
        return new VizportalAuthInfo.Builder()
                .setInternalServerHost(serverUrl)
                .setExternalServerHost(serverUrl)
                .setXsrfToken(xsrfToken)
                .setWorkgroupSessionId(workgroupSessionId)
                .setSiteLuid(flowEditSession.getSiteLuid())
                .setUserId(String.valueOf(flowEditSession.getUserId()))
                .setUserName(flowEditSession.getUserName())
                .build();
    }

    ////////// IMPLEMENTATION METHODS - PACKAGE ONLY //////////

    /**
     * Provides a workgroup session token that can be used to authenticate with TS.
     * @throws VizportalAuthenticationException
     * 		if the token cannot be generated
     */
    @Instrumented("microservices.maestro.vizportal.generateWorkgroupSessionToken")
    String generateWorkgroupSessionToken(long userId) throws VizportalAuthenticationException {

        // The actor is rebuilt on each call and stays the same across retries of that call.
        final ProtobufActor actor = ProtobufActor.newBuilder().setUsername(GRPC_USER_NAME).build();
        try {
            // retried according to the robust gRPC retry policy
            return Failsafe.with(RetryPolicies.ROBUST_GRPC_RETRY_POLICY)
                    .onFailure(failure -> LOGGER.error("Error when trying to generate workgroup session. Retrying...",
                                                       failure))
                    .get(context -> ActorV1Context.with(actor)
                            .call(() -> flowServiceClient.generateWorkgroupSessionTokenForFlowOwner(userId)));
        } catch (Exception e) {
            // Only a failure whose cause is a gRPC StatusRuntimeException gets its status code
            // mapped; every other failure falls through to the generic unknown status below.
            if (e.getCause() instanceof StatusRuntimeException) {
                final StatusRuntimeException exception = (StatusRuntimeException) e.getCause();
                throw handleGenerateWorkgroupSessionTokenException(exception, userId);
            }
            // Generic status for failures that carry no gRPC status.
            final ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-1336493156),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN
            );
            final String errorMsg =
                    String.format("Unable to generate workgroup session token for user %d (%s).", userId,
                                  serverStatusInfo);
            // The full exception is logged here before it is wrapped, so the stack trace is
            // recorded even if a caller discards the cause.
            LOGGER.error(errorMsg, e);
            throw new VizportalAuthenticationException(serverStatusInfo, e);
        }
    }

    /**
     * Returns the exception instead of throwing it, so the caller writes "throw" and the compiler
     * sees that path end.
     */
    private VizportalAuthenticationException handleGenerateWorkgroupSessionTokenException(
            final StatusRuntimeException e,
            final long userId) {

        final Status origStatusCode = e.getStatus();
        final ServerStatusInfo serverStatusInfo;
        // Only UNAUTHENTICATED is marked as a client-side error; NOT_FOUND needs classification,
        // and INTERNAL goes to system. Any other code, for example UNAVAILABLE, takes the default
        // branch and becomes a system error with UNKNOWN status.
        switch (origStatusCode.getCode()) {
            case UNAUTHENTICATED:
                serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(731006055),
                                                        TableauErrorSource.Client,
                                                        TableauStatusCode.UNAUTHENTICATED);
                break;
            case NOT_FOUND:
                serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(1501185442),
                                                        TableauErrorSource.NeedsClassification,
                                                        TableauStatusCode.NOT_FOUND);
                break;
            case INTERNAL:
                serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(890764126),
                                                        TableauErrorSource.System,
                                                        TableauStatusCode.INTERNAL);
                break;
            default:
                serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(-1485792842),
                                                        TableauErrorSource.System,
                                                        TableauStatusCode.UNKNOWN);
        }
        // The message includes both the user ID and the chosen status info, so log lines for
        // different failure kinds can be told apart.
        final String errorMsg =
                String.format("Unable to generate workgroup session token for user %d (%s).", userId, serverStatusInfo);
        LOGGER.error(errorMsg, e);
        return new VizportalAuthenticationException(serverStatusInfo, e);
    }

}
