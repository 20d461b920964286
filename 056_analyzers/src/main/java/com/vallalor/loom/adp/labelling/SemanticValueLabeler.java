package com.vallalor.loom.adp.labelling;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;
import java.util.Map;

/** Tells which values of a column (of a loom data type) are valid for a data role. */
public interface SemanticValueLabeler {

    /** Each distinct non-null value mapped to whether it is valid for the role. */
    Map<Object, Boolean> label(SemanticRole semanticRole, Object[] domains, String dataType);

    /** Marks each bin whose start value is valid for the role. */
    void labelBins(SemanticRole semanticRole, List<Bin> bins, String dataType);
}
