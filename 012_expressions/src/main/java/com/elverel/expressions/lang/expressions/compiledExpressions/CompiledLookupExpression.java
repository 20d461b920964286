/*
 * Represents a lookup of an output value in a domain, with a default value, and supports copying.
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.aqlFormat.LookupExpType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

/**
 * Implements a jaxb generated lookup expression to implement {@link CompiledExpression}.
 */
public class CompiledLookupExpression extends LookupExpType {

  @Override
  public CompiledExpression copy() {
    // The copy carries the type provider, default, domain, logical operator and output value.
    CompiledLookupExpression retVal = new CompiledLookupExpression();
    retVal.setTypeProvider(getTypeProvider());
    retVal.setDefaultValue(getDefaultValue());
    retVal.setDomain(getDomain());
    retVal.setLogicalOp(getLogicalOp());
    retVal.setOutputValue(getOutputValue());
    return retVal;
  }
}
