/*
 * Binds a named identifier to a compiled expression, with a constructor that fills every field at
 * once and a copy that carries the name along.
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import java.util.Set;
import com.elverel.expressions.aqlFormat.IdentifierType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

public class CompiledIdentifierExpression extends IdentifierType {

  public CompiledIdentifierExpression() {
  }

  public CompiledIdentifierExpression(Set<String> fieldDependencies, Set<String> fieldOutputs,
                                      IExpressionTypeProvider typeProvider, String collation, String identifier) {
    // The shared initializer sets dependencies, outputs, type provider and collation before the
    // identifier name is set.
    init(fieldDependencies, fieldOutputs, typeProvider, collation);
    setIdentifier(identifier);
  }

  @Override
  public CompiledExpression copy() {
    CompiledIdentifierExpression retVal = new CompiledIdentifierExpression();
    retVal.setIdentifier(getIdentifier());
    retVal.setTypeProvider(getTypeProvider());
    retVal.setCollation(getCollation());
    // Each field dependency is added to the copy one at a time through addFieldDependency.
    for (String fieldDependency : getFieldDependencies()) {
      retVal.addFieldDependency(fieldDependency);
    }
    return retVal;
  }
}
