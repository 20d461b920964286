/*
 * Holds a column's minimum and maximum values as strings, set in the constructor and read through
 * getters.
 */
package com.elverel.minerva.utils;

public class ColumnMetadata {
    private String m_minValue;
    private String m_maxValue;

    public ColumnMetadata(final String minValue, final String maxValue) {
        m_minValue = minValue;
        m_maxValue = maxValue;
    }

    public String getMinValue() {
        return m_minValue;
    }

    public String getMaxValue() {
        return m_maxValue;
    }
}
