/*
 * Node of a compiled expression tree that records the names of fields it reads and writes, an
 * optional collation, and a type provider that answers all type queries and refinement. A visitor
 * reaches the node through accept. Each concrete expression type must override copy.
 * deepCopyWithResolvedTypes uses copy to clone the whole tree, pinning each node's current type
 * into a LiteralTypeProvider. The provider can come from the constructor, from init, or from
 * setTypeProvider, and should be set only once.
 */
package com.elverel.expressions.lang.expressions.api;

import com.elverel.expressions.lang.expressions.compiledExpressions.IExpressionWithChildren;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import java.util.ArrayList;
import java.util.List;
import com.elverel.expressions.extension.LogicalOpExtension;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.compiledExpressions.IExpression;
import com.elverel.expressions.lang.expressions.visitor.IExpressionVisitor;

import jakarta.xml.bind.annotation.XmlTransient;

import java.util.HashSet;
import java.util.Set;

/**
 * The fundamental <CODE>CompiledExpression</CODE> inherit common attributes from
 * the <A HREF="LogicalOpExtension.html">LogicalOpExtension</A> class.
 *
 */
public class CompiledExpression extends LogicalOpExtension implements IExpression {
  /**
   * Names of fields the expression reads. The getter returns this live set, so a caller that adds
   * to it changes this expression, and duplicate names collapse.
   */
  final Set<String> m_fieldDependencies = new HashSet<String>();
  final Set<String> m_fieldOutputs = new HashSet<String>();

  /**
   * Null after the no-arg constructor until setTypeProvider or init runs, so getType, getTypeStr
   * and refine throw NullPointerException if called before then.
   */
  IExpressionTypeProvider m_typeProvider;

  protected String m_collation;

  public CompiledExpression() {
  }

  public CompiledExpression(IExpressionTypeProvider typeProvider) {
    m_typeProvider = typeProvider;
  }

  public TypeRestrictions getType() {
    return m_typeProvider.getType();
  }

  public String getTypeStr() {
    // Reduces the restrictions to a single basic type and returns that type's name string.
    return getType().coerceToBasicType().typeStr;
  }

  public boolean refine(TypeRestrictions typeRestrictions) throws ConflictingExpressionType,
  ConflictingParameterTypes, ConflictingReturnType {
    // The provider does all the narrowing, and its boolean result is passed back unchanged.
    return m_typeProvider.refine(typeRestrictions);
  }

  public Set<String> getFieldDependencies() {
    return m_fieldDependencies;
  }

  public void addFieldDependency(String expr) {
    m_fieldDependencies.add(expr);
  }

  public Set<String> getFieldOutputs() {
    return m_fieldOutputs;
  }

  public void addFieldOutputs(String expr) {
    m_fieldOutputs.add(expr);
  }

  /**
   * Sets the type provider for this compiled expression.  Should only be called once.
   * @param newTypeProvider
   */
  public void setTypeProvider(IExpressionTypeProvider newTypeProvider) {
    // Enforces the once-only rule only when assertions are enabled. Otherwise a second call
    // replaces the provider.
    assert m_typeProvider == null;
    m_typeProvider = newTypeProvider;
  }

  @Override
  public <T, Context> T accept(IExpressionVisitor<T, Context> visitor, Context m) {
    // Hands this node and the context to the visitor's dispatchVisit and returns its result as is.
    return visitor.dispatchVisit(this, m);
  }

  @XmlTransient
  public IExpressionTypeProvider getTypeProvider() {
    return m_typeProvider;
  }

  @XmlTransient
  public String getCollation() {
    return m_collation;
  }

  public void setCollation(String value) {
    m_collation = value;
  }

  public CompiledExpression copy(){
    // The base class cannot build an instance of the concrete subclass, so each expression type
    // supplies its own copy, and deepCopyWithResolvedTypes fails without it.
    throw new UnsupportedOperationException("MUST override this method for each expresion type");
  }


  /**
   * Sets what the constructors of the compiled expression classes take: the fields read and
   * written, the type provider and the collation.
   */
  protected void init(Set<String> fieldDependencies, Set<String> fieldOutputs,
                      IExpressionTypeProvider typeProvider, String collation) {
    // A null set is skipped. Entries are added to the existing sets rather than replacing them.
    if (fieldDependencies != null) {
      m_fieldDependencies.addAll(fieldDependencies);
    }
    if (fieldOutputs != null) {
      m_fieldOutputs.addAll(fieldOutputs);
    }
    m_typeProvider = typeProvider;
    m_collation = collation;
  }

  /**
   * A copy of the whole tree whose type providers are fixed to the types the expressions have now,
   * so refining the copy or the original does not change the other.
   */
  public CompiledExpression deepCopyWithResolvedTypes() {
    // Copies this node only. The loop below copies each child recursively, so the result shares no
    // subtree with the original.
    CompiledExpression copy = copy();
    if (this instanceof IExpressionWithChildren) {
      List<CompiledExpression> children = new ArrayList<>();
      for (CompiledExpression child : ((IExpressionWithChildren) this).getChildren()) {
        // A null child slot stays null, so positions still line up when they are passed to
        // replaceChildren.
        children.add(child == null ? null : child.deepCopyWithResolvedTypes());
      }
      ((IExpressionWithChildren) copy).replaceChildren(children);
    }
    copy.getFieldDependencies().addAll(getFieldDependencies());
    copy.getFieldOutputs().addAll(getFieldOutputs());
    // Freezes the type as it is now, so later refinement of the original no longer reaches the
    // copy. If there is no provider, or it reports null, the copy keeps whatever provider copy()
    // gave it.
    if (m_typeProvider != null && getType() != null) {
      copy.setTypeProvider(new LiteralTypeProvider(getType()));
    }
    // A null collation is not copied, so the copy keeps any collation that copy() set.
    if (getCollation() != null) {
      copy.setCollation(getCollation());
    }
    return copy;
  }
}
