/*
 * Spring REST controller under /api/connections, registered as a bean only when the FlowEditorMode
 * condition matches, that connects a flow editing session to a data connection using keychain
 * attributes looked up by DraftsService. Both connect endpoints follow the same steps. They
 * validate the body, sanitize it, wrap its attributes in a one-entry map keyed by connection id,
 * let DraftsService return that map with keychain attributes, and pass a copy of the entry plus
 * the current FlowEditSession to ConnectionService. The service result is then run through
 * ConnectResultResponseSanitizer in the request locale, and a surviving result with attributes is
 * tagged with oauth-client set to server-custom. A third endpoint returns the attributes of one
 * keychain given its numeric id.
 */
package com.vallalor.loom.floweditor.resources;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.security.SecurityUtils;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.rest.api.connection.ConnectRequest;
import com.vallalor.loom.rest.impl.ConnectResultResponseSanitizer;
import com.vallalor.loom.rest.services.ConnectionService;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

// WebConnectionResource handles operations relating to connections.
@Tag(name = "connections")
@RequestMapping("/api/connections")
@RestController
@Conditional(FlowEditorMode.class)
public class WebConnectionResource {
  private static Logger logger = LoggerFactory.getLogger(WebConnectionResource.class);

  /**
   * USERNAME is the key under which the dialog's username joins the attribute map, and
   * OAUTH_CLIENT mapped to SERVER_CUSTOM is written into every result whose attribute map is
   * non-null.
   */
  private static final String USERNAME = "username";
  private static final String OAUTH_CLIENT = "oauth-client";
  private static final String SERVER_CUSTOM = "server-custom";

  /**
   * Source of the FlowEditSession that both connect endpoints hand to ConnectionService and to the
   * result sanitizer.
   */
  private final PrepAppContext appContext;

  @Nonnull private final ConnectionService connectionService;
  @Nonnull private final DraftsService draftsService;
  @Nonnull private final ConnectResultResponseSanitizer connectResultResponseSanitizer;

  @Autowired
  public WebConnectionResource(
      PrepAppContext appContext,
      @Nonnull ConnectionService connectionService,
      @Nonnull DraftsService draftsService,
      @Nonnull ConnectResultResponseSanitizer connectResultResponseSanitizer) {
    this.appContext = appContext;
    this.connectionService = connectionService;
    this.draftsService = draftsService;
    this.connectResultResponseSanitizer = connectResultResponseSanitizer;
  }

  /**
   * Connects from the connect dialog. The request body object itself is enriched and passed on; no
   * new params model is built.
   */
  @Operation(
      summary = "connectDialogWithServerKeychain",
      operationId = "connectDialogWithServerKeychain")
  @RequestMapping(value = "/connectDialogWithServerKeychain", method = RequestMethod.POST)
  public ConnectToServerResultPresModel connectDialog(
      @Parameter(required = true) @RequestBody(required = true)
          ConnectDialogParamsPresModel connectDialogParamsPresModel, HttpServletRequest request) {

    // A failed checkNotNull throws NullPointerException, which reaches StandardExceptionsHandler's
    // catch-all as a 500. A failed checkArgument throws IllegalArgumentException, which that
    // handler answers with 400 and InvalidInputError.
    Preconditions.checkNotNull(connectDialogParamsPresModel);
    Preconditions.checkArgument(!StringUtils.isEmpty(connectDialogParamsPresModel.connectionId));
    Preconditions.checkNotNull(connectDialogParamsPresModel.connectionParams);

    // The return value is ignored, so only changes made to connectionParams itself carry forward.
    MaestroDocumentSanitizer.sanitize(connectDialogParamsPresModel.connectionParams);

    String connectionId = connectDialogParamsPresModel.connectionId;
    Map<String, String> connectionAttributes =
        connectDialogParamsPresModel.connectionParams.oAuthAttributes;
    // The username is added to the same oAuthAttributes map taken from the request. For example,
    // {a=1} with username u becomes {a=1, username=u} before the keychain lookup.
    connectionAttributes.put(USERNAME, connectDialogParamsPresModel.connectionParams.username);
    // The keychain lookup takes a map of connections, so the single connection is wrapped as an
    // immutable one-entry map, and its entry is read back by the same connectionId below.
    Map<String, Map<String, String>> connections =
        Collections.singletonMap(connectionId, connectionAttributes);
    Map<String, Map<String, String>> connectionsWithKeychains =
        draftsService.getFlowConnectionKeychains(connections);

    ConnectDialogParamsPresModel newPresModel = connectDialogParamsPresModel;
    // newPresModel is the same object as the request body; only its oAuthAttributes is replaced,
    // by a mutable copy of what DraftsService returned for this connection id.
    newPresModel.connectionParams.oAuthAttributes =
        new HashMap<>(connectionsWithKeychains.get(connectionId));
    FlowEditSession flowEditSession =
        SecurityUtils.ensureExisting(appContext.getFlowEditSession());

    ConnectToServerResultPresModel result =
        connectionService.connectDialog(newPresModel, flowEditSession);

    // A null service result is logged and the client gets an empty response, skipping sanitizing
    // and tagging.
    if (result == null) {
      logger.error("NULL result returned from connectionService.connectDialog()");
      return null;
    }
    // sanitizeSingleResult yields an Optional; an empty one turns into a null response here, so
    // tagging below only runs on a result that survived sanitizing.
    result =
        connectResultResponseSanitizer
            .sanitizeSingleResult(connectionId, result, flowEditSession, request.getLocale())
            .orElse(null);
    if (result == null) {
      return null;
    }
    // Missing attributes are only logged; the result, including any error field, is still
    // returned, just without the oauth-client marker.
    if (result.connectionAttributes == null) {
      if (result.error != null) {
        logger.error(
            "NULL connection attributes returned from connectionService.connectDialog() with error {}",
            result.error);
      } else {
        logger.error("NULL connection attributes returned from connectionService.connectDialog()");
      }
    } else {
      result.connectionAttributes.put(OAUTH_CLIENT, SERVER_CUSTOM);
    }
    return result;
  }

