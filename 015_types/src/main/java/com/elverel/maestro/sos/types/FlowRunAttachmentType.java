package com.elverel.maestro.sos.types;

import com.vallalor.flow.IFlowService;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * The SOS FlowRunAttachment client
 */
public class FlowRunAttachmentType extends AbstractMaestroSosType {
  private static final String FLOW_RUN_ATTACHMENT_SOS_TYPE_NAME = "flow_run_attachment";

  /**
   * Constructor
   *
   * @param flowServiceClient the {@link IFlowService} instance to associate with this SOS type
   */
  public FlowRunAttachmentType(final IFlowService flowServiceClient) {
    super(FLOW_RUN_ATTACHMENT_SOS_TYPE_NAME, flowServiceClient);
  }

  /**
   * The client's list is returned directly, and any exception it raises passes through to the
   * caller.
   */
  @Override
  public List<String> list() {
    return client().getAllFlowRunAttachments();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<SosItemIdentifier> listAll() {
    // Always throws, so run attachments are enumerated only through list().
    throw new UnsupportedOperationException("listAll() not implemented for FlowRunAttachmentType SOS type");
  }
}
