/*
 * Detects likely semantic roles for one column. analyze converts the field into the semantics
 * library's field form and asks LocalSemanticsDetectionService for role confidences. It keeps only
 * the roles above MIN_CONFIDENCE and, for each kept role, asks the same service to label values,
 * splitting them into valid and invalid samples. When the column contains nulls, null counts as a
 * valid sample. The matches are stored as a SemanticRoleDetectionResult, this analyzer's result.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRoleMatchResult;
import com.vallalor.loom.augmenteddataprep.utils.ADPSemanticsAnalyzerHelpers;
import com.vallalor.semantics.api.contract.fieldConceptService.FieldConcept;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>
 * This analyzer detects semantic roles in a column.
 * For each column, we pass sample values to {@link com.vallalor.semantics.detection.LocalSemanticsDetectionService}
 * to produce the semantic role candidates.
 *
 */

public class SemanticRoleDetectionAnalyzer<T extends SemanticRoleDetectionResult> extends SingleFieldAnalyzer {

    /**
     * Roles must score strictly above this: a confidence of 0.6 is dropped, while 0.61 is kept.
     */
    private static double MIN_CONFIDENCE = 0.6D;

    public SemanticRoleDetectionAnalyzer(Field analysisData) {
        super(analysisData);
    }

    @Override
    public void analyze() {

        // generate sample data for ADPField
        Field adpField = (Field) analysisData;
        // Null presence is read from the value counts before conversion and passed down, so each
        // kept role's match can list null among its valid samples.
        boolean containsNull = adpField.getValueCounts().containsKey(new Value(null));
        com.vallalor.semantics.api.contract.fieldConceptService.Field field = ADPSemanticsAnalyzerHelpers.adpFieldToSemanticsField((Field) analysisData);

        Map<FieldConcept, Double> detectedRoles = LocalSemanticsDetectionService.INSTANCE.detect(field);
        
        // A null detection map is replaced by an empty one, so the stream below yields an empty
        // match list instead of failing.
        if (detectedRoles == null) {
            detectedRoles = ImmutableMap.of();
        }
        // Each surviving concept is copied into a SemanticRole from its uri, name, owner id and
        // timestamps, then paired with its confidence as the match rate.
        analyzerResult = new SemanticRoleDetectionResult(
                ((Field) analysisData).getName(),
                detectedRoles
                        .entrySet()
                        .stream()
                        .filter(entry -> entry.getValue() > MIN_CONFIDENCE)
                        .map(e -> createSemanticRoleMatchResult(
                                new SemanticRole(e.getKey().uri, e.getKey().name, e.getKey().ownerId, e.getKey().createdAt, e.getKey().updatedAt),
                                e.getValue(),
                                field,
                                containsNull))
                        .collect(Collectors.toList())
                );
    }

    private SemanticRoleMatchResult createSemanticRoleMatchResult(SemanticRole semanticRole,
                                                                  double matchRate,
                                                                  com.vallalor.semantics.api.contract.fieldConceptService.Field field,
                                                                  boolean containsNull) {
        Object[] validSampleValues = null;
        Object[] invalidSampleValues = null;

        // Labelling runs once per kept role, so a column with three roles above the threshold
        // triggers three label calls on the same field.
        Map<Object, Boolean> labelledData = LocalSemanticsDetectionService.INSTANCE.label(field, semanticRole.getId());

        if (labelledData != null) {

            List<Object> validSampleValueList = labelledData
                    .entrySet()
                    .stream()
                    .filter(entry -> entry.getValue() == Boolean.TRUE)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());

            // When the column held nulls, null is appended to the valid samples after the values
            // labelled TRUE.
            if (containsNull) {
                validSampleValueList.add(null);
            }

            validSampleValues = validSampleValueList.toArray();

            invalidSampleValues = labelledData
                    .entrySet()
                    .stream()
                    .filter(entry -> entry.getValue() == Boolean.FALSE)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList())
                    .toArray();
        }

        // no labelling result: null is the only value known to be valid
        else if (containsNull) {
            // With no labelling map, the invalid samples stay null. The valid samples are also
            // null unless the column had nulls, in which case they hold only null.
            validSampleValues = new Object[]{null};
        }

        // The match rate is the detection confidence, not a share of labelled values.
        return new SemanticRoleMatchResult(semanticRole, matchRate, validSampleValues, invalidSampleValues);
    }
}
