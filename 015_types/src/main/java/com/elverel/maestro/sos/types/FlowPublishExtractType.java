/*
 * Defines an SOS type named flow_publish_extract that holds a flow service client through its
 * abstract base; neither list() nor listAll() is usable, as each throws
 * UnsupportedOperationException.
 */
package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowPublishExtract client
 */
public class FlowPublishExtractType extends AbstractMaestroSosType {
  /**
   * The sole constructor always uses this name, unlike ExtractType, whose package-private
   * constructor accepts a custom one.
   */
  private static final String FLOW_PUBLISH_EXTRACT_SOS_TYPENAME = "flow_publish_extract";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowPublishExtractType(final IFlowService flowServiceClient) {
    super(FLOW_PUBLISH_EXTRACT_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    throw new UnsupportedOperationException("list() not implemented for FlowPublishExtractType SOS type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Although ISupportsListAll comes from the base, enumeration fails with an exception rather
    // than returning an empty collection.
    throw new UnsupportedOperationException("listAll() not implemented for FlowPublishExtractType SOS type");
  }
}
