/*
 * Immutable request built through Lombok's generated builder and read through its generated
 * getters. Any field left unset on the builder is null, including the boxed highWaterMark and
 * rowCount.
 */
package com.vallalor.loom.execution.engine.model;

import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionSort;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * An analysis of a cached step result: the hash the result is cached under, the analyzers to run,
 * the filters and sorts to apply, the high-water mark to read up to and the number of rows to
 * return.
 */
@Getter
@Builder
public class AnalyzerRequest {
    private final String flowHash;
    private final InteractionFilter filter;
    private final InteractionFilter brushFilter;
    private final List<InteractionSort> sortList;
    private final Long highWaterMark;
    private final LoomEngine.AnalyzerCreator analyzerCreator;
    /**
     * Boxed, so it can be left null when no row count is given.
     */
    private final Integer rowCount;
}
