package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowGraphImage client
 */
public class FlowGraphImageType extends AbstractMaestroSosType {
  private static final String FLOW_GRAPH_IMAGE_SOS_TYPE_NAME = "flow_graph_image";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowGraphImageType(final IFlowService flowServiceClient) {
    super(FLOW_GRAPH_IMAGE_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * Ids come straight from the flow service with no copy or filtering. An empty list or an
   * exception from the client reaches the caller unchanged.
   */
  @Override
  public List<String> list() {
    return client().getAllFlowGraphImageDataIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so list() is the only way to enumerate graph images.
    throw new UnsupportedOperationException("listAll() not implemented for FlowGraphImageType SOS type");
  }
}
