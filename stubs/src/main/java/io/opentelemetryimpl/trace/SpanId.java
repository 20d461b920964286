package io.opentelemetryimpl.trace;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.concurrent.ThreadLocalRandom;

/**
 * STAND-IN (early OpenTelemetry API): a 8-byte span id; all zeros is invalid.
 */
public final class SpanId {
    private static final int SIZE = 8;
    private static final SpanId INVALID = new SpanId(new byte[SIZE]);
    private final byte[] bytes;

    private SpanId(byte[] bytes) {
        this.bytes = bytes;
    }

    public static int getSize() {
        return SIZE;
    }

    public static SpanId getInvalid() {
        return INVALID;
    }

    public static SpanId random() {
        byte[] b = new byte[SIZE];
        do {
            ThreadLocalRandom.current().nextBytes(b);
        } while (Arrays.equals(b, INVALID.bytes));
        return new SpanId(b);
    }

    /**
     * HexFormat accepts upper-case digits too, which OpenTelemetry's lower-case base16 parser
     * rejects.
     */
    public static SpanId fromLowerBase16(CharSequence src, int offset) {
        return new SpanId(HexFormat.of().parseHex(src, offset, offset + 2 * SIZE));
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
        return o instanceof SpanId && Arrays.equals(bytes, ((SpanId) o).bytes);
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
