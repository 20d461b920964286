/*
 * Checks that every PublishExtract node in a Maestro document targets the server the current
 * session is signed in to. validate returns without checking when the document, its Loom document,
 * the authentication or that authentication's auth info is missing. Otherwise it walks the
 * document's nodes, resolves each PublishExtract server URL through the document's parameter
 * scope, and compares it with the signed-in external server host. A mismatch is logged and,
 * outside the flow editor, thrown as PublishNodeServerNotMatched. A URL that cannot be parsed or
 * resolved is thrown in every mode.
 */
package com.vallalor.loom.common.helpers;

import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.exceptions.frontend.PublishNodeServerNotMatched;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.operationHelpers.ExternalUrlUtils;
import com.vallalor.loom.rest.authentication.AuthenticationUtils;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class MaestroDocumentValidator {

  private static final Logger logger = LoggerFactory.getLogger(MaestroDocumentValidator.class);
  private final VizportalAdaptorFactory vizportalAdaptorFactory;

  @Autowired
  public MaestroDocumentValidator(final VizportalAdaptorFactory vizportalAdaptorFactory) {
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
  }

  /**
   * Returns normally when every node passes, or when any precondition is missing; it throws on the
   * first failing PublishExtract node, so later nodes are not checked.
   */
  public void validate(final MaestroDocument maestroDoc) throws NodePropertyError {
    if (maestroDoc == null) {
      logger.debug("The Maestro Document is null, skipping validation.");
      return;
    }

    final LoomDoc loomDoc = maestroDoc.getLoomDoc();
    if (loomDoc == null) {
      logger.debug("The Loom Document is null, skipping validation.");
      return;
    }

    Optional<Authentication> authentication = getAuthentication();
    if (authentication.isEmpty() || (authentication.get().getAuthInfo() == null)) {
      logger.debug("No usable authentication context");
      return;
    }

    // Node validation runs only when getNodes is non-empty, but the loop then covers the full
    // getAllNodes map.
    if (!CollectionUtils.isEmpty(loomDoc.getNodes())) {
      validateNodes(
          loomDoc.getAllNodes().values(), loomDoc.getParameters(), authentication.get().getAuthInfo());
    }
  }

  /**
   * A VizportalApiException is logged and turned into an empty Optional, so a failed
   * authentication lookup skips validation instead of failing it.
   */
  private Optional<Authentication> getAuthentication() {
    try {
      return AuthenticationUtils.getAuthenticationFromAuthInfo(vizportalAdaptorFactory);
    } catch (VizportalApiException vizportalApiException) {
      logger.warn("Could not get authentication info for validation", vizportalApiException);
      return Optional.empty();
    }
  }

  private void validateNodes(
      final Collection<Node> nodes,
      final ParameterScope parameterScope,
      final VizportalAuthInfo vizportalAuthInfo)
      throws NodePropertyError {
    for (final Node node : nodes) {
      // Only PublishExtract nodes carry a server URL to check; every other node type passes
      // unchecked.
      if (node instanceof PublishExtract publishExtractNode) {
        validatePublishExtractServerUrl(publishExtractNode, parameterScope, vizportalAuthInfo);
      }
    }
  }

  private void validatePublishExtractServerUrl(final PublishExtract publishExtractNode, final ParameterScope parameterScope, final VizportalAuthInfo authInfo) throws PublishNodeServerNotMatched {
    // The server URL may be parameterized, so it is resolved against the document's parameters;
    // null or empty means the node is skipped.
    final String nodeServerUrl = publishExtractNode.getServerUrl().getValue(parameterScope);
    if (nodeServerUrl != null && !nodeServerUrl.isEmpty()) {
        try {
            final boolean isServerUrlValid = ExternalUrlUtils.doesServerHostEqualNodeServerUrl(authInfo.getExternalServerHost(), nodeServerUrl);
            if (!isServerUrlValid) {
                // The log arguments parse both URLs and resolve their hosts by name, so these
                // lookups can throw URISyntaxException or UnknownHostException into the catch
                // below.
                logger.error(
                    "The PublishExtract node {} uses server host {}, " +
                    "but the current signed in server is {}",
                publishExtractNode.getId(),
                    InetAddress.getByName(new URI(nodeServerUrl).getHost()).getHostName(),
                    InetAddress.getByName(new URI(authInfo.getExternalServerHost()).getHost()).getHostName());
                // In the flow editor a mismatch is only logged and the loop moves on to the next
                // node; elsewhere it stops validation with an error.
                if (!ConfigSourceUtil.isFlowEditor()) {
                    throw new PublishNodeServerNotMatched(new TableauErrorCode(-1159245086), "/serverUrl", nodeServerUrl);
                }
            }
        } catch (URISyntaxException | UnknownHostException e) {
            logger.error(
                    "Failed to validate server URL for PublishExtract node {}: {}",
                    publishExtractNode.getId(), e.getMessage());
            // This catch covers URI parsing and host resolution anywhere in the try block,
            // including the logging lookups. It throws regardless of the flow editor check, using
            // a different error code from the mismatch case.
            throw new PublishNodeServerNotMatched(new TableauErrorCode(1215131113), "/serverUrl", nodeServerUrl);
        }
    } else {
      logger.debug(
          "PublishExtract node {} has no server URL, skipping validation.",
          publishExtractNode.getId());
    }
  }
}
