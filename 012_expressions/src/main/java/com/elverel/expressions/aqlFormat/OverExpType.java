/*
 * Models an analytic expression: a required function call with optional order-by keys,
 * partition-by keys and a frame, written as child elements in that order. Each part is held by
 * reference and set and read through plain accessors, with no checks.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An analytic expression: an aggregate function over partitions, ordered, within a frame.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OverExpType", propOrder = {
    "funcallExp",
    "orderbys",
    "partitionbys",
    "frame"
})
public class OverExpType extends CompiledExpression {

    @XmlElement(required = true)
    protected FuncallType funcallExp;

    // The three optional parts stay null when their elements are absent, so readers must check
    // before use.
    protected OrderBysType orderbys;

    protected PartitionBysType partitionbys;

    protected FrameType frame;

    // Constant tagging every instance as a logical expression in the class attribute.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-expression";

    public FuncallType getFuncallExp() {
        return funcallExp;
    }

    public void setFuncallExp(FuncallType value) {
        this.funcallExp = value;
    }

    public OrderBysType getOrderbys() {
        return orderbys;
    }

    public void setOrderbys(OrderBysType value) {
        this.orderbys = value;
    }

    public PartitionBysType getPartitionbys() {
        return partitionbys;
    }

    public void setPartitionbys(PartitionBysType value) {
        this.partitionbys = value;
    }

    public FrameType getFrame() {
        return frame;
    }

    public void setFrame(FrameType value) {
        this.frame = value;
    }
}
