/*
 * Converts loosely typed values into the Java forms of basic types: booleans, longs, ints,
 * doubles, strings and zoned date-times. Each helper checks the input's runtime type in a fixed
 * order and falls through to the next rule. Several helpers build on others: convertToInt narrows
 * convertToLong, which falls back on convertToDouble, and convertToDate truncates
 * convertToDateTime.
 */
package com.elverel.expressions.lang.expressions.api.types;

import com.elverel.expressions.common.datetimes.DateTimeUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Converts a value to the Java representation of a basic type. The static helpers below have the
 * shape Function<Object, Object>, which lets BasicType hold them as method references. Every helper
 * gives null for null and for a value it cannot convert.
 */
public interface ITypeConverter
{
    Object convert(Object value);

    static Object noOp(final Object value)
    {
        return value;
    }

    /**
     * Numbers are true when non-zero; text must read "true" or "false" in any letter case.
     */
    static Boolean convertToBoolean(final Object value)
    {
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        if (value instanceof Number)
        {
            // Compares as a double, so 0.5 is true and both 0 and 0.0 are false.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String)
        {
            final String str = ((String) value).trim();
            // Other text such as "1" or "yes" falls through to null rather than being read as a
            // number.
            if ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str))
            {
                return Boolean.valueOf(str);
            }
        }
        return null;
    }

    /**
     * Fractions are truncated, so 2.7 and "2.7" both give 2.
     */
    static Long convertToLong(final Object value)
    {
        // Whole-number boxes convert exactly here. A Double or BigDecimal instead goes through
        // convertToDouble and is truncated.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof String)
        {
            try
            {
                // Parsing as a long first keeps large whole numbers exact, which a double could
                // round. "42" gives 42 here, while "2.7" fails and falls through.
                return Long.parseLong(((String) value).trim());
            }
            catch (final NumberFormatException e)
            {
                // not a whole number: truncate its real value below
            }
        }
        // Booleans reach this line too, so true becomes 1 and false becomes 0.
        final Double number = convertToDouble(value);
        return number == null ? null : number.longValue();
    }

    static Integer convertToInt(final Object value)
    {
        final Long number = convertToLong(value);
        return number == null ? null : number.intValue();
    }

    /**
     * Booleans give 1.0 and 0.0.
     */
    static Double convertToDouble(final Object value)
    {
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean)
        {
            return (Boolean) value ? 1.0 : 0.0;
        }
        if (value instanceof String)
        {
            try
            {
                return Double.parseDouble(((String) value).trim());
            }
            catch (final NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    static String convertToString(final Object value)
    {
        return value == null ? null : value.toString();
    }

    /**
     * Numbers are milliseconds since the Unix epoch. Text is read as "yyyy-MM-dd HH:mm:ss", as an
     * ISO date-time, or as a bare date at midnight; text without a zone is taken as UTC.
     */
    static ZonedDateTime convertToDateTime(final Object value)
    {
        if (value instanceof ZonedDateTime)
        {
            return (ZonedDateTime) value;
        }
        if (value instanceof Instant)
        {
            return ZonedDateTime.ofInstant((Instant) value, ZoneOffset.UTC);
        }
        if (value instanceof Date)
        {
            // Date.getTime is milliseconds since the epoch, so a Date is handled the same way as a
            // Number.
            return DateTimeUtils.fromUnixEpoch(((Date) value).getTime());
        }
        if (value instanceof Number)
        {
            // longValue drops any fraction, so 1500.9 is read as 1500 milliseconds.
            return DateTimeUtils.fromUnixEpoch(((Number) value).longValue());
        }
        if (value instanceof String)
        {
            final String str = ((String) value).trim();
            try
            {
                // withZone(null) clears any zone override on the shared formatter, so the text
                // parses as a local date-time, which is then placed in UTC.
                return LocalDateTime.parse(str, IExpressionConverter.EXPRESSION_DATE_TIME_FORMAT.withZone(null))
                    .atZone(ZoneOffset.UTC);
            }
            catch (final DateTimeParseException e)
            {
                // try the next form
            }
            try
            {
                // Tried before the plain ISO local form, so text that carries its own offset or
                // zone keeps it instead of being forced to UTC.
                return ZonedDateTime.parse(str);
            }
            catch (final DateTimeParseException e)
            {
                // try the next form
            }
            try
            {
                return LocalDateTime.parse(str).atZone(ZoneOffset.UTC);
            }
            catch (final DateTimeParseException e)
            {
                // try the next form
            }
            try
            {
                // Last resort: when even a bare date fails, the whole conversion yields null.
                return LocalDate.parse(str).atStartOfDay(ZoneOffset.UTC);
            }
            catch (final DateTimeParseException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * The same as convertToDateTime, cut to the start of the day.
     */
    static ZonedDateTime convertToDate(final Object value)
    {
        final ZonedDateTime dateTime = convertToDateTime(value);
        // Truncation keeps the value's zone, so a time at a +02:00 offset is cut to midnight at
        // +02:00, not midnight UTC.
        return dateTime == null ? null : dateTime.truncatedTo(ChronoUnit.DAYS);
    }
}
