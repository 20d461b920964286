/*
 * An analyzer group tied to one Table subtype. Its constructor only passes that table on to
 * ADPAnalyzerGroup.
 */
package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerGroup;

public class SingleTableAnalyzerGroup <T extends AnalyzerResult, T1 extends Table>
        extends ADPAnalyzerGroup{

    public SingleTableAnalyzerGroup(T1 analysisData) {
        super(analysisData);
    }
}
