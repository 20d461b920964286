/*
 * Turns Java values into expression-language literal text. Each static method first normalises the
 * value through the matching ITypeConverter method, writes NULL when that yields null, and
 * otherwise formats a literal. BasicType holds these methods as its expression converters.
 */
package com.elverel.expressions.lang.expressions.api.types;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public interface IExpressionConverter
{
    /**
     * Both formatters carry a UTC zone override, so a ZonedDateTime at another offset is shifted
     * to UTC before its fields are printed.
     */
    DateTimeFormatter EXPRESSION_DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC.normalized());
    DateTimeFormatter EXPRESSION_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC.normalized());

    String toExpression(Object value);

    /**
     * These functions convert a value into an expression literal.
     * 
     */
    public static String toBooleanExpression(final Object value)
    {
        final Boolean bool = ITypeConverter.convertToBoolean(value);
        if (bool == null)
        {
            return "NULL";
        }

        return bool ? "TRUE" : "FALSE";
    }

    public static String toIntExpression(final Object value)
    {
        final Long number = ITypeConverter.convertToLong(value);
        if (number == null)
        {
            return "NULL";
        }

        return number.toString();
    }

    public static String toStringExpression(final Object value)
    {
        final String str = ITypeConverter.convertToString(value);
        if (str == null)
        {
            return "NULL";
        }

        return escapeStringToTableau(str);
    }

    /**
     * Unlike the to*Expression methods, a null value here gives null, not the NULL keyword.
     */
    public static String escapeStringToTableau(final String value)
    {
        if (value == null)
        {
            return null;
        }

        // Wraps the text in double quotes and doubles any embedded quote, so the text a"b becomes
        // "a""b".
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    public static String toDoubleExpression(final Object value)
    {
        final Double number = ITypeConverter.convertToDouble(value);
        if (number == null)
        {
            return "NULL";
        }

        // Double.toString may use exponent form, for example 1.0E10 for ten billion.
        return number.toString();
    }

    public static String toDateExpression(final Object value)
    {
        final ZonedDateTime dateTime = ITypeConverter.convertToDate(value);
        if (dateTime == null)
        {
            return "NULL";
        }

        // Date and datetime literals are delimited by # on both sides.
        return "#" + EXPRESSION_DATE_FORMAT.format(dateTime) + "#";
    }

    public static String toDateTimeExpression(final Object value)
    {
        final ZonedDateTime dateTime = ITypeConverter.convertToDateTime(value);
        if (dateTime == null)
        {
            return "NULL";
        }

        return "#" + EXPRESSION_DATE_TIME_FORMAT.format(dateTime) + "#";
    }

}
