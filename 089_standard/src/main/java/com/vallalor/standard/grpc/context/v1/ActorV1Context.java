package com.vallalor.standard.grpc.context.v1;

import com.google.protobuf.Message;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.standard.grpc.interceptors.context.IContextProvider;
import com.vallalor.standard.grpc.interceptors.context.RequestContextLookup;

import io.grpc.Context;
import io.grpc.Metadata;

import java.io.IOException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for reading/writing the Actor contained in this context. In order to make use of this information,
 * it must be stored in the grpc context for the duration of the query, such as in a server interceptor.
 */
public class ActorV1Context implements IContextProvider {
    private static final Context.Key<Actor> ACTOR_KEY = Context.key("actor-v1");
    /**
     * The received bytes are kept beside the parsed Actor so writeToHeaders can forward them
     * without serializing again.
     */
    private static final Context.Key<byte[]> SERIALIZED_ACTOR_KEY = Context.key("actor-v1-serialized");
    private static final Metadata.Key<byte[]> HEADER_KEY =
            Metadata.Key.of("tableau-actor-v1-bin", Metadata.BINARY_BYTE_MARSHALLER);

    private static final Logger LOGGER = LoggerFactory.getLogger(ActorV1Context.class);

    // NOTE: There is an equivalent legacy version of this class in com.vallalor.grpc.context.v1;
    // readFromHeaders populates it too when it is on the classpath.

    /**
     * Returns the actor that has been set on a message or grpc context.
     * @return actor set on the message or grpc context.
     */
    public static ProtobufActor get(Message message) {
        return get(RequestContextLookup.get(message));
    }

    /**
     * Returns the actor that has been set on the grpc context.
     * @return actor set on the grpc context.
     */
    public static ProtobufActor get(Context context) {
        if (null != context) {
            Actor actor = ACTOR_KEY.get(context);
            if (null != actor) {
                return new ProtobufActor(actor);
            }
        }
        return null;
    }

    /**
     * Returns the actor that has been set on the grpc context.
     * @return actor set on the grpc context.
     */
    public static ProtobufActor get() {
        return get(Context.current());
    }

    /**
     * Extracts an actor from gRPC Metadata headers.
     * Returns the actor, or null if no actor header is found or it cannot be parsed.
     */
    public static ProtobufActor get(Metadata headers) {
        // Unlike readFromHeaders, a parse failure here is logged and returns null instead of
        // throwing. headers must not be null.
        byte[] serializedActor = headers.get(HEADER_KEY);
        if (null != serializedActor) {
            try {
                Actor actor = Actor.parseFrom(serializedActor);
                return new ProtobufActor(actor);
            } catch (IOException ioe) {
                LOGGER.error("Exception parsing actor from headers", ioe);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a new context with an actor set on it.
     * @param protobufActor the actor
     * @return copy of grpc context with actor set
     */
    public static Context with(ProtobufActor protobufActor) {
        Context context = Context.current();
        Actor actor = protobufActor.getWireFormat();
        // Both keys are set together so get() and writeToHeaders see the same actor. protobufActor
        // must not be null.
        return context.withValues(ACTOR_KEY, actor, SERIALIZED_ACTOR_KEY, actor.toByteArray());
    }

    @Override
    public void writeToHeaders(Metadata headers) {
        // Reads from Context.current(), so headers are written only when running inside a context
        // made by with() or readFromHeaders.
        byte[] serializedActor = SERIALIZED_ACTOR_KEY.get();
        if (null != serializedActor) {
            headers.put(HEADER_KEY, serializedActor);
        }
    }

    @Override
    public Context readFromHeaders(Metadata headers, Context parentContext) throws IOException {
        byte[] serializedActor = headers.get(HEADER_KEY);
        if (null != serializedActor) {
            // A malformed header throws IOException to the caller. The original bytes are stored,
            // not a re-serialized copy.
            Actor actor = Actor.parseFrom(serializedActor);
            Context coreContext = parentContext.withValues(
                    ACTOR_KEY, actor,
                    SERIALIZED_ACTOR_KEY, serializedActor);

            // Attempt to merge with the legacy ActorV1Context if it exists on the classpath,
            // so that both the core and legacy context keys are populated with the same value.
            Context mergedContext = mergeWithLegacyContext(actor, coreContext);
            return mergedContext;
        } else {
            return parentContext;
        }
    }

    /**
     * Attempts to merge the core actor context with the legacy actor context if it exists.
     * @param actor The actor to set
     * @param coreContext The context with core actor already set
     * @return A context with both core and legacy actors set (if legacy exists), or just core actor
     */
    private static Context mergeWithLegacyContext(Actor actor, Context coreContext) {
        // Reflection keeps this package free of any compile-time dependency on the legacy classes.
        try {
            // Try to load the legacy ProtobufActor class
            Class<?> legacyProtobufActorClass = Class.forName("com.vallalor.grpc.context.v1.ProtobufActor");
            Object legacyProtobufActor = legacyProtobufActorClass.getConstructor(Actor.class).newInstance(actor);

            // Try to load the legacy ActorV1Context class
            Class<?> legacyActorV1ContextClass = Class.forName("com.vallalor.grpc.context.v1.ActorV1Context");
            Method withMethod = legacyActorV1ContextClass.getMethod("with", legacyProtobufActorClass);

            Object legacyCtxObj = coreContext.call(() -> withMethod.invoke(null, legacyProtobufActor));
            // The legacy result becomes the base instead of coreContext, so the core keys are set
            // again on it. Without this the core actor would be missing from the returned context.
            if (legacyCtxObj instanceof Context legacyContext) {
                // Set the core values on top of the legacy context so both keys are populated.
                Context mergedContext = legacyContext.withValues(
                        ACTOR_KEY, actor,
                        SERIALIZED_ACTOR_KEY, actor.toByteArray());

                LOGGER.debug("Successfully merged core and legacy actor contexts");
                return mergedContext;
            }

            LOGGER.debug("Legacy ActorV1Context.with(...) did not return io.grpc.Context");
            return coreContext;
        } catch (ClassNotFoundException e) {
            // Legacy classes aren't on the classpath.
            LOGGER.debug("Legacy actor context classes not found; using core context only");
            return coreContext;
        } catch (Throwable t) {
            // Any other error should not break the flow - we still have the core actor set.
            LOGGER.debug("Failed to merge with legacy context; using core context only", t);
            return coreContext;
        }
    }
}
