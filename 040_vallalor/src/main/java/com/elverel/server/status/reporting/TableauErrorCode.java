/*
 * A value type wrapping an int code: equality and hashing use only the code, so equal codes are
 * interchangeable as map keys.
 */
package com.elverel.server.status.reporting;

/**
 * The code of one throw point. Its text form is "0x" and eight upper-case hex digits, e.g. 1791631757
 * gives "0x6ACA218D"; its hash code is the code itself.
 */
public final class TableauErrorCode {
    private final int m_uniqueThrowPointCode;

    public TableauErrorCode(int uniqueThrowPointCode) {
        m_uniqueThrowPointCode = uniqueThrowPointCode;
    }

    public int getUniqueThrowPointCode() {
        return m_uniqueThrowPointCode;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TableauErrorCode
                && ((TableauErrorCode) other).m_uniqueThrowPointCode == m_uniqueThrowPointCode;
    }

    @Override
    public int hashCode() {
        return m_uniqueThrowPointCode;
    }

    @Override
    public String toString() {
        // %08X treats a negative int as unsigned, so -1 gives "0xFFFFFFFF" and 255 gives
        // "0x000000FF".
        return String.format("0x%08X", m_uniqueThrowPointCode);
    }
}
