/*
 * Splits TDS text into byte chunks, each sized to fit one gRPC stream message; the private
 * constructor prevents instances.
 */
package com.vallalor.loom.vizportal.grpc.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the publishing gRPC client. */
public final class PublishingGrpcServiceClientUtil {
    /** The most TDS bytes one stream message carries, well under gRPC's 4 MiB message limit. */
    public static final int TDS_CHUNK_SIZE = 1024 * 1024;

    private PublishingGrpcServiceClientUtil() {
    }

    /** The TDS's UTF-8 bytes in chunks of at most TDS_CHUNK_SIZE, in order; none for an empty TDS. */
    public static List<byte[]> splitTdsXml(String tdsXml) {
        // Chunks are cut by bytes, not characters, so a multi-byte UTF-8 character can straddle
        // two chunks; the receiver must join the bytes before it decodes them.
        byte[] bytes = tdsXml.getBytes(StandardCharsets.UTF_8);
        List<byte[]> chunks = new ArrayList<>();
        // Example: a 2,621,440-byte TDS gives chunks of 1,048,576, 1,048,576 and 524,288 bytes,
        // with min() trimming the last chunk.
        for (int i = 0; i < bytes.length; i += TDS_CHUNK_SIZE) {
            chunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + TDS_CHUNK_SIZE)));
        }
        return chunks;
    }
}
