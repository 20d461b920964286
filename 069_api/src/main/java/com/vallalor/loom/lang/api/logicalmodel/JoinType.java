/*
 * A plain enum whose constants carry no data or behavior, only their identity.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * Which rows a join keeps: the four plain joins, and the "only" joins that keep the rows without a
 * match (NotInner: unmatched rows of both sides).
 */
public enum JoinType {
    InnerJoin,
    LeftJoin,
    RightJoin,
    FullJoin,
    LeftOnly,
    RightOnly,
    NotInner
}
