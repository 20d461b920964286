package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.Type;
import com.elverel.sos.interfaces.type.ISupportsListAll;

/**
 * SOS type implementation that provides functionality common to all maestro types that will use the flow service.
 */
abstract class AbstractMaestroSosType extends Type implements ISupportsListAll {
  /**
   * Set once in the constructor and never reassigned. Subclasses reach it only through client(),
   * so every list() call in this package uses this same instance.
   */
  private final IFlowService flowServiceClient;

  /**
   * SOS type constructor
   *
   * @param sosTypeName the type name that will be used to identify this type of SOS client
   * @param flowServiceClient the {@link IFlowService} instance
   */
  AbstractMaestroSosType(final String sosTypeName, final IFlowService flowServiceClient) {
    super(sosTypeName);
    this.flowServiceClient = flowServiceClient;
  }

  /**
   * @return the {@link IFlowService} instance
   */
  IFlowService client() {
    return flowServiceClient;
  }
}
