/*
 * Extends DataEntity with a join type string and pairs of join columns, built from a DataEntity
 * builder through create. The join columns become an immutable copy.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The connection entity joined with rows given as values (the data entity's rows), on equal join
 * columns. joinType is the AQL join name ("left", "inner", ...).
 */
public class JoinedDataEntity extends DataEntity {
    /**
     * toBuilder is inherited, so reopening a joined data entity gives a DataEntity builder, which
     * builds a plain DataEntity without the join type or columns.
     */
    private final String joinType;
    private final ImmutableList<JoinColumnEntry> joinColumns;

    JoinedDataEntity(DataEntity.Builder b, String joinType, List<JoinColumnEntry> joinColumns) {
        super(b);
        this.joinType = joinType;
        this.joinColumns = ImmutableList.copyOf(joinColumns);
    }

    public static JoinedDataEntity create(DataEntity.Builder data, String joinType, List<JoinColumnEntry> joinColumns) {
        return new JoinedDataEntity(data, joinType, joinColumns);
    }

    public String getJoinType() {
        return joinType;
    }

    public List<JoinColumnEntry> getJoinColumns() {
        return joinColumns;
    }
}
