/*
 * Holds a constant value with its data type encoding, and copies itself together with precision,
 * scale and collation.
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.LiteralExpType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;

/**
 * Implements a jaxb generated literal expression to implement {@link CompiledExpression}.
 */
public class CompiledLiteralExpression extends LiteralExpType {

  /**
   * Only the type provider, value and encoding are set here; precision, scale and collation stay
   * unset until their setters are called.
   */
  public CompiledLiteralExpression(IExpressionTypeProvider typeProvider, DataTypeEncodingsEnum datatype, String value) {
    setTypeProvider(typeProvider);
    setValue(value);
    setDatatype(datatype);
  }

  @Override
  public CompiledExpression copy() {
    CompiledLiteralExpression retVal = new CompiledLiteralExpression(getTypeProvider(), getDatatype(), getValue());
    // The constructor does not take these fields, so they are set after it.
    retVal.setPrecision(getPrecision());
    retVal.setScale(getScale());
    retVal.setCollation(getCollation());
    return retVal;
  }
}
