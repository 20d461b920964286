package io.opentelemetryimpl.trace;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.concurrent.ThreadLocalRandom;

/**
 * STAND-IN (early OpenTelemetry API): a 16-byte trace id; all zeros is invalid.
 */
public final class TraceId {
    private static final int SIZE = 16;
    private static final TraceId INVALID = new TraceId(new byte[SIZE]);
    private final byte[] bytes;

    private TraceId(byte[] bytes) {
        this.bytes = bytes;
    }

    public static int getSize() {
        return SIZE;
    }

    public static TraceId getInvalid() {
        return INVALID;
    }

    public static TraceId random() {
        byte[] b = new byte[SIZE];
        do {
            ThreadLocalRandom.current().nextBytes(b);
        } while (Arrays.equals(b, INVALID.bytes));
        return new TraceId(b);
    }

    /**
     * HexFormat accepts upper-case digits too, which OpenTelemetry's lower-case base16 parser
     * rejects.
     */
    public static TraceId fromLowerBase16(CharSequence src, int offset) {
        return new TraceId(HexFormat.of().parseHex(src, offset, offset + 2 * SIZE));
    }

    public void copyBytesTo(byte[] dest, int destOffset) {
        System.arraycopy(bytes, 0, dest, destOffset, SIZE);
    }

    public String toLowerBase16() {
        return HexFormat.of().formatHex(bytes);
    }

    public boolean isValid() {
        return !Arrays.equals(bytes, INVALID.bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TraceId && Arrays.equals(bytes, ((TraceId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return toLowerBase16();
    }
}
