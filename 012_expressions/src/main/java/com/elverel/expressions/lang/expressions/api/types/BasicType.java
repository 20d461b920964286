package com.elverel.expressions.lang.expressions.api.types;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.common.I18nString;

import java.util.List;
import java.util.function.Function;

/**
 * Each constant owns one distinct bit, so a set of types fits in one bitmask and fromBits can pick
 * a type by testing bits. Masks and names must stay unique.
 */
public enum BasicType
{
    // IMPORTANT NOTE: The order of these fields are important as they are derived explicitly.

    // STOP - Don't rearrange because you think it looks nicer.
    None(0x01, "none", ITypeConverter::noOp, IExpressionConverter::toStringExpression), // Represents the absence of a type
    Bool(0x02, "boolean", ITypeConverter::convertToBoolean, IExpressionConverter::toBooleanExpression),
    Real(0x04, "real", ITypeConverter::convertToDouble, IExpressionConverter::toDoubleExpression),
    Int(0x08, "integer", ITypeConverter::convertToLong, IExpressionConverter::toIntExpression),
    Str(0x10, "string", ITypeConverter::convertToString, IExpressionConverter::toStringExpression),
    Datetime(0x20, "datetime", ITypeConverter::convertToDateTime, IExpressionConverter::toDateTimeExpression),
    Date(0x40, "date", ITypeConverter::convertToDate, IExpressionConverter::toDateExpression),
    Localstr(0x80, "localstring", ITypeConverter::convertToString, IExpressionConverter::toStringExpression),
    Null(0x100, "null", ITypeConverter::noOp, IExpressionConverter::toStringExpression),
    Error(0x200, "error", ITypeConverter::noOp, IExpressionConverter::toStringExpression),
    Tuple(0x400, "tuple", ITypeConverter::noOp, IExpressionConverter::toStringExpression),
    Localreal(0x800, "localreal", ITypeConverter::convertToDouble, IExpressionConverter::toDoubleExpression),
    Localint(0x1000, "localint", ITypeConverter::convertToInt, IExpressionConverter::toIntExpression),
    Spatial(0x2000, "spatial", ITypeConverter::noOp, IExpressionConverter::toStringExpression),
    /**
     * Spatial.typeMask - 1 = 0x1FFF, so Any sets every bit from None through Localint but not
     * Spatial's own bit 0x2000.
     */
    Any(Spatial.typeMask - 1, "any", ITypeConverter::noOp, IExpressionConverter::toStringExpression);

    public final int typeMask;
    public final String typeStr;
    public final Function<Object, Object> converter;
    public final Function<Object, String> expressionConverter;
    public final I18nString i18nString;

    private BasicType(final int v, final String name, final Function<Object, Object> c, final Function<Object, String> exp)
    {
        typeMask = v;
        typeStr = name;
        converter = c;
        expressionConverter = exp;
        // The resource key is derived from typeStr, e.g. Bool gives "Type_boolean".
        i18nString = new I18nString("tableauExpressionResourceBundle", "Type_" + typeStr);
    }

    /**
     * A mapping of expression names to internal type names. Note - if this map doesn't have the type, we return None.
     */
    private static final ImmutableBiMap<String, BasicType> EXPRESSION_FUNCTION_MAP = ImmutableBiMap.<String, BasicType>builder().put("none", None).put("bool", Bool)
            .put("real", Real).put("int", Int).put("str", Str).put("datetime", Datetime).put("date", Date).put("localstr", Localstr).put("null", Null)
            .put("error", Error).put("tuple", Tuple).put("localreal", Localreal).put("localint", Localint).put("spatial", Spatial).put("any", Any).build();

    /**
     * Tries an exact match first, then the lower-cased name, so "Bool" and "bool" both give Bool.
     * Unknown names give None; a null name throws NullPointerException at toLowerCase.
     */
    public static BasicType fromExpressionType(final String str)
    {
        // The majority of these should be already lowercase.
        BasicType retVal = EXPRESSION_FUNCTION_MAP.get(str);

        // Lower-case the string if its not there already. 
        if (retVal == null)
        {
            retVal = EXPRESSION_FUNCTION_MAP.getOrDefault(str.toLowerCase(), None);
        }

        return retVal;
    }

    /**
     * A mapping of type names to types.
     */
    private static final ImmutableMap<String, BasicType> TYPE_MAP = generateTypeMap();

    private static ImmutableMap<String, BasicType> generateTypeMap()
    {
        final ImmutableMap.Builder<String, BasicType> builder = ImmutableMap.builder();

        // ImmutableMap.Builder.build rejects duplicate keys, so two constants sharing a typeStr
        // would make class initialisation fail.
        for (final BasicType t : BasicType.values())
        {
            builder.put(t.typeStr, t);
        }

        return builder.build();
    }

    /**
     * Construct from a string name.
     */
    public static BasicType fromType(final String str)
    {
        // Case-sensitive lookup on typeStr ("boolean", not "bool"). Unknown names and null give
        // None.
        return TYPE_MAP.getOrDefault(str, None);
    }

    /**
     * Construct from a type name of a function signature listed by the data engine: the type name
     * ("integer") or the expression name ("int"), in any case, spaces trimmed; unknown names give None.
     */
    public static BasicType fromLoomType(final String str)
    {
        final String name = str.trim().toLowerCase();
        return TYPE_MAP.containsKey(name) ? TYPE_MAP.get(name) : fromExpressionType(name);
    }

    /**
     * Type coercion goes roughly:
     *
     * bool -> int -> real -> string
     *
     * localreal -> localstring
     * date -> datetime -> string
     *
     * spatial -> string
     */
    private static final List<BasicType> TYPE_COERCION_LIST = ImmutableList.of(
            Bool,
            Int, Localint,
            Real, Localreal,
            Str, Localstr,
            Date, Datetime,
            Spatial, Tuple, Null, Error, Any);

    /**
     * Construct from a bitmask.
     */
    public static BasicType fromBits(final long bitmask)
    {
        // The order in which we go through this should be very precise. E.g. Bool types should come before ints, etc. Because, without the logic in the converters, if
        // you have multiple allowed types, the natural behavior will be to coerce to "str" all the time. We overcome this in an ad hoc fashion here.

        for (final BasicType t : TYPE_COERCION_LIST)
        {
            // The first listed type whose bit is set wins, e.g. 0x1A (Bool|Int|Str) gives Bool. A
            // mask with only None's bit 0x01 reaches Any, because Any's mask contains that bit. A
            // mask of 0 gives None.
            if ((t.typeMask & bitmask) != 0)
            {
                return t;
            }
        }

        // Fall back to the None type.
        return None;
    }

    /**
     * Returns the expression name of this type.
     */
    public String toExpressionType()
    {
        // Every constant is in EXPRESSION_FUNCTION_MAP, so a new constant needs an entry there or
        // it maps to "Invalid Type".
        return EXPRESSION_FUNCTION_MAP.inverse().getOrDefault(this, "Invalid Type");
    }

    public boolean isLocal()
    {
        return (this == Localint) || (this == Localreal) || (this == Localstr);
    }

    public String convertToExpression(final Object value)
    {
        return expressionConverter.apply(value);
    }

}
