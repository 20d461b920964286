/*
 * Renders a logical query or a compiled expression model as an XML string.
 */
package com.elverel.expressions.serialization;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

public interface ISerializer {
    String serialize(LogicalQueryType query);
    String serialize(CompiledExpression query);
}
