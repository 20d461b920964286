package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowModel client
 */
public class FlowModelType extends AbstractMaestroSosType {
  private static final String FLOW_MODEL_SOS_TYPE_NAME = "flow_model";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowModelType(final IFlowService flowServiceClient) {
    super(FLOW_MODEL_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * Delegates to the flow service and returns its list as is, so callers get the client's own list
   * object.
   */
  @Override
  public List<String> list() {
    return client().getAllFlowModelDataIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so list() is the only way to enumerate flow models.
    throw new UnsupportedOperationException("listAll() not implemented for FlowModelType SOS type");
  }
}
