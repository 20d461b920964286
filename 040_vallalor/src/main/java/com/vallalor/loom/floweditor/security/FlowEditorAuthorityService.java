/*
 * Decides which granted authorities an authenticated flow-editor user receives; at most one, the
 * FLOW_EDITOR role, is ever added. getAuthoritiesForAuthenticatedUser uses a feature flag to pick
 * one of two checks. The gRPC check combines the site's webEditingEnabled setting with the user's
 * effective capabilities. The REST check asks the session-info endpoint at the server context's
 * internal URL. The gRPC check wraps any failure in AccessDeniedException, while the REST check
 * lets exceptions reach the caller; with the cloud flag set at construction, the gRPC check skips
 * the site setting and treats web editing as enabled.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.EffectivePermissions;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.helpers.ActorUtils;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.grpc.AuthorizationServiceClient;
import com.vallalor.loom.grpc.SiteSettingServiceGrpcClient;
import com.vallalor.loom.rest.exceptions.AccessDeniedException;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.maestro.vizportal.webClientApi.VizportalWebClientApiClientUtils;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.function.ContextualCallable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Service;

/**
 * Registered as a bean only when the FlowEditorMode condition matches.
 */
@Conditional(FlowEditorMode.class)
@Service
public class FlowEditorAuthorityService {

  private static final Logger logger =
      LoggerFactory.getLogger(FlowEditorAuthorityService.class);

  private final VizportalWebClientApiClient vizportalWebClientApiClient;
  private final ServerContext serverContext;
  private final SiteSettingServiceGrpcClient siteSettingServiceGrpcClient;
  private final AuthorizationServiceClient authorizationServiceClient;
  /**
   * True when saas.enabled is set, which drops the site-setting lookup from the gRPC check;
   * defaults to false.
   */
  private final boolean isTableauCloud;


  @Autowired
  public FlowEditorAuthorityService(ServerContext serverContext,
      SiteSettingServiceGrpcClient siteSettingServiceGrpcClient,
      AuthorizationServiceClient authorizationServiceClient, @Value("${saas.enabled:false}")  boolean isTableauCloud ) {
    // The REST client is built here rather than injected, so it exists even when the flag sends
    // every check through gRPC.
    this.vizportalWebClientApiClient = VizportalWebClientApiClientUtils.createVizportalWebClientApiClient();
    this.serverContext = serverContext;
    this.siteSettingServiceGrpcClient = siteSettingServiceGrpcClient;
    this.authorizationServiceClient = authorizationServiceClient;
    this.isTableauCloud = isTableauCloud;
  }

  public Collection<SimpleGrantedAuthority> getAuthoritiesForAuthenticatedUser(TableauAuthentication authentication,
                                                                               Actor tableauGrpcActor) throws AccessDeniedException {
    List<SimpleGrantedAuthority> authorities = new ArrayList<SimpleGrantedAuthority>();
    boolean isWebEditEnabled;

    // The flag is read on every call, so a change switches paths without rebuilding the bean; the
    // gRPC path needs the actor, the REST path the session id and XSRF token.
    if (FeatureFlags.isFeatureFlagEnabled("prepReduceGetSessionInfoCalls")) {
      isWebEditEnabled = isWebEditEnabledGrpc(tableauGrpcActor);
    } else {
      isWebEditEnabled = isWebEditEnabledRest(authentication);
    }

    // Both paths yield one boolean, so the list holds either nothing or the single FLOW_EDITOR
    // authority.
    if (isWebEditEnabled){
      authorities.add(TableauAuthenticationUtils.getAuthorityFromRole("FLOW_EDITOR"));
    }
    return authorities;
  }

  private boolean isWebEditEnabledGrpc(Actor tableauGrpcActor) throws AccessDeniedException {
    try {
      // Starts true so that the cloud case, which skips the lookup, passes the gate below.
      boolean webEditingEnabled = true;
      ProtobufActor protobufActor = ActorUtils.getActor(tableauGrpcActor);
      if(!isTableauCloud) {
        // 1. retrieve webEditingEnabled site setting
        List<SiteSettingService.SiteSetting> siteSettingList = ActorV1Context.with(protobufActor)
                .call(() -> siteSettingServiceGrpcClient.getSiteSettingsList(List.of("webEditingEnabled")));
        // Only one setting is requested, so the first element is read; an empty list throws here
        // and becomes AccessDeniedException in the catch below.
        webEditingEnabled = siteSettingList.get(0).getBoolValue();
      }

      // 2. short circuit to avoid calling client capability when webEditingEnabled is disabled
      if (!webEditingEnabled) {
        return false;
      }

      // 3. retrieve EffectivePermission and find capability value
      EffectivePermissions effectivePermissions = ActorV1Context.with(protobufActor)
          .call(() -> (EffectivePermissions) Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
              .get((ContextualCallable) context ->
                  authorizationServiceClient.userHasCapabilities(
                      tableauGrpcActor.getUserLuid(), List.of(Capability.WEB_AUTHORING_FOR_FLOWS)))
          );

      // A capability entry missing from the returned map counts as false.
      boolean hasWebEditCap = effectivePermissions.getCapabilitiesOrDefault(36, false);
      logger.debug("webEditingEnabled: {}, hasWebEditCap: {}", webEditingEnabled, hasWebEditCap);
      // webEditingEnabled is already known to be true at this point, so the result equals
      // hasWebEditCap.
      return webEditingEnabled && hasWebEditCap;
    } catch (Exception ex) {
      // Every exception, from either remote call or from reading the setting, is logged and turned
      // into an UNAUTHENTICATED client error, so a failed check denies access rather than
      // returning a boolean.
      logger.error("Failed to determine whether web editing should be allowed for user", ex);
      throw new AccessDeniedException(new ServerStatusInfo(
          new TableauErrorCode(-654807479),
          TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED), ex.getMessage());
    }
  }

  /**
   * No try block here: errors from the session-info call propagate unchanged to the caller.
   */
  private boolean isWebEditEnabledRest(TableauAuthentication authentication) {
    SessionInfoResult sessionInfoResult =
        vizportalWebClientApiClient.getSessionInfoResult(
            serverContext.getInternalUrl(),
            authentication.getWorkgroupSessionId(),
            authentication.getXsrfToken());
    // The permission comes entirely from the session info; no site setting or capability is
    // consulted on this path.
    return sessionInfoResult.getUser().getCanWebEditFlow();
  }

}
