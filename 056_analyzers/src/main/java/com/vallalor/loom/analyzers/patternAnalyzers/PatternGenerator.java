/*
 * Contract for a named generator that builds a pattern result from a field's sampled row strings,
 * its type and an edit session, and reports its own default sample size.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.common.FlowEditSession;

import java.util.List;

public interface PatternGenerator {
    public PatternGenerationResult processPatterns(
        final String field,
        final List<String> rowData,
        final String type,
        final FlowEditSession editSession
    );

    public int getDefaultSampleSize();
    public String getName();
}
