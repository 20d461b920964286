/*
 * A minimal source descriptor that offers only a text description.
 */
package com.elverel.expressions.lang.expressions.api.types;

public interface ISourceInfo
{
    String getDescription();
}
