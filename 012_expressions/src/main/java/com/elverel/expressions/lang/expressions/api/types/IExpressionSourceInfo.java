/*
 * Adds expression text and start and end offsets and lines to a source description; JSON stores
 * the concrete class under "sourceInfoType".
 */
package com.elverel.expressions.lang.expressions.api.types;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY, property = "sourceInfoType")
public interface IExpressionSourceInfo extends ISourceInfo
{
    String getExpression();

    int getStartOffset();

    int getStartline();

    int getEndOffset();

    int getEndLine();

}
