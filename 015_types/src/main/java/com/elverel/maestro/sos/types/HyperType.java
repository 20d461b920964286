package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS hyper client
 */
public final class HyperType extends AbstractMaestroSosType {
  /**
   * Used by the public constructor. Other names are possible only through the package-private
   * constructor.
   */
  private static final String FLOW_PUBLISH_HYPER_SOS_TYPENAME = "hyper";

  /**
   * Creates the SOS hyper client with the provided {@link IFlowService} client
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public HyperType(final IFlowService flowServiceClient) {
    super(FLOW_PUBLISH_HYPER_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * Constructor that takes a custom SOS type name
   *
   * @param sosTypeName the SOS type name
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  HyperType(final String sosTypeName, final IFlowService flowServiceClient) {
    // Package-private, so only classes in this package can register a hyper type under another
    // name.
    super(sosTypeName, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    // Both listing methods always throw, so hyper items cannot be enumerated through this type.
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
