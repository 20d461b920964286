package com.vallalor.standard.grpc.context.v1;

import com.vallalor.microservices.common.v1.RequestTrace;
import com.vallalor.standard.grpc.context.ClientInfo;
import com.vallalor.standard.grpc.interceptors.context.IContextProvider;
import com.vallalor.standard.grpc.interceptors.logging.TraceHeaders;
import com.vallalor.standard.microservices.context.IClientInfo;

import io.grpc.Context;
import io.grpc.Metadata;

import java.io.IOException;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for reading/writing the Client Info contained in this context.
 * In order to make use of this information,
 * it must be stored in the grpc context for the duration of the query.
 */
public class ClientInfoV1Context implements IContextProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientInfoV1Context.class);

    /**
     * Public, so other code can read the key directly, not only through get().
     */
    public static final Context.Key<ClientInfo> CLIENT_INFO_KEY = Context.key("client-info-v1");

    /**
     * Returns the client info that has been set on the grpc context.
     * @return client info set on the grpc context.
     */
    public static IClientInfo get(Context context) {
        if (context != null) {
            return CLIENT_INFO_KEY.get(context);
        } else {
            return null;
        }
    }

    /**
     * Returns the client info that has been set on the grpc context.
     * @return client info set on the grpc context.
     */
    public static IClientInfo get() {
        return get(Context.current());
    }

    /**
     * Intentionally empty. Client info is derived from the incoming request trace on each hop.
     */
    @Override
    public void writeToHeaders(Metadata headers) {
        // Client info is not written to outgoing headers.
    }

    @Override
    public Context readFromHeaders(Metadata headers, Context parentContext) throws IOException {
        // Without a request trace header, no client info is added and the parent context is
        // returned unchanged.
        byte[] serializedRequestTrace = headers.get(TraceHeaders.REQUEST_TRACE_HEADER);
        if (serializedRequestTrace == null) {
            return parentContext;
        }

        // Parsing happens before the already-set check, so a malformed trace throws IOException
        // even when client info is already present.
        RequestTrace requestTrace = RequestTrace.parseFrom(serializedRequestTrace);
        // The first value set wins. A later read never overwrites client info already on the
        // context.
        if (CLIENT_INFO_KEY.get(parentContext) != null) {
            // Only set this once on the context, keeping the value already present.
            return parentContext;
        }

        // Establish a context that has the core value.
        ClientInfo coreInfo = ClientInfo.newBuilder()
                .setCallingServiceName(requestTrace.getClientName())
                .build();
        Context coreContext = parentContext.withValue(CLIENT_INFO_KEY, coreInfo);

        // Attempt to merge with the legacy client info context if it exists
        Context mergedContext = mergeWithLegacyContext(coreInfo, coreContext);
        return mergedContext;
    }

    /**
     * Attempts to merge the core client info context with the legacy client info context if it exists.
     * @param coreInfo The core client info object
     * @param coreContext The context with core client info already set
     * @return A context with both core and legacy client info set (if legacy exists), or just core info
     */
    private static Context mergeWithLegacyContext(ClientInfo coreInfo, Context coreContext) {
        try {
            // Try to load the legacy ClientInfoV1Context class.
            Class<?> legacyClientInfoContextClass = Class.forName("com.vallalor.grpc.context.v1.ClientInfoV1Context");

            // Try to get the legacy key field via reflection. Note: we retrieve the legacy key
            // but do not read legacy values from it.
            Field keyField = legacyClientInfoContextClass.getField("CLIENT_INFO_KEY");
            // The legacy key is a static field, so it is read with a null instance.
            Object legacyKeyObj = keyField.get(null);

            // Generic types are erased, so only the Key type can be checked here. The unchecked
            // cast lets the core ClientInfo object be stored under the legacy key.
            if (legacyKeyObj instanceof Context.Key<?>) {
                @SuppressWarnings("unchecked")
                Context.Key<Object> legacyKey = (Context.Key<Object>) legacyKeyObj;

                // Only set the core ClientInfo into the legacy key.
                Context mergedContext = coreContext.withValue(legacyKey, coreInfo);

                LOGGER.debug("Successfully merged core and legacy client info contexts");
                return mergedContext;
            }

            LOGGER.debug("Legacy CLIENT_INFO_KEY is not a Context.Key");
            return coreContext;
        } catch(ClassNotFoundException e) {
            // Legacy classes aren't on the classpath.
            LOGGER.debug("Legacy client info context classes not found; using core context only");
            return coreContext;
        } catch (Throwable t) {
            // Any other error should not break the flow - we still have the core client info set
            LOGGER.debug("Failed to merge with legacy client info context; using core context only", t);
            return coreContext;
        }
    }
}
