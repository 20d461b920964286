package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowDraftDocument client
 */
public class FlowDraftDocumentType extends AbstractMaestroSosType {
  /**
   * The only name this type can register under. There is no constructor that takes another name.
   */
  private static final String FLOW_DRAFT_DOCUMENT_SOS_TYPENAME = "flow_draft_document";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowDraftDocumentType(final IFlowService flowServiceClient) {
    super(FLOW_DRAFT_DOCUMENT_SOS_TYPENAME, flowServiceClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> list() {
    // Both list() and listAll() always throw, so draft documents cannot be enumerated through this
    // type.
    throw new UnsupportedOperationException("list() not implemented for FlowDraftDocumentType SOS type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    throw new UnsupportedOperationException("listAll() not implemented for FlowDraftDocumentType SOS type");
  }
}
