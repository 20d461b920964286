package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.aqlFormat.IdentifierType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

public class CompiledIdentifierExpression extends IdentifierType {
  @Override
  public CompiledExpression copy() {
    CompiledIdentifierExpression retVal = new CompiledIdentifierExpression();
    retVal.setIdentifier(getIdentifier());
    retVal.setTypeProvider(getTypeProvider());
    // Dependencies are added one at a time, so the copy's set can change without affecting this
    // one.
    for (String fieldDependency : getFieldDependencies()) {
      retVal.addFieldDependency(fieldDependency);
    }
    return retVal;
  }
}
