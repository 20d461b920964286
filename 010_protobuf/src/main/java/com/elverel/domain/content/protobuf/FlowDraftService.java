/*
 * Defines the RPC contract for seventeen flow-draft operations on top of the protobuf Service API,
 * in both a callback style and a blocking style, with server-side adapters and client-side stubs.
 * Each operation is identified by its position in the service descriptor returned by
 * getDescriptor. The same index-to-method mapping is repeated in callMethod, in both prototype
 * lookups, in the blocking adapter and in both stubs, so these tables must stay in step. Servers
 * wrap an Interface or BlockingInterface implementation and receive calls after a check that the
 * method descriptor belongs to this service. Clients use Stub or BlockingStub to turn typed calls
 * into channel calls that carry the method descriptor, the request and a default response used as
 * the reply prototype.
 */
package com.elverel.domain.content.protobuf;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.BlockingService;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;
import com.google.protobuf.RpcUtil;
import com.google.protobuf.Service;
import com.google.protobuf.ServiceException;

/**
 * Abstract base for the callback-style service. Its seventeen abstract methods are the targets of
 * callMethod, which turns a generic descriptor-plus-Message call into a typed call. Subclasses
 * supply the behaviour. Both the anonymous class built by newReflectiveService and Stub extend it,
 * so either can be handed to any code that accepts a protobuf Service.
 */
public abstract class FlowDraftService implements Service {
  /**
   * Protected so that instances exist only as subclasses, either the anonymous delegate from
   * newReflectiveService or Stub; the class itself holds no state to initialise.
   */
  protected FlowDraftService() {}

  /**
   * Callback-style contract that a server implementation can satisfy without extending
   * FlowDraftService. Results are delivered by invoking done rather than by returning, so an
   * implementation may answer later or on another thread. Stub also implements this interface, so
   * code written against Interface can be given a remote stub instead of a local implementation.
   */
  public interface Interface {
    /**
     * Method index 0 in every dispatch table of this file; callMethod casts the incoming Message
     * to DeleteFlowDraftRequest before it reaches this method.
     */
    public abstract void deleteFlowDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> done);

    /**
     * Method index 1; the matching callback receives a FindDraftForFlowResponse.
     */
    public abstract void findDraftForFlow(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> done);

    /**
     * Method index 2; the matching callback receives a GetFlowConnectionKeychainsResponse.
     */
    public abstract void getFlowConnectionKeychains(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> done);

