/*
 * Signals a join condition whose two sides have different basic types. Readable names of both
 * types, left side then right, become the message parameters of the user-facing error.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class MismatchedDataTypesInJoinCondition extends LangUserException {

    /**
     * Local and non-local variants map to the same word, so Str and Localstr both read "string";
     * any type not listed falls back to its own typeStr.
     */
    private static String getDisplayDataType(BasicType basicType) {
        switch (basicType) {
            case Str:
            case Localstr:
                return "string";
            case Int:
            case Localint:
                return "integer";
            case Real:
            case Localreal:
                return "number";
            case Bool:
                return "boolean";
            case Date:
                return "date";
            case Datetime:
                return "datetime";
            case Spatial:
                return "spatial";
            default:
                return basicType.typeStr;
        }
    }
    /**
     * Construct a new exception with {@code serverStatus} reporting the display names of both join side types
     *
     * @param serverStatusInfo
     * @param leftSideInputDataType
     * @param rightSideInputDataType
     */
    public MismatchedDataTypesInJoinCondition(@Nonnull ServerStatusInfo serverStatusInfo,
                                              BasicType leftSideInputDataType,
                                              BasicType rightSideInputDataType) {
        // Order matters: the left name fills the first message parameter and the right name fills
        // the second.
        super(serverStatusInfo, new Object[] {getDisplayDataType(leftSideInputDataType), getDisplayDataType(rightSideInputDataType)});
    }
}
