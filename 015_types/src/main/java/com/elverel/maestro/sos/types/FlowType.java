package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS Flow client
 */
public class FlowType extends AbstractMaestroSosType {
  private static final String FLOW_SOS_TYPE_NAME = "flow";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowType(final IFlowService flowServiceClient) {
    super(FLOW_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * Returns the flow service's id list directly. Nothing here handles an empty or failing result.
   */
  @Override
  public List<String> list() {
    return client().getAllFlowDataIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so list() is the only way to enumerate flows.
    throw new UnsupportedOperationException("listAll() not implemented for FlowType SOS type");
  }
}
