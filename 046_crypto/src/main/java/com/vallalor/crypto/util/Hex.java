/*
 * Decodes hexadecimal text into bytes, two characters per byte, and rejects odd lengths and
 * non-hex characters with IllegalArgumentException.
 */
package com.vallalor.crypto.util;

public final class Hex {

    private Hex() {
    }

    public static byte[] decodeHex(final char[] data) {
        // An odd length fails before any output is allocated; an empty input gives an empty array.
        Preconditions.checkArgument((data.length & 1) == 0, "Requires even number of characters.");
        final byte[] out = new byte[data.length >>> 1];
        for (int i = 0; i < data.length; i += 2) {
            out[i >>> 1] = toByte(data[i], data[i + 1]);
        }
        return out;
    }

    public static byte[] decodeHex(final CharSequence data) {
        return decodeHex(data.toString().toCharArray());
    }

    private static byte toByte(char hi, char low) {
        // The high digit is shifted four bits and ORed with the low digit: 'a','f' gives 10<<4|15
        // = 0xaf, stored as the byte -81.
        return (byte) ((digit(hi) << 4 | digit(low)) & 0xff);
    }

    private static int digit(final char c) {
        // Character.digit accepts both upper- and lower-case letters and returns -1 for anything
        // that is not a radix-16 digit.
        final int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Invalid hex character " + c);
        }
        return digit;
    }
}
