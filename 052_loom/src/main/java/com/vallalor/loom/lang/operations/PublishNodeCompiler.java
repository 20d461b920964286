package com.vallalor.loom.lang.operations;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.validation.PublishOutputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.restApi.shared.VizportalRestApiClient;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for output nodes that publish to a server: one input, no output, with optional
 * authentication.
 */
public abstract class PublishNodeCompiler<T> extends OneInZeroOutNodeCompiler<T> implements PublishOutputValidator<T> {

  private static Logger logger = LoggerFactory.getLogger(PublishNodeCompiler.class);

  protected Optional<Authentication> authentication;
  protected VizportalRestApiClient vizportalRestApiClient;

  PublishNodeCompiler(boolean isOpen, DisplayProps displayProps, boolean fieldOrderingEnabledFlag) {
    super(isOpen, displayProps, fieldOrderingEnabledFlag);
  }

  /**
   * Some nodes can refine the output type environment based on their input. Override if refining make sense for this
   * node type.
   *
   * @param inputTypeEnv  the type environment for the input to this node.
   * @param outputTypeEnv the node's declared output type environment that should be refined.
   * @param errors        errors to which refinement errors should be added.
   */
  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv, List<NodePropertyError> errors)
    throws LoomException {
    // Publish nodes never refine the output type environment from their input.
    return false;
  }

  /**
   * Sign-in is required only when Vizportal is enabled and no authentication was supplied.
   */
  boolean needsSignIn() {
    // No sign-in is needed when Vizportal is not enabled.
    if (!VizportalAdaptor.isEnabled()) {
      return false;
    }
    return !authentication.isPresent();
  }

  static boolean isHyperSupportedOnServer(VizportalAuthInfo serverAuthInfo) {
    // Hyper is always supported in FE.
    return !VizportalAdaptor.isEnabled() || ConfigSourceUtil.isFlowEditor() ||
      VizportalAdaptor.isHyperSupported(serverAuthInfo);
  }

  /**
   * Use this method to set the VizportalRestApiClient for unit tests.
   *
   * @param client for unit tests
   */
  @VisibleForTesting
  public void setVizportalRestApiClient(VizportalRestApiClient client) {
    vizportalRestApiClient = client;
  }

}
