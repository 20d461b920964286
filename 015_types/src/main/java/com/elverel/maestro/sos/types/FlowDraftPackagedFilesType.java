/*
 * Defines an SOS type named flow_draft_packaged_files that keeps a flow service client through its
 * abstract base but offers no listing, since both list() and listAll() throw
 * UnsupportedOperationException on every call.
 */
package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowDraftPackagedFilesType client
 */
public class FlowDraftPackagedFilesType extends AbstractMaestroSosType {
  /**
   * Fixed type name handed to the base; the only constructor uses it, so every instance carries
   * this name.
   */
  private static final String FLOW_DRAFT_PACKAGED_FILES_SOS_TYPENAME = "flow_draft_packaged_files";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowDraftPackagedFilesType(final IFlowService flowServiceClient) {
    super(FLOW_DRAFT_PACKAGED_FILES_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    throw new UnsupportedOperationException("list() not implemented for FlowDraftPackagedFilesType SOS type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // The base declares ISupportsListAll, yet callers get an exception here rather than an empty
    // collection.
    throw new UnsupportedOperationException("listAll() not implemented for FlowDraftPackagedFilesType SOS type");
  }
}
