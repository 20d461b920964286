package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.utils.ADPKeyAnalyzerHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyzer for locating key candidates among the columns of a table
 */
public class PrimaryKeyAnalyzer extends SingleTableAnalyzer<PrimaryKeyAnalyzerResult, Table> {

    public PrimaryKeyAnalyzer(Table analysisData) {
        super(analysisData);
    }

    /**
     * Collects the fields that qualify as unique key candidates.
     */
    @Override
    public void analyze() {
        // A missing row count becomes 0 instead of failing on unboxing.
        long rowCount = analysisData.getRowCount() == null ? 0 : analysisData.getRowCount();
        List<Field> keyCandidates = new ArrayList<>();
        // Each field is judged alone, so a table can yield no candidates, one or several.
        for (Field f : analysisData.getFields().values()) {
            if (ADPKeyAnalyzerHelpers.isUniqueKeyCandidate(f.getDatatype(), f.getCardinality(), rowCount,
                    // A missing null count is treated as zero
                    f.getNullValueCount() == null ? 0 : f.getNullValueCount())) {
                keyCandidates.add(f);
            }
        }

        this.analyzerResult = new PrimaryKeyAnalyzerResult(analysisData.getName(), keyCandidates);
    }
}