    /**
     * Method index 3. It shares GetFlowDraftRequest and GetFlowDraftResponse with
     * getFlowDraftAdmin at index 15, so the two calls can only be told apart by their method
     * descriptor, never by the message classes.
     */
    public abstract void getFlowDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done);

    /**
     * Method index 4; note that the name differs from getFlowConnectionKeychains at index 2 and
     * each has its own request and response types.
     */
    public abstract void getFlowKeychainConnection(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> done);

    /**
     * Method index 5 in the dispatch tables.
     */
    public abstract void getOrCreateFlowDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> done);

    /**
     * Method index 6 in the dispatch tables.
     */
    public abstract void getConnectionMapForFlow(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> done);

    /**
     * Method index 7 in the dispatch tables.
     */
    public abstract void publishFlowDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> done);

    /**
     * Method index 8. Its Java name is renameDraft while its message types are
     * RenameFlowDraftRequest and RenameFlowDraftResponse, so searches by message name will not
     * find this method name.
     */
    public abstract void renameDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> done);

    /**
     * Method index 9 in the dispatch tables.
     */
    public abstract void saveFlowDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> done);

    /**
     * Method index 10 in the dispatch tables.
     */
    public abstract void getDownloadUrl(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> done);

    /**
     * Method index 11 in the dispatch tables.
     */
    public abstract void sessionCreatedForDraft(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> done);

    /**
     * Method index 12 in the dispatch tables.
     */
    public abstract void getEncryptionKey(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> done);

    /**
     * Method index 13 in the dispatch tables.
     */
    public abstract void encryptHyperFile(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> done);

    /**
     * Method index 14. The method name carries an Admin suffix, but its message types,
     * SessionRemovedForDraftRequest and SessionRemovedForDraftResponse, do not.
     */
    public abstract void sessionRemovedForDraftAdmin(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> done);

    /**
     * Method index 15, with the same request and response classes as getFlowDraft at index 3.
     */
    public abstract void getFlowDraftAdmin(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done);

    /**
     * Method index 16, the highest index handled by every switch in this file.
     */
    public abstract void deletePackagedFilesAdmin(
        com.google.protobuf.RpcController controller,
        com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
        com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> done);

  }

  /**
   * Adapts a plain Interface implementation into a FlowDraftService, so that the final callMethod
   * inherited from this class routes each descriptor-based call to impl. The returned object holds
   * only the captured impl reference. Calling any method on it with a null impl throws
   * NullPointerException at the first forwarded call rather than here.
   */
  public static Service newReflectiveService(
      final Interface impl) {
    // The anonymous subclass passes controller, request and done through unchanged. It never
    // invokes done itself, so completing the call, or reporting failure through the controller,
    // remains the job of impl.
    return new FlowDraftService() {
      @Override
      public  void deleteFlowDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> done) {
        // Forwarded as is; by the time this runs, callMethod has already cast the request and
        // narrowed the callback type for index 0.
        impl.deleteFlowDraft(controller, request, done);
      }

      @Override
      public  void findDraftForFlow(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> done) {
        // Forwarded for index 1; there is no extra logic between callMethod and impl.
        impl.findDraftForFlow(controller, request, done);
      }

      @Override
      public  void getFlowConnectionKeychains(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> done) {
        impl.getFlowConnectionKeychains(controller, request, done);
      }

      @Override
      public  void getFlowDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done) {
        // Forwarded for index 3; the same request class also reaches getFlowDraftAdmin through
        // index 15.
        impl.getFlowDraft(controller, request, done);
      }

      @Override
      public  void getFlowKeychainConnection(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> done) {
        impl.getFlowKeychainConnection(controller, request, done);
      }

      @Override
      public  void getOrCreateFlowDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> done) {
        // Forwarded for index 5.
        impl.getOrCreateFlowDraft(controller, request, done);
      }

      @Override
      public  void getConnectionMapForFlow(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> done) {
        impl.getConnectionMapForFlow(controller, request, done);
      }

      @Override
      public  void publishFlowDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> done) {
        // Forwarded for index 7.
        impl.publishFlowDraft(controller, request, done);
      }

      @Override
      public  void renameDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> done) {
        // Forwarded for index 8, keeping the renameDraft name used by Interface.
        impl.renameDraft(controller, request, done);
      }

      @Override
      public  void saveFlowDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> done) {
        // Forwarded for index 9.
        impl.saveFlowDraft(controller, request, done);
      }

      @Override
      public  void getDownloadUrl(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> done) {
        impl.getDownloadUrl(controller, request, done);
      }

      @Override
      public  void sessionCreatedForDraft(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> done) {
        // Forwarded for index 11.
        impl.sessionCreatedForDraft(controller, request, done);
      }

      @Override
      public  void getEncryptionKey(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> done) {
        // Forwarded for index 12.
        impl.getEncryptionKey(controller, request, done);
      }

      @Override
      public  void encryptHyperFile(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> done) {
        // Forwarded for index 13.
        impl.encryptHyperFile(controller, request, done);
      }

      @Override
      public  void sessionRemovedForDraftAdmin(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> done) {
        // Forwarded for index 14.
        impl.sessionRemovedForDraftAdmin(controller, request, done);
      }

      @Override
      public  void getFlowDraftAdmin(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done) {
        // Forwarded for index 15; impl sees the same GetFlowDraftRequest type as in getFlowDraft,
        // so it should rely on which method was called and not on the message class.
        impl.getFlowDraftAdmin(controller, request, done);
      }

      @Override
      public  void deletePackagedFilesAdmin(
          com.google.protobuf.RpcController controller,
          com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
          com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> done) {
        // Forwarded for index 16, the last entry.
        impl.deletePackagedFilesAdmin(controller, request, done);
      }

    };
  }

  /**
   * Builds a synchronous BlockingService around a BlockingInterface implementation. The
   * implementation returns each response directly, and any ServiceException it throws propagates
   * out of callBlockingMethod to the caller. BlockingInterface is declared further down in this
   * class; Java resolves nested types regardless of their order in the source.
   */
  public static BlockingService newReflectiveBlockingService(final BlockingInterface impl) {
    return new BlockingService() {
      // Returns the same static descriptor that the identity checks below compare against, so
      // descriptors taken from it, for example by findMethodByName, pass those checks.
      public final Descriptors.ServiceDescriptor getDescriptorForType() {
        return FlowDraftService.getDescriptor();
      }

      // Synchronous dispatch from a descriptor and a generic Message to the typed
      // BlockingInterface method. The returned Message is the typed response from impl, widened to
      // Message.
      public final Message callBlockingMethod(
          Descriptors.MethodDescriptor method,
          RpcController controller,
          Message request)
          throws ServiceException {
        // Compares descriptors by reference, not by name. A method descriptor built from a
        // separately loaded copy of the same definition is rejected with IllegalArgumentException
        // even though its names match.
        if (method.getService() != FlowDraftService.getDescriptor()) {
          throw new IllegalArgumentException(
            "Service.callBlockingMethod() given method descriptor for " +
            "wrong service type.");
        }
        // Selects the target by the method's position in the service. For example, a descriptor
        // with index 7 takes case 7, casts request to PublishFlowDraftRequest and returns
        // impl.publishFlowDraft. A request of any other class fails with ClassCastException before
        // impl is reached.
        switch(method.getIndex()) {
          case 0:
            return impl.deleteFlowDraft(controller, (com.elverel.domain.content.protobuf.DeleteFlowDraftRequest)request);
          case 1:
            return impl.findDraftForFlow(controller, (com.elverel.domain.content.protobuf.FindDraftForFlowRequest)request);
          case 2:
            return impl.getFlowConnectionKeychains(controller, (com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest)request);
          case 3:
            return impl.getFlowDraft(controller, (com.elverel.domain.content.protobuf.GetFlowDraftRequest)request);
          case 4:
            return impl.getFlowKeychainConnection(controller, (com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest)request);
          case 5:
            return impl.getOrCreateFlowDraft(controller, (com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest)request);
          case 6:
            return impl.getConnectionMapForFlow(controller, (com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest)request);
          case 7:
            return impl.publishFlowDraft(controller, (com.elverel.domain.content.protobuf.PublishFlowDraftRequest)request);
          case 8:
            return impl.renameDraft(controller, (com.elverel.domain.content.protobuf.RenameFlowDraftRequest)request);
          case 9:
            return impl.saveFlowDraft(controller, (com.elverel.domain.content.protobuf.SaveFlowDraftRequest)request);
          case 10:
            return impl.getDownloadUrl(controller, (com.elverel.domain.content.protobuf.GetDownloadUrlRequest)request);
          case 11:
            return impl.sessionCreatedForDraft(controller, (com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest)request);
          case 12:
            return impl.getEncryptionKey(controller, (com.elverel.domain.content.protobuf.GetEncryptionKeyRequest)request);
          case 13:
            return impl.encryptHyperFile(controller, (com.elverel.domain.content.protobuf.EncryptHyperFileRequest)request);
          case 14:
            return impl.sessionRemovedForDraftAdmin(controller, (com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest)request);
          case 15:
            // Index 15 casts to GetFlowDraftRequest, exactly like index 3, yet goes to
            // getFlowDraftAdmin instead of getFlowDraft.
            return impl.getFlowDraftAdmin(controller, (com.elverel.domain.content.protobuf.GetFlowDraftRequest)request);
          case 16:
            return impl.deletePackagedFilesAdmin(controller, (com.elverel.domain.content.protobuf.DeletePackagedFilesRequest)request);
          // Only indices 0 to 16 have cases. If the service definition gains a method without a
          // matching case here, that index ends in this AssertionError rather than reaching impl.
          default:
            throw new java.lang.AssertionError("Can't get here.");
        }
      }

      // Returns the empty default instance of the request class for the given method. A server can
      // use that instance's parser or builder to decode incoming bytes into the class that
      // callBlockingMethod then casts to, so the two switches must agree index by index.
      public final Message getRequestPrototype(
          Descriptors.MethodDescriptor method) {
        // Same reference-identity check as in callBlockingMethod, with its own message.
        if (method.getService() != FlowDraftService.getDescriptor()) {
          throw new IllegalArgumentException(
            "Service.getRequestPrototype() given method " +
            "descriptor for wrong service type.");
        }
        // Mirrors the request casts in callBlockingMethod. For example, index 12 yields
        // GetEncryptionKeyRequest here and casts to GetEncryptionKeyRequest there.
        switch(method.getIndex()) {
          case 0:
            return com.elverel.domain.content.protobuf.DeleteFlowDraftRequest.getDefaultInstance();
          case 1:
            return com.elverel.domain.content.protobuf.FindDraftForFlowRequest.getDefaultInstance();
          case 2:
            return com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest.getDefaultInstance();
          case 3:
            return com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance();
          case 4:
            return com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest.getDefaultInstance();
          case 5:
            return com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest.getDefaultInstance();
          case 6:
            return com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest.getDefaultInstance();
          case 7:
            return com.elverel.domain.content.protobuf.PublishFlowDraftRequest.getDefaultInstance();
          case 8:
            return com.elverel.domain.content.protobuf.RenameFlowDraftRequest.getDefaultInstance();
          case 9:
            return com.elverel.domain.content.protobuf.SaveFlowDraftRequest.getDefaultInstance();
          case 10:
            return com.elverel.domain.content.protobuf.GetDownloadUrlRequest.getDefaultInstance();
          case 11:
            return com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest.getDefaultInstance();
          case 12:
            return com.elverel.domain.content.protobuf.GetEncryptionKeyRequest.getDefaultInstance();
          case 13:
            return com.elverel.domain.content.protobuf.EncryptHyperFileRequest.getDefaultInstance();
          case 14:
            return com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest.getDefaultInstance();
          case 15:
            // Index 15 returns the same prototype as index 3, because both methods take
            // GetFlowDraftRequest.
            return com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance();
          case 16:
            return com.elverel.domain.content.protobuf.DeletePackagedFilesRequest.getDefaultInstance();
          default:
            throw new java.lang.AssertionError("Can't get here.");
        }
      }

      // Returns the empty default response for the given method, which a caller can use to decode
      // or build a reply of the right class. It must agree with the return types of the
      // BlockingInterface methods at each index.
      public final Message getResponsePrototype(
          Descriptors.MethodDescriptor method) {
        if (method.getService() != FlowDraftService.getDescriptor()) {
          throw new IllegalArgumentException(
            "Service.getResponsePrototype() given method " +
            "descriptor for wrong service type.");
        }
        // Index 3 and index 15 both map to GetFlowDraftResponse. Every other index maps to its own
        // response class.
        switch(method.getIndex()) {
          case 0:
            return com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance();
          case 1:
            return com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance();
          case 2:
            return com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance();
          case 3:
            return com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance();
          case 4:
            return com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance();
          case 5:
            return com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance();
          case 6:
            return com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance();
          case 7:
            return com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance();
          case 8:
            return com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance();
          case 9:
            return com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance();
          case 10:
            return com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance();
          case 11:
            return com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance();
          case 12:
            return com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance();
          case 13:
            return com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance();
          case 14:
            return com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance();
          case 15:
            return com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance();
          case 16:
            return com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance();
          // Unreachable as long as the switch covers every method of the service descriptor; an
          // uncovered index fails loudly here instead of returning null.
          default:
            throw new java.lang.AssertionError("Can't get here.");
        }
      }

    };
  }

  /**
   * Abstract counterparts of the Interface methods. callMethod invokes them on this, so a
   * subclass, the reflective delegate or Stub, decides what each call does. Index 0.
   */
  public abstract void deleteFlowDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> done);

  /**
   * Index 1 target of callMethod.
   */
  public abstract void findDraftForFlow(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> done);

  /**
   * Index 2 target of callMethod.
   */
  public abstract void getFlowConnectionKeychains(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> done);

  /**
   * Index 3 target of callMethod.
   */
  public abstract void getFlowDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done);

  public abstract void getFlowKeychainConnection(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> done);

  /**
   * Index 5 target of callMethod.
   */
  public abstract void getOrCreateFlowDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> done);

  public abstract void getConnectionMapForFlow(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> done);

  public abstract void publishFlowDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> done);

  /**
   * Index 8 target of callMethod.
   */
  public abstract void renameDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> done);

  public abstract void saveFlowDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> done);

  public abstract void getDownloadUrl(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> done);

  public abstract void sessionCreatedForDraft(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> done);

  /**
   * Index 12 target of callMethod.
   */
  public abstract void getEncryptionKey(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> done);

  public abstract void encryptHyperFile(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> done);

  public abstract void sessionRemovedForDraftAdmin(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> done);

  /**
   * Index 15 target; receives the same request and response classes as getFlowDraft.
   */
  public abstract void getFlowDraftAdmin(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done);

  /**
   * Index 16 target of callMethod.
   */
  public abstract void deletePackagedFilesAdmin(
      com.google.protobuf.RpcController controller,
      com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
      com.google.protobuf.RpcCallback<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> done);

  /**
   * Takes the first service, position 0, from the file descriptor held by
   * FlowDraftServiceOuterClass. That file descriptor must therefore list this service first, and
   * every getMethods().get(n) call in this file depends on the method order within it. The
   * identity checks compare against the object returned here.
   */
  public static final
      Descriptors.ServiceDescriptor
      getDescriptor() {
    return com.elverel.domain.content.protobuf.FlowDraftServiceOuterClass.getDescriptor().getServices().get(0);
  }
  /**
   * Final instance view of the static descriptor, so subclasses such as Stub cannot report a
   * different service type.
   */
  public final Descriptors.ServiceDescriptor getDescriptorForType() {
    return getDescriptor();
  }

  /**
   * Generic entry point for callback-style calls. It validates the descriptor, casts the request
   * to the class for its index, narrows the callback type, and calls the matching abstract method
   * on this. It always returns right after the dispatch; any response arrives later through done.
   */
  public final void callMethod(
      Descriptors.MethodDescriptor method,
      RpcController controller,
      Message request,
      RpcCallback<
        Message> done) {
    // Reference comparison against the static descriptor. A descriptor from another service, or
    // from a separately loaded copy of this one, raises IllegalArgumentException before any cast
    // is tried.
    if (method.getService() != getDescriptor()) {
      throw new IllegalArgumentException(
        "Service.callMethod() given method descriptor for wrong " +
        "service type.");
    }
    // Index-based routing. For example, a descriptor with index 12 reaches case 12, casts request
    // to GetEncryptionKeyRequest and calls this.getEncryptionKey, passing done retyped as a
    // callback for GetEncryptionKeyResponse.
    switch(method.getIndex()) {
      case 0:
        // specializeCallback only changes the static type of done. It adds no wrapper, so the
        // subclass's typed response is handed unchanged to the original Message callback.
        this.deleteFlowDraft(controller, (com.elverel.domain.content.protobuf.DeleteFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse>specializeCallback(
            done));
        // Explicit return so that control never falls through into the next case.
        return;
      case 1:
        this.findDraftForFlow(controller, (com.elverel.domain.content.protobuf.FindDraftForFlowRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.FindDraftForFlowResponse>specializeCallback(
            done));
        return;
      case 2:
        this.getFlowConnectionKeychains(controller, (com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse>specializeCallback(
            done));
        return;
      case 3:
        this.getFlowDraft(controller, (com.elverel.domain.content.protobuf.GetFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetFlowDraftResponse>specializeCallback(
            done));
        return;
      case 4:
        this.getFlowKeychainConnection(controller, (com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse>specializeCallback(
            done));
        return;
      case 5:
        this.getOrCreateFlowDraft(controller, (com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse>specializeCallback(
            done));
        return;
      case 6:
        this.getConnectionMapForFlow(controller, (com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse>specializeCallback(
            done));
        return;
      case 7:
        this.publishFlowDraft(controller, (com.elverel.domain.content.protobuf.PublishFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.PublishFlowDraftResponse>specializeCallback(
            done));
        return;
      case 8:
        this.renameDraft(controller, (com.elverel.domain.content.protobuf.RenameFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.RenameFlowDraftResponse>specializeCallback(
            done));
        return;
      case 9:
        this.saveFlowDraft(controller, (com.elverel.domain.content.protobuf.SaveFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.SaveFlowDraftResponse>specializeCallback(
            done));
        return;
      case 10:
        this.getDownloadUrl(controller, (com.elverel.domain.content.protobuf.GetDownloadUrlRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetDownloadUrlResponse>specializeCallback(
            done));
        return;
      case 11:
        this.sessionCreatedForDraft(controller, (com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse>specializeCallback(
            done));
        return;
      case 12:
        this.getEncryptionKey(controller, (com.elverel.domain.content.protobuf.GetEncryptionKeyRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse>specializeCallback(
            done));
        return;
      case 13:
        this.encryptHyperFile(controller, (com.elverel.domain.content.protobuf.EncryptHyperFileRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.EncryptHyperFileResponse>specializeCallback(
            done));
        return;
      case 14:
        this.sessionRemovedForDraftAdmin(controller, (com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse>specializeCallback(
            done));
        return;
      case 15:
        // Index 15 uses the same request cast as index 3 but calls getFlowDraftAdmin.
        this.getFlowDraftAdmin(controller, (com.elverel.domain.content.protobuf.GetFlowDraftRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.GetFlowDraftResponse>specializeCallback(
            done));
        return;
      case 16:
        this.deletePackagedFilesAdmin(controller, (com.elverel.domain.content.protobuf.DeletePackagedFilesRequest)request,
          RpcUtil.<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse>specializeCallback(
            done));
        return;
      // Reached only for an index outside 0 to 16, which means the service has methods that this
      // switch does not cover.
      default:
        throw new java.lang.AssertionError("Can't get here.");
    }
  }

  /**
   * Same mapping as the request prototypes of the blocking adapter. callMethod casts incoming
   * requests to exactly these classes, so both must change together.
   */
  public final Message getRequestPrototype(
      Descriptors.MethodDescriptor method) {
    // Identity check shared with callMethod and getResponsePrototype.
    if (method.getService() != getDescriptor()) {
      throw new IllegalArgumentException(
        "Service.getRequestPrototype() given method " +
        "descriptor for wrong service type.");
    }
    // For example, index 9 returns the SaveFlowDraftRequest default instance, matching the case 9
    // cast in callMethod.
    switch(method.getIndex()) {
      case 0:
        return com.elverel.domain.content.protobuf.DeleteFlowDraftRequest.getDefaultInstance();
      case 1:
        return com.elverel.domain.content.protobuf.FindDraftForFlowRequest.getDefaultInstance();
      case 2:
        return com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest.getDefaultInstance();
      case 3:
        return com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance();
      case 4:
        return com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest.getDefaultInstance();
      case 5:
        return com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest.getDefaultInstance();
      case 6:
        return com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest.getDefaultInstance();
      case 7:
        return com.elverel.domain.content.protobuf.PublishFlowDraftRequest.getDefaultInstance();
      case 8:
        return com.elverel.domain.content.protobuf.RenameFlowDraftRequest.getDefaultInstance();
      case 9:
        return com.elverel.domain.content.protobuf.SaveFlowDraftRequest.getDefaultInstance();
      case 10:
        return com.elverel.domain.content.protobuf.GetDownloadUrlRequest.getDefaultInstance();
      case 11:
        return com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest.getDefaultInstance();
      case 12:
        return com.elverel.domain.content.protobuf.GetEncryptionKeyRequest.getDefaultInstance();
      case 13:
        return com.elverel.domain.content.protobuf.EncryptHyperFileRequest.getDefaultInstance();
      case 14:
        return com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest.getDefaultInstance();
      case 15:
        return com.elverel.domain.content.protobuf.GetFlowDraftRequest.getDefaultInstance();
      case 16:
        return com.elverel.domain.content.protobuf.DeletePackagedFilesRequest.getDefaultInstance();
      default:
        throw new java.lang.AssertionError("Can't get here.");
    }
  }

  /**
   * Default response instance per method index. It must match the typed callback that callMethod
   * builds for the same index, for example DeleteFlowDraftResponse for index 0.
   */
  public final Message getResponsePrototype(
      Descriptors.MethodDescriptor method) {
    if (method.getService() != getDescriptor()) {
      throw new IllegalArgumentException(
        "Service.getResponsePrototype() given method " +
        "descriptor for wrong service type.");
    }
    // Index 3 and index 15 share GetFlowDraftResponse, while every other index has a distinct
    // class.
    switch(method.getIndex()) {
      case 0:
        return com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance();
      case 1:
        return com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance();
      case 2:
        return com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance();
      case 3:
        return com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance();
      case 4:
        return com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance();
      case 5:
        return com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance();
      case 6:
        return com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance();
      case 7:
        return com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance();
      case 8:
        return com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance();
      case 9:
        return com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance();
      case 10:
        return com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance();
      case 11:
        return com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance();
      case 12:
        return com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance();
      case 13:
        return com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance();
      case 14:
        return com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance();
      case 15:
        return com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance();
      case 16:
        return com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance();
      // Fails for any index the switch does not list, instead of returning a null prototype.
      default:
        throw new java.lang.AssertionError("Can't get here.");
    }
  }

  /**
   * The only way to obtain a Stub, since its constructor is private. The channel is stored as
   * given, without a null check, so a null channel fails on the first call.
   */
  public static Stub newStub(
      RpcChannel channel) {
    return new Stub(channel);
  }

  /**
   * Client-side proxy that sends each typed call through an RpcChannel. Because it extends
   * FlowDraftService, calling the inherited callMethod on a Stub dispatches by index to the
   * override below, which forwards to the channel. Because it implements Interface, it can stand
   * in wherever an Interface is expected.
   */
  public static final class Stub extends com.elverel.domain.content.protobuf.FlowDraftService implements Interface {
    /**
     * Private constructor; callers go through newStub.
     */
    private Stub(RpcChannel channel) {
      this.channel = channel;
    }

    /**
     * Set once at construction and used by every method of this stub. Whether one stub may be used
     * from several threads depends on the channel implementation.
     */
    private final RpcChannel channel;

    /**
     * Exposes the underlying channel, for example to reuse it for another stub.
     */
    public RpcChannel getChannel() {
      return channel;
    }

    /**
     * Index 0 call: the descriptor index, the response prototype and the callback type must all
     * name DeleteFlowDraft types, or the reply is parsed into the wrong class.
     */
    public  void deleteFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.DeleteFlowDraftResponse> done) {
      // The default response tells the channel which class to parse the reply into.
      // generalizeCallback adapts the typed done into a Message callback, casting the reply or, if
      // it arrives as another Message class, rebuilding it as DeleteFlowDraftResponse from the
      // default instance.
      channel.callMethod(
        getDescriptor().getMethods().get(0),
        controller,
        request,
        com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance()));
    }

    public  void findDraftForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.FindDraftForFlowRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.FindDraftForFlowResponse> done) {
      // Index 1 forwarded with FindDraftForFlowResponse as the reply prototype and callback type.
      channel.callMethod(
        getDescriptor().getMethods().get(1),
        controller,
        request,
        com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.FindDraftForFlowResponse.class,
          com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance()));
    }

    public  void getFlowConnectionKeychains(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse> done) {
      // Index 2 forwarded with GetFlowConnectionKeychainsResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(2),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.class,
          com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance()));
    }

    public  void getFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done) {
      // Index 3 forwarded; the descriptor index alone separates this call from getFlowDraftAdmin,
      // which sends the same message types under index 15.
      channel.callMethod(
        getDescriptor().getMethods().get(3),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance()));
    }

    public  void getFlowKeychainConnection(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse> done) {
      // Index 4 forwarded with GetFlowKeychainConnectionResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(4),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.class,
          com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance()));
    }

    public  void getOrCreateFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse> done) {
      // Index 5 forwarded with GetOrCreateFlowDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(5),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance()));
    }

    public  void getConnectionMapForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse> done) {
      // Index 6 forwarded with GetConnectionMapForFlowResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(6),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.class,
          com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance()));
    }

    public  void publishFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.PublishFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.PublishFlowDraftResponse> done) {
      // Index 7 forwarded with PublishFlowDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(7),
        controller,
        request,
        com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.PublishFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance()));
    }

    public  void renameDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.RenameFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.RenameFlowDraftResponse> done) {
      // Index 8 forwarded with RenameFlowDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(8),
        controller,
        request,
        com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.RenameFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance()));
    }

    public  void saveFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SaveFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.SaveFlowDraftResponse> done) {
      // Index 9 forwarded with SaveFlowDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(9),
        controller,
        request,
        com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.SaveFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance()));
    }

    public  void getDownloadUrl(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetDownloadUrlRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetDownloadUrlResponse> done) {
      // Index 10 forwarded with GetDownloadUrlResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(10),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetDownloadUrlResponse.class,
          com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance()));
    }

    public  void sessionCreatedForDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse> done) {
      // Index 11 forwarded with SessionCreatedForDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(11),
        controller,
        request,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.class,
          com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance()));
    }

    public  void getEncryptionKey(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetEncryptionKeyResponse> done) {
      // Index 12 forwarded with GetEncryptionKeyResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(12),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.class,
          com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance()));
    }

    public  void encryptHyperFile(
        RpcController controller,
        com.elverel.domain.content.protobuf.EncryptHyperFileRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.EncryptHyperFileResponse> done) {
      // Index 13 forwarded with EncryptHyperFileResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(13),
        controller,
        request,
        com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.EncryptHyperFileResponse.class,
          com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance()));
    }

    public  void sessionRemovedForDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse> done) {
      // Index 14 forwarded with SessionRemovedForDraftResponse as the reply type.
      channel.callMethod(
        getDescriptor().getMethods().get(14),
        controller,
        request,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.class,
          com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance()));
    }

    public  void getFlowDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.GetFlowDraftResponse> done) {
      // Index 15 forwarded with the same GetFlowDraftResponse prototype as getFlowDraft uses at
      // index 3.
      channel.callMethod(
        getDescriptor().getMethods().get(15),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.GetFlowDraftResponse.class,
          com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance()));
    }

    public  void deletePackagedFilesAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request,
        RpcCallback<com.elverel.domain.content.protobuf.DeletePackagedFilesResponse> done) {
      // Index 16 forwarded with DeletePackagedFilesResponse as the reply type, the last method in
      // the descriptor order.
      channel.callMethod(
        getDescriptor().getMethods().get(16),
        controller,
        request,
        com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance(),
        RpcUtil.generalizeCallback(
          done,
          com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.class,
          com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance()));
    }
  }

  /**
   * Returns the private BlockingStub through its interface type, so callers depend only on
   * BlockingInterface.
   */
  public static BlockingInterface newBlockingStub(
      BlockingRpcChannel channel) {
    return new BlockingStub(channel);
  }

  /**
   * Synchronous contract: each method returns its response or throws ServiceException. It is
   * implemented by BlockingStub for clients and wrapped by newReflectiveBlockingService for
   * servers, with the same method order as Interface.
   */
  public interface BlockingInterface {
    /**
     * Index 0 in callBlockingMethod and in BlockingStub.
     */
    public com.elverel.domain.content.protobuf.DeleteFlowDraftResponse deleteFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.FindDraftForFlowResponse findDraftForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.FindDraftForFlowRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request)
        throws ServiceException;

    /**
     * Index 3; takes the same request and response classes as getFlowDraftAdmin at index 15.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse getFlowKeychainConnection(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse getOrCreateFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse getConnectionMapForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.PublishFlowDraftResponse publishFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.PublishFlowDraftRequest request)
        throws ServiceException;

    /**
     * Index 8, named renameDraft as in Interface.
     */
    public com.elverel.domain.content.protobuf.RenameFlowDraftResponse renameDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.RenameFlowDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.SaveFlowDraftResponse saveFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SaveFlowDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetDownloadUrlResponse getDownloadUrl(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetDownloadUrlRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse sessionCreatedForDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.GetEncryptionKeyResponse getEncryptionKey(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.EncryptHyperFileResponse encryptHyperFile(
        RpcController controller,
        com.elverel.domain.content.protobuf.EncryptHyperFileRequest request)
        throws ServiceException;

    public com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request)
        throws ServiceException;

    /**
     * Index 15; same message classes as getFlowDraft.
     */
    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request)
        throws ServiceException;

    /**
     * Index 16, the last case of callBlockingMethod.
     */
    public com.elverel.domain.content.protobuf.DeletePackagedFilesResponse deletePackagedFilesAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request)
        throws ServiceException;

  }

  /**
   * Client-side blocking proxy. Every call waits on the channel and returns the typed reply.
   */
  private static final class BlockingStub implements BlockingInterface {
    /**
     * Private; instances come only from newBlockingStub.
     */
    private BlockingStub(BlockingRpcChannel channel) {
      this.channel = channel;
    }

    /**
     * Fixed at construction and shared by all calls made through this stub.
     */
    private final BlockingRpcChannel channel;

    /**
     * Index 0 call through the blocking channel; a ServiceException from the channel passes
     * straight to the caller.
     */
    public com.elverel.domain.content.protobuf.DeleteFlowDraftResponse deleteFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeleteFlowDraftRequest request)
        throws ServiceException {
      // The response prototype lets the channel return a message of the expected class. If the
      // channel returns some other Message class, this cast throws ClassCastException instead of
      // converting the reply.
      return (com.elverel.domain.content.protobuf.DeleteFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(0),
        controller,
        request,
        com.elverel.domain.content.protobuf.DeleteFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.FindDraftForFlowResponse findDraftForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.FindDraftForFlowRequest request)
        throws ServiceException {
      // Index 1 call, cast to FindDraftForFlowResponse.
      return (com.elverel.domain.content.protobuf.FindDraftForFlowResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(1),
        controller,
        request,
        com.elverel.domain.content.protobuf.FindDraftForFlowResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse getFlowConnectionKeychains(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest request)
        throws ServiceException {
      // Index 2 call, cast to GetFlowConnectionKeychainsResponse.
      return (com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(2),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request)
        throws ServiceException {
      // Index 3 call; a channel that confused it with index 15 would still pass this cast, since
      // both return GetFlowDraftResponse.
      return (com.elverel.domain.content.protobuf.GetFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(3),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse getFlowKeychainConnection(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest request)
        throws ServiceException {
      // Index 4 call, cast to GetFlowKeychainConnectionResponse.
      return (com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(4),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse getOrCreateFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest request)
        throws ServiceException {
      // Index 5 call, cast to GetOrCreateFlowDraftResponse.
      return (com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(5),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse getConnectionMapForFlow(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest request)
        throws ServiceException {
      // Index 6 call, cast to GetConnectionMapForFlowResponse.
      return (com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(6),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.PublishFlowDraftResponse publishFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.PublishFlowDraftRequest request)
        throws ServiceException {
      // Index 7 call, cast to PublishFlowDraftResponse.
      return (com.elverel.domain.content.protobuf.PublishFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(7),
        controller,
        request,
        com.elverel.domain.content.protobuf.PublishFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.RenameFlowDraftResponse renameDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.RenameFlowDraftRequest request)
        throws ServiceException {
      // Index 8 call, cast to RenameFlowDraftResponse.
      return (com.elverel.domain.content.protobuf.RenameFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(8),
        controller,
        request,
        com.elverel.domain.content.protobuf.RenameFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.SaveFlowDraftResponse saveFlowDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SaveFlowDraftRequest request)
        throws ServiceException {
      // Index 9 call, cast to SaveFlowDraftResponse.
      return (com.elverel.domain.content.protobuf.SaveFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(9),
        controller,
        request,
        com.elverel.domain.content.protobuf.SaveFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetDownloadUrlResponse getDownloadUrl(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetDownloadUrlRequest request)
        throws ServiceException {
      // Index 10 call, cast to GetDownloadUrlResponse.
      return (com.elverel.domain.content.protobuf.GetDownloadUrlResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(10),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetDownloadUrlResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse sessionCreatedForDraft(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest request)
        throws ServiceException {
      // Index 11 call, cast to SessionCreatedForDraftResponse.
      return (com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(11),
        controller,
        request,
        com.elverel.domain.content.protobuf.SessionCreatedForDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetEncryptionKeyResponse getEncryptionKey(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetEncryptionKeyRequest request)
        throws ServiceException {
      // Index 12 call, cast to GetEncryptionKeyResponse.
      return (com.elverel.domain.content.protobuf.GetEncryptionKeyResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(12),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetEncryptionKeyResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.EncryptHyperFileResponse encryptHyperFile(
        RpcController controller,
        com.elverel.domain.content.protobuf.EncryptHyperFileRequest request)
        throws ServiceException {
      // Index 13 call, cast to EncryptHyperFileResponse.
      return (com.elverel.domain.content.protobuf.EncryptHyperFileResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(13),
        controller,
        request,
        com.elverel.domain.content.protobuf.EncryptHyperFileResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse sessionRemovedForDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest request)
        throws ServiceException {
      // Index 14 call, cast to SessionRemovedForDraftResponse.
      return (com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(14),
        controller,
        request,
        com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.GetFlowDraftResponse getFlowDraftAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.GetFlowDraftRequest request)
        throws ServiceException {
      // Index 15 call, sharing its reply class with index 3.
      return (com.elverel.domain.content.protobuf.GetFlowDraftResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(15),
        controller,
        request,
        com.elverel.domain.content.protobuf.GetFlowDraftResponse.getDefaultInstance());
    }


    public com.elverel.domain.content.protobuf.DeletePackagedFilesResponse deletePackagedFilesAdmin(
        RpcController controller,
        com.elverel.domain.content.protobuf.DeletePackagedFilesRequest request)
        throws ServiceException {
      // Index 16 call, cast to DeletePackagedFilesResponse; this index must stay aligned with case
      // 16 in the server-side switches.
      return (com.elverel.domain.content.protobuf.DeletePackagedFilesResponse) channel.callBlockingMethod(
        getDescriptor().getMethods().get(16),
        controller,
        request,
        com.elverel.domain.content.protobuf.DeletePackagedFilesResponse.getDefaultInstance());
    }

  }

}
