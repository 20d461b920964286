package com.vallalor.standard.grpc.interceptors.context;

import com.google.protobuf.Message;

import io.grpc.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registry for per-request context information.  We don't have a guaranteed way to keep track of
 * Context or individual request information, even if we read in the headers in the ServerInterceptor.
 *
 * OnMessage is the only callback with access to the deserialized grpc Message object.
 *
 * This class exists to provide a (thread-save) map that can be indexed by the message object.  After
 * reading the headers, the ServerInterceptor can store this information, and then pull it back
 * out when the callbacks begin.  At the end of the request cycle, the callbacks can
 * call {@link #remove(ID)} to reclaim the space occupied by the info.
 *
 */
public final class RequestContextLookup {

  /** Identifier class to allow uniquely identifying a request Message. */
  public static class ID {

    /**
     * Only the identity hash is stored, not the message itself, so an ID holds no reference that
     * keeps the message reachable.
     */
    private final int m_identityHashCode;

    public ID(Object requestMessage) {
      // Two IDs built from the same instance are equal. Distinct messages with equal content
      // usually get different IDs, because their identity hashes differ.
      m_identityHashCode = System.identityHashCode(requestMessage);
    }

    /** Hash code matches the base message hashCode. */
    @Override
    public int hashCode() {
      return m_identityHashCode;
    }

    /** Equal action has to match the parent equals action */
    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      } else if (obj instanceof ID) {
        ID test = (ID) obj;
        return this.m_identityHashCode == test.m_identityHashCode;
      } else {
        return super.equals(obj);  // should always return false
      }
    }

    @Override
    public String toString() {
      return "RequestContextLookup.ID(" + this.m_identityHashCode + ")";
    }
  }


  // a synchronized map that we can clean up.
  private static final Map<ID, Context> REQUEST_TO_CONTEXT_MAP = new WeakHashMap<>();

  // no instances
  private RequestContextLookup() {}

  /** Save the association from the requestID to the context. */
  public static Context put(ID requestIdentifier, Context context) {
    // WeakHashMap is not thread-safe on its own. Every access locks on the map, and any new
    // accessor must do the same.
    synchronized (REQUEST_TO_CONTEXT_MAP) {
      return REQUEST_TO_CONTEXT_MAP.put(requestIdentifier, context);
    }
  }

  /** Get back the Context for a given Id. */
  public static Context get(ID requestIdentifier) {
    synchronized (REQUEST_TO_CONTEXT_MAP) {
      return REQUEST_TO_CONTEXT_MAP.get(requestIdentifier);
    }
  }

  /** Mainly for testing, grab the context for a Message.  Normally callers have the {@link ID}. */
  public static Context get(Message requestMessage) {
    // This builds a fresh ID from the instance, so it matches only if this exact object was passed
    // to put.
    ID requestIdentifier = new ID(requestMessage);
    synchronized (REQUEST_TO_CONTEXT_MAP) {
      return REQUEST_TO_CONTEXT_MAP.get(requestIdentifier);
    }
  }

  /** Remove the association from the requestID to the context. */
  public static Context remove(ID requestIdentifier) {
    synchronized (REQUEST_TO_CONTEXT_MAP) {
      return REQUEST_TO_CONTEXT_MAP.remove(requestIdentifier);
    }
  }
}
