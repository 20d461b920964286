/*
 * Holds one value for the join condition analyzer; the constructor accepts any object, while
 * setTuples replaces it with a list.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import java.util.List;

/**
 * Tuple class for join condition analyzer operator
 */
public class JoinConditionTuple
{
    private Object tuple;

    public JoinConditionTuple(Object tuple){
        this.tuple = tuple;
    }

    public Object getTuple() { return tuple; }

    public void setTuples(List<Object> tuple) { this.tuple = tuple; }
}
