/*
 * Models a join operator whose input operators sit in a live list. The join kind, key constraint,
 * comparison and referential-integrity flag are optional attributes, while conditions and imported
 * bindings are optional child elements. Children are marshalled in the order conditions, imports,
 * then inputs. Equality first defers to LogicalOpBase, then compares every field, using null-safe
 * checks for the single objects and the getter for the input list.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Join operator over two inputs, with its conditions (one arbitrary expression or a list of
 * conditions) and imported bindings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinType", propOrder = {
    "conditions",
    "imports",
    "logicalOp"
})
public class JoinType extends LogicalOpBase {

    // Null when the join has no conditions element; otherwise it holds either one expression or a
    // list, as ConditionsType allows.
    protected ConditionsType conditions;

    // Null when no bindings are imported.
    protected ImportsType imports;

    // Each input becomes an element named by its runtime class, so a join may contain further
    // joins; order is kept, so swapping the two inputs of a left join yields a different, unequal
    // operator.
    @XmlElements({
        @XmlElement(name = "tuplesOp", type = TuplesType.class),
        @XmlElement(name = "relationOp", type = RelateType.class),
        @XmlElement(name = "selectOp", type = SelectType.class),
        @XmlElement(name = "projectOp", type = ProjectType.class),
        @XmlElement(name = "unpivotOp", type = UnpivotType.class),
        @XmlElement(name = "aggregateOp", type = AggregateType.class),
        @XmlElement(name = "analyticOp", type = AnalyticsType.class),
        @XmlElement(name = "orderOp", type = OrderType.class),
        @XmlElement(name = "topnOp", type = TopNType.class),
        @XmlElement(name = "joinOp", type = JoinType.class),
        @XmlElement(name = "unionOp", type = UnionType.class),
        @XmlElement(name = "domainOp", type = DomainType.class),
        @XmlElement(name = "valuesToColumnsOp", type = ValuesToColumnsType.class)
    })
    protected List<LogicalOpBase> logicalOp;

    @XmlAttribute(name = "join")
    protected JoinEnum join;

    @XmlAttribute(name = "join-constraints")
    protected JoinConstraintEnum joinConstraints;

    // Free text rather than an enum, so any string is accepted and compared exactly.
    @XmlAttribute(name = "comparison")
    protected String comparison;

    // Boxed so that an absent attribute stays null; this class offers no setter for it, and
    // unboxing a null isAssumeRi result throws NullPointerException.
    @XmlAttribute(name = "assume-ri")
    protected Boolean assumeRi;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public ConditionsType getConditions() {
        return conditions;
    }

    public ImportsType getImports() {
        return imports;
    }

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<LogicalOpBase> getLogicalOp() {
        if (logicalOp == null) {
            logicalOp = new ArrayList<>();
        }
        return logicalOp;
    }

    public JoinEnum getJoin() {
        return join;
    }

    public JoinConstraintEnum getJoinConstraints() {
        return joinConstraints;
    }

    public String getComparison() {
        return comparison;
    }

    public Boolean isAssumeRi() {
        return assumeRi;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The comment, compared by LogicalOpBase, comes first.
        if (!super.equals(object)) {
            return false;
        }
        final JoinType that = (JoinType) object;
        // Because the input list is read through its getter, a join with no list equals one with
        // an empty list, and each side may allocate its list during the comparison.
        return Objects.equals(conditions, that.conditions)
            && Objects.equals(imports, that.imports)
            && getLogicalOp().equals(that.getLogicalOp())
            && Objects.equals(join, that.join)
            && Objects.equals(joinConstraints, that.joinConstraints)
            && Objects.equals(comparison, that.comparison)
            && Objects.equals(assumeRi, that.assumeRi);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, in the same order, with the base hash
        // first, so equal joins get equal codes.
        return Objects.hash(super.hashCode(), conditions, imports, getLogicalOp(),
            join, joinConstraints, comparison, assumeRi);
    }

    public void setComparison(String value) {
        this.comparison = value;
    }

    public void setConditions(ConditionsType value) {
        this.conditions = value;
    }

    public void setImports(ImportsType value) {
        this.imports = value;
    }

    public void setJoin(JoinEnum value) {
        this.join = value;
    }

    public void setJoinConstraints(JoinConstraintEnum value) {
        this.joinConstraints = value;
    }
}
