/*
 * Turns serialized XML back into either a logical query or a compiled expression model.
 */
package com.elverel.expressions.serialization;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

public interface IDeserializer {
    LogicalQueryType deserialize(String xml);
    CompiledExpression deserializeToExpression(String xml);
}
