package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS extract client
 */
public final class ExtractType extends AbstractMaestroSosType {
  /**
   * Name handed to Type by the public constructor. Registering under a different name needs the
   * package-private constructor.
   */
  private static final String FLOW_PUBLISH_EXTRACT_SOS_TYPENAME = "extract";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public ExtractType(final IFlowService flowServiceClient) {
    super(FLOW_PUBLISH_EXTRACT_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * Constructor that takes a custom SOS type name
   *
   * @param sosTypeName the SOS type name
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  ExtractType(final String sosTypeName, final IFlowService flowServiceClient) {
    // Package-private, so only classes in this package can register an extract type under another
    // name.
    super(sosTypeName, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    // Always throws. Callers must not enumerate extract items through list() or listAll().
    throw new UnsupportedOperationException("list() not implemented for FlowPublishExtractType SOS type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    throw new UnsupportedOperationException("listAll() not implemented for FlowPublishExtractType SOS type");
  }
}
