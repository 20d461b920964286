/*
 * Labels every value of one column against a single given semantic role. analyze converts the
 * field for the semantics library and asks LocalSemanticsDetectionService for a value-to-boolean
 * map for the role's id. When the column contains nulls, it marks null as matching. It then wraps
 * the map in a SemanticRoleLabellingAnalyzerResult keyed by the converted field's name.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SemanticRoleLabellingResult;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;
import com.vallalor.loom.augmenteddataprep.utils.ADPSemanticsAnalyzerHelpers;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;

import java.util.Map;

/**
 * <p>
 * This analyzer labels the values of a column with a given semantic role. The column's values are passed
 * to {@link com.vallalor.semantics.detection.LocalSemanticsDetectionService}, which tells for each value
 * whether it matches the semantic role.
 *
 */

public class SemanticRoleLabellingAnalyzer extends SingleFieldAnalyzer {

    private final SemanticRole semanticRole;

    public SemanticRoleLabellingAnalyzer(Field analysisData, SemanticRole semanticRole) {
        super(analysisData);
        this.semanticRole = semanticRole;
    }

    @Override
    public void analyze() {

        Field adpField = (Field) analysisData;
        // Null presence is taken from the original value counts before the field is converted.
        boolean containsNull = adpField.getValueCounts().containsKey(new Value(null));
        com.vallalor.semantics.api.contract.fieldConceptService.Field field = ADPSemanticsAnalyzerHelpers.adpFieldToSemanticsField((Field) analysisData);

        Map<Object, Boolean> labellingResult = LocalSemanticsDetectionService.INSTANCE.label(field, semanticRole.getId());

        // Null is added only when the service returned a map; a null map is passed unchanged into
        // SemanticRoleLabellingResult.
        if (containsNull && labellingResult != null) {
            labellingResult.put(null, Boolean.TRUE);
        }

        analyzerResult = new SemanticRoleLabellingAnalyzerResult(
                field.name,
                new SemanticRoleLabellingResult(labellingResult)
        );
    }
}
