package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowThumbnail client
 */
public class FlowThumbnailType extends AbstractMaestroSosType {
  private static final String FLOW_THUMBNAIL_SOS_TYPE_NAME = "flow_thumbnail";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowThumbnailType(final IFlowService flowServiceClient) {
    super(FLOW_THUMBNAIL_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * Listing is fully delegated. The returned list is the client's own object, and client failures
   * propagate unchanged.
   */
  @Override
  public List<String> list() {
    return client().getAllFlowThumbnailDataIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so thumbnails are enumerated only through list().
    throw new UnsupportedOperationException("listAll() not implemented for FlowThumbnailType SOS type");
  }
}
