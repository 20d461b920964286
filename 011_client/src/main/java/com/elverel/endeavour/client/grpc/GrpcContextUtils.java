package com.elverel.endeavour.client.grpc;

import com.elverel.endeavour.client.Endeavour;

import io.grpc.Context;
import io.grpc.Metadata;
import io.pelsatro.context.propagation.HttpTextFormat;

import javax.annotation.Nullable;

/**
 * A class that extracts context from the gRPC metadata or injects the context to the gRPC metadata
 */
public class GrpcContextUtils {
    /**
     * Extract Endeavour trace context from the gRPC metadata.
     */
    public static Context extractContext(Metadata metadata) {
        // Extract trace context via the global HttpTextFormat configured with Endeavour.
        HttpTextFormat.Getter<Metadata> getter = new HttpTextFormat.Getter<Metadata>() {
            // A missing header makes Metadata.get return null, which the format reads as no
            // incoming trace.
            @Override
            public String get(Metadata carrier, String key) {
                return carrier.get(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER));
            }
        };

        // The remote trace is layered onto the current context, and the caller must attach the
        // returned context to make it current.
        return Endeavour.getPropagators().getHttpTextFormat().extract(Context.current(), metadata, getter);
    }

    /**
     * Inject Endeavour trace context to the gRPC metadata.
     */
    public static void injectContext(Metadata metadata) {
        HttpTextFormat.Setter<Metadata> setter = new HttpTextFormat.Setter<Metadata>() {
            @Override
            public void set(@Nullable Metadata carrier, String key, String value) {
                // put appends instead of replacing, so injecting twice into the same metadata
                // leaves two values per key.
                carrier.put(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER), value);
            }
        };
        Endeavour.getPropagators().getHttpTextFormat().inject(Context.current(), metadata, setter);
    }
}
