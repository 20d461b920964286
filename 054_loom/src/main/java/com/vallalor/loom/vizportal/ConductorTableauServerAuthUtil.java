package com.vallalor.loom.vizportal;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteInternalErrorException;
import com.vallalor.standard.microservices.status.client.RemoteOperationUnauthenticatedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerRequest;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import jakarta.annotation.PreDestroy;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This class provides methods for authenticating with the vizportal service. */
public class ConductorTableauServerAuthUtil implements TableauServerAuthUtil {
    private static final Logger logger = LoggerFactory.getLogger(ConductorTableauServerAuthUtil.class);

    /**
     * Actor username attached to every token request through ActorV1Context.
     */
    private static final String GRPC_USER_NAME = "FlowProcessor";
    /**
     * Used to resolve the channel address and also as the service name for deadlines and call
     * instrumentation.
     */
    private static final String FLOW_SERVICE_NAME = "flowservice";

    private final GrpcServiceHelper helper;
    private final VizportalWebClientApiClient vizportalWebClientApiClient;

    // Can't use the interface since there is no shutdown method exposed.
    private volatile ManagedChannel channel;
    /**
     * Both fields are volatile so the double-checked lazy init in getStub hands other threads a
     * fully built stub.
     */
    private volatile FlowServiceGrpc.FlowServiceBlockingStub stub;

    public ConductorTableauServerAuthUtil(GrpcServiceHelper helper) {
        this.helper = helper;
        this.vizportalWebClientApiClient = new VizportalWebClientApiClient();
    }

    /**
     * Builds one channel and stub on first use and reuses them for every call after that. The
     * channel uses plaintext credentials.
     */
    private FlowServiceGrpc.FlowServiceBlockingStub getStub() {
        if (this.stub == null) {
            synchronized (this) {
                if (this.stub == null) {

                    // The channel is assigned before the stub, so once the stub is non-null,
                    // shutdown can see the channel.
                    channel = TableauGrpc
                            .newChannelBuilder(helper.resolveServiceName(FLOW_SERVICE_NAME),
                                    InsecureChannelCredentials.create())
                            .build();

                    stub = FlowServiceGrpc.newBlockingStub(channel);
                }
            }
        }
        return stub;
    }

