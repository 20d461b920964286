package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
  * The SOS FlowData client
*/
public class FlowDataType extends AbstractMaestroSosType {
  private static final String FLOW_DATA_SOS_TYPE_NAME = "flow_data";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowDataType(final IFlowService flowServiceClient) {
    super(FLOW_DATA_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    // The flow service's id list is returned as is, with no copy or filtering here.
    return client().getAllFlowDataDataIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so list() is the only way to enumerate flow data items.
    throw new UnsupportedOperationException("listAll() not implemented for FlowDataType SOS type");
  }
}
