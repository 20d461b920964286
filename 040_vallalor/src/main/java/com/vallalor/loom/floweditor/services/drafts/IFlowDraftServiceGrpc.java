/*
 * Declares the request and response contract for flow-draft operations. Each method takes one
 * protobuf request message and returns its matching response message directly, so a caller gets a
 * plain return value rather than passing in a stream observer. Nothing here fixes state or call
 * order; implementations decide both. Three methods carry an Admin suffix, and getFlowDraftAdmin
 * uses the same message types as getFlowDraft.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.elverel.domain.content.protobuf.DeleteFlowDraftRequest;
import com.elverel.domain.content.protobuf.DeleteFlowDraftResponse;
import com.elverel.domain.content.protobuf.DeletePackagedFilesRequest;
import com.elverel.domain.content.protobuf.DeletePackagedFilesResponse;
import com.elverel.domain.content.protobuf.EncryptHyperFileRequest;
import com.elverel.domain.content.protobuf.EncryptHyperFileResponse;
import com.elverel.domain.content.protobuf.FindDraftForFlowRequest;
import com.elverel.domain.content.protobuf.FindDraftForFlowResponse;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse;
import com.elverel.domain.content.protobuf.GetDownloadUrlRequest;
import com.elverel.domain.content.protobuf.GetDownloadUrlResponse;
import com.elverel.domain.content.protobuf.GetEncryptionKeyRequest;
import com.elverel.domain.content.protobuf.GetEncryptionKeyResponse;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse;
import com.elverel.domain.content.protobuf.GetFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetFlowDraftResponse;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse;
import com.elverel.domain.content.protobuf.PublishFlowDraftRequest;
import com.elverel.domain.content.protobuf.PublishFlowDraftResponse;
import com.elverel.domain.content.protobuf.RenameFlowDraftRequest;
import com.elverel.domain.content.protobuf.RenameFlowDraftResponse;
import com.elverel.domain.content.protobuf.SaveFlowDraftRequest;
import com.elverel.domain.content.protobuf.SaveFlowDraftResponse;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse;

/**
 * Implementers must supply all seventeen operations, since none has a default body.
 */
public interface IFlowDraftServiceGrpc {
    DeleteFlowDraftResponse deleteFlowDraft(DeleteFlowDraftRequest request);

    FindDraftForFlowResponse findDraftForFlow(FindDraftForFlowRequest request);

    GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(GetFlowConnectionKeychainsRequest request);

    GetFlowDraftResponse getFlowDraft(GetFlowDraftRequest request);

    GetFlowKeychainConnectionResponse getFlowKeychainConnection(GetFlowKeychainConnectionRequest request);

    /**
     * The request and response types are separate from GetFlowDraftRequest and
     * GetFlowDraftResponse, so a caller of getFlowDraft can't reuse its messages here.
     */
    GetOrCreateFlowDraftResponse getOrCreateFlowDraft(GetOrCreateFlowDraftRequest request);

    GetConnectionMapForFlowResponse getConnectionMapForFlow(GetConnectionMapForFlowRequest request);

    PublishFlowDraftResponse publishFlowDraft(PublishFlowDraftRequest request);

    /**
     * The method name drops the Flow part that its message types carry (renameDraft against
     * RenameFlowDraftRequest), so callers must use this exact name.
     */
    RenameFlowDraftResponse renameDraft(RenameFlowDraftRequest request);

    SaveFlowDraftResponse saveFlowDraft(SaveFlowDraftRequest request);

    GetDownloadUrlResponse getDownloadUrl(GetDownloadUrlRequest request);

    GetEncryptionKeyResponse getEncryptionKey(GetEncryptionKeyRequest request);

    EncryptHyperFileResponse encryptHyperFile(EncryptHyperFileRequest request);

    /**
     * The created and removed session methods use separate message families, and only the removal
     * method carries the Admin suffix.
     */
    SessionCreatedForDraftResponse sessionCreatedForDraft(SessionCreatedForDraftRequest request);

    SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(SessionRemovedForDraftRequest request);

    /**
     * It takes the same request type as getFlowDraft, so a request built for one can be passed to
     * the other unchanged.
     */
    GetFlowDraftResponse getFlowDraftAdmin(GetFlowDraftRequest request);

    /**
     * It uses DeletePackagedFiles messages rather than any draft message, so a caller builds a
     * separate request for it.
     */
    DeletePackagedFilesResponse deletePackagedFilesAdmin(DeletePackagedFilesRequest request);
}