  /**
   * Connects with attributes supplied directly. Unlike connectDialog, it builds a fresh
   * ConnectToServerParamsPresModel and uses the sanitizer's returned map rather than the request's
   * own.
   */
  @Operation(
      summary = "connectToServerWithServerKeychain",
      operationId = "connectToServerWithServerKeychain")
  @RequestMapping(value = "/connectToServerWithServerKeychain", method = RequestMethod.POST)
  public ConnectToServerResultPresModel connectToServer(
      @Parameter(required = true) @RequestBody(required = true)
          ConnectRequest connectRequest,
      HttpServletRequest request) {

    Preconditions.checkNotNull(connectRequest);
    Preconditions.checkArgument(!StringUtils.isEmpty(connectRequest.getConnectionId()));
    Preconditions.checkNotNull(connectRequest.getConnectionAttributes());
    Map<String, String> connectionAttributes =
        MaestroDocumentSanitizer.sanitize(connectRequest.getConnectionAttributes());

    String connectionId = connectRequest.getConnectionId();
    // Same one-entry wrapping as in connectDialog, keyed by the request's connection id.
    Map<String, Map<String, String>> connections =
        Collections.singletonMap(connectionId, connectionAttributes);
    Map<String, Map<String, String>> connectionsWithKeychains =
        draftsService.getFlowConnectionKeychains(connections);

    ConnectToServerParamsPresModel newPresModel = new ConnectToServerParamsPresModel();
    newPresModel.connectionId = connectRequest.getConnectionId();
    // The attribute map handed to the service is a mutable copy of the keychain-enriched entry,
    // not the sanitized request map.
    newPresModel.connectionAttributes = new HashMap<>(connectionsWithKeychains.get(connectionId));
    FlowEditSession flowEditSession =
        SecurityUtils.ensureExisting((appContext != null ? appContext.getFlowEditSession() : null));

    // ConnectionService receives the JVM default locale, while the result sanitizer below receives
    // the request's locale.
    ConnectToServerResultPresModel result =
        connectionService.connectToServer(newPresModel, flowEditSession, Locale.getDefault());

    if (result == null) {
      logger.error("NULL result returned from connectionService.connectToServer()");
      return null;
    } else {
      Locale requestLocale = request.getLocale();
      result =
          connectResultResponseSanitizer
              .sanitizeSingleResult(
                  connectRequest.getConnectionId(), result, flowEditSession, requestLocale)
              .orElse(null);
      if (result == null) {
        return null;
      }
      if (result.connectionAttributes == null) {
        if (result.error != null) {
          logger.error(
              "NULL connection attributes returned from connectionService.connectToServer() with error {}",
              result.error);
        } else {
          logger.error(
              "NULL connection attributes returned from connectionService.connectToServer()");
        }
      } else {
        result.connectionAttributes.put(OAUTH_CLIENT, SERVER_CUSTOM);
      }
    }
    return result;
  }

  /**
   * Returns keychain attributes for one keychain. The body is a bare JSON number; only
   * oAuthMatchingAttributes is filled, with a copy of DraftsService's map, and the other result
   * fields keep their defaults.
   */
  @Operation(summary = "getOauthKeychainAttrs", operationId = "getOauthKeychainAttrs")
  @RequestMapping(value = "/getOauthKeychainAttrs", method = RequestMethod.POST)
  @Instrumented(value = "getOauthKeychainAttrs")
  public AuthenticateResultPresModel getKeychainAttrs(
      @Parameter(required = true) @RequestBody(required = true)
          Integer keychainId) {
    Preconditions.checkNotNull(keychainId);
    AuthenticateResultPresModel resultPresModel = new AuthenticateResultPresModel();
    resultPresModel.oAuthMatchingAttributes =
        new HashMap<>(draftsService.getFlowKeychainConnection(keychainId));
    return resultPresModel;
  }
}
