package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS separated datasource client
 */
public final class SeparatedDatasourceType extends AbstractMaestroSosType {
  /**
   * The public constructor always registers this type under this value, whatever the constant's
   * identifier suggests.
   */
  private static final String SEPARATED_HYPER_SOS_TYPENAME = "separated_datasource";

  /**
   * Creates the SOS separated datasource client with the provided {@link IFlowService} client
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public SeparatedDatasourceType(final IFlowService flowServiceClient) {
    super(SEPARATED_HYPER_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * Constructor that takes a custom SOS type name
   *
   * @param sosTypeName the SOS type name
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  SeparatedDatasourceType(final String sosTypeName, final IFlowService flowServiceClient) {
    // Package-private, so only classes in this package can register the same behaviour under a
    // different name.
    super(sosTypeName, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    // Both listing methods always throw, so separated datasources cannot be enumerated through
    // this type.
    throw new UnsupportedOperationException("list() not implemented for SeparatedDatasourceType SOS type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    throw new UnsupportedOperationException("listAll() not implemented for SeparatedDatasourceType SOS type");
  }
}
