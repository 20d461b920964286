/*
 * Holds where a parsed expression sits in its source text: the text itself, its start line and
 * column, and its end line and column. One constructor reads these from an ANTLR parse context;
 * the other lets Jackson rebuild the object from JSON. Equality and hashing use all five fields.
 */
package com.elverel.expressions.lang.expressions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

import java.util.Objects;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ExpressionSourceInfoImpl implements IExpressionSourceInfo {
  @JsonProperty("expression")
  private final String m_expression;
  @JsonProperty("line")
  private final int m_line;
  @JsonProperty("errorOffset")
  private final int m_errorOffset;
  @JsonProperty("endline")
  private final int m_endline;
  @JsonProperty("endOffset")
  private final int m_endOffset;

  /**
   * Start values come from the first token of the context, end values from its last token.
   */
  public ExpressionSourceInfoImpl(ParserRuleContext context){
    // Stop index minus start index is the last token's length minus one, so m_endOffset points at
    // the token's last character rather than past it: a three-character token at column 10 gives
    // 10 + 2 = 12.
    int lenOfLastToken = context.getStop().getStopIndex() - context.getStop().getStartIndex();

    m_expression = context.getText();
    m_errorOffset = context.getStart().getCharPositionInLine();
    m_line = context.getStart().getLine();
    m_endline = context.getStop().getLine();
    m_endOffset = context.getStop().getCharPositionInLine() + lenOfLastToken;
  }

  /**
   * Rebuilds the object from JSON; each parameter is filled from the key named in its annotation.
   */
  @JsonCreator
  public ExpressionSourceInfoImpl(@JsonProperty("expression") String expression,
                                  @JsonProperty("line") int line,
                                  @JsonProperty("errorOffset") int errorOffset,
                                  @JsonProperty("endLine") int endLine,
                                  @JsonProperty("endOffset") int endOffset){
    m_expression = expression;
    m_line = line;
    m_errorOffset = errorOffset;
    m_endline = endLine;
    m_endOffset = endOffset;
  }

  @Override
  public String getExpression(){
    return m_expression;
  }

  @Override
  public int getStartOffset(){
    // The start column is stored in m_errorOffset, which is also its JSON key.
    return m_errorOffset;
  }

  @Override
  public int getStartline(){
    return m_line;
  }

  @Override
  public int getEndOffset() {
    return m_endOffset;
  }

  @Override
  public int getEndLine() {
    return m_endline;
  }

  @Override
  public String getDescription(){
    // The description is just the source text.
    return getExpression();
  }

  @Override
  public boolean equals(Object obj){
    if(this == obj){
      return true;
    }
    // Needs an exact class match, so a subclass instance never equals an instance of this class.
    if(obj == null || this.getClass() != obj.getClass()){
      return false;
    }

    ExpressionSourceInfoImpl that = (ExpressionSourceInfoImpl) obj;
    return this.m_line == that.m_line &&
           this.m_errorOffset == that.m_errorOffset &&
           this.m_endline == that.m_endline &&
           this.m_endOffset == that.m_endOffset &&
           Objects.equals(this.m_expression, that.m_expression);
  }

  @Override
  public String toString(){
    return new ToStringBuilder(this)
        .append("expression", m_expression)
        .append("line", m_line)
        .append("errorOffset", m_errorOffset)
        .append("endline", m_endline)
        .append("endOffset", m_endOffset)
        .toString();
  }

  @Override
  public int hashCode(){
    // Hashes the same five fields that equals compares, which keeps the two consistent.
    return Objects.hash(m_expression, m_line, m_errorOffset, m_endline, m_endOffset);
  }
}