    /**
     * Stops new calls, then waits up to 5 seconds for in-flight ones before forcing shutdown. Does
     * nothing if the channel was never built or is already shut down. If interrupted while
     * waiting, it forces shutdown and restores the interrupt flag.
     */
    @PreDestroy
    public synchronized void shutdown() {
        if (channel == null || channel.isShutdown()) {
            return;
        }
        channel.shutdown();
        try {
            if (!channel.awaitTermination(5, TimeUnit.SECONDS)) {
                channel.shutdownNow();
            }
        } catch (InterruptedException e) {
            channel.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Authenticate the given user with a workgroup session token generated through flowservice, then look up the
     * session info (site and user) for that token.
     *
     * @param userId The userId for which we want to generate the workgroup session token.
     * @param serverUrl The server host used to look up the session info; it is also set as the internal server host.
     */

    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException {
        logger.warn("DEPRECATED: We should not be using this method anymore for conductor"
                + " authentication post AC-256. Please use the appropriate channels");
        String workgroupAuthToken = generateWorkgroupSessionToken(userId);
        // A fresh random XSRF token for each call. The same value is sent with the session lookup
        // and stored in the result.
        String xsrfToken = UUID.randomUUID().toString();
        SessionInfoResult sessionInfoResult = vizportalWebClientApiClient.getSessionInfoResult(serverUrl,
                workgroupAuthToken, xsrfToken);

        // Site and user come from the session info. A null site or user here throws
        // NullPointerException.
        Site site = sessionInfoResult.getSite();
        return new VizportalAuthInfo.Builder().setInternalServerHost(serverUrl).setXsrfToken(xsrfToken)
                .setWorkgroupSessionId(workgroupAuthToken).setSiteName(site.getName()).setSiteLuid(site.getLuid())
                .setRole(site.getRole()).setSiteUrlName(site.getUrlName())
                .setUserName(sessionInfoResult.getUser().getUserName())
                .setUserId(sessionInfoResult.getUser().getUserId()).build();
    }

    /**
     * Same as above, but takes the site and user from the flow edit session instead of looking up the session info.
     * Falls back to the method above when no flow edit session is given.
     * 
     * @param userId The userId for which we want to generate the workgroup session token.
     * @param serverUrl The server host, set as both the internal and external server host.
     * @param flowEditSession Flow Edit Session object that is needed to get siteLuid
     */

    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl, FlowEditSession flowEditSession)
            throws VizportalAuthenticationException {
        // Without a flow edit session, this falls back to the session-info lookup, which sets no
        // external server host.
        if (flowEditSession == null) {
            return authenticate(userId, serverUrl);
        }
        String workgroupAuthToken = generateWorkgroupSessionToken(userId);
        String xsrfToken = UUID.randomUUID().toString();

        // No session lookup happens here, so site name, role and site URL name stay unset. The
        // user id is the session's numeric id as a string.
        return new VizportalAuthInfo.Builder().setInternalServerHost(serverUrl).setExternalServerHost(serverUrl)
                .setXsrfToken(xsrfToken).setWorkgroupSessionId(workgroupAuthToken)
                .setSiteLuid(flowEditSession.getSiteLuid()).setUserId(String.valueOf(flowEditSession.getUserId()))
                .setUserName(flowEditSession.getUserName()).build();
    }

    /**
     * @param userId The userId for which we want to generate the workgroup session token.
     * @return The workgroup session token that can be used to access Tableau
     */
    @Instrumented("microservices.maestro.vizportal.generateWorkgroupSessionToken")
    String generateWorkgroupSessionToken(long userId) throws VizportalAuthenticationException {

        ProtobufActor actor = ProtobufActor.newBuilder().setUsername(GRPC_USER_NAME).build();

        try {
            GenerateWorkgroupSessionTokenForFlowOwnerRequest req = GenerateWorkgroupSessionTokenForFlowOwnerRequest
                    .newBuilder().setOwnerId(userId).build();
            // The deadline is applied inside the retried lambda, so each attempt gets its own
            // deadline. onFailure logs only once the policy gives up or aborts.
            return Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
                    .onFailure((throwable) -> {
                        logger.error("Error when trying to generate workgroup session. Retrying...", throwable);
                    }).get(() -> ActorV1Context.with(actor).call(
                            () -> GrpcCall
                                    .unary(FLOW_SERVICE_NAME, "generateWorkgroupSessionTokenForFlowOwner",
                                            () -> helper.withDeadline(FLOW_SERVICE_NAME,
                                                    "generateWorkgroupSessionTokenForFlowOwner", getStub())
                                                    .generateWorkgroupSessionTokenForFlowOwner(req))
                                    .getWorkgroupSessionToken())

                    );
        } catch (RemoteOperationUnauthenticatedException e) {
            // Each known failure maps to a fixed error code, source and status. The specific
            // catches must stay above the catch-all.
            throw createAuthException(userId, 731006055, TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED,
                    e);
        } catch (RemoteResourceNotFoundException e) {
            throw createAuthException(userId, 1501185442, TableauErrorSource.NeedsClassification,
                    TableauStatusCode.NOT_FOUND, e);
        } catch (RemoteInternalErrorException e) {
            throw createAuthException(userId, 890764126, TableauErrorSource.System, TableauStatusCode.INTERNAL, e);
        } catch (Exception e) {
            // The catch-all covers everything not matched above, including retryable errors once
            // retries run out. It reports UNKNOWN.
            throw createAuthException(userId, -1336493156, TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN, e);
        }
    }

    /**
     * Logs the failure with its cause and returns the exception rather than throwing it, so
     * callers write throw createAuthException(...).
     */
    private VizportalAuthenticationException createAuthException(long userId, int errorCode,
            TableauErrorSource errorSource, TableauStatusCode statusCode, Exception cause) {
        ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(errorCode), errorSource,
                statusCode);
        String errorMsg = String.format("Unable to generate workgroup session token for user %d (%s).", userId,
                serverStatusInfo);
        logger.error(errorMsg, cause);
        return new VizportalAuthenticationException(serverStatusInfo, cause);
    }
}
