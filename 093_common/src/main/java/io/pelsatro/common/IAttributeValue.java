/*
 * Reads one attribute value as a string, boolean, long or double, or checks for null.
 */
package io.pelsatro.common;

public interface IAttributeValue {
    String getStringValue();

    boolean getBooleanValue();

    long getLongValue();

    double getDoubleValue();

    boolean isNull();

}
