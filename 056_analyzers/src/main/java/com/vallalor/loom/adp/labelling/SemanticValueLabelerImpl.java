/*
 * Turns raw column values into per-value validity for a data role using the in-process
 * LocalSemanticsDetectionService. label converts the loom type name, builds one DistinctValue per
 * distinct non-null value, asks the detector and maps its answers back onto the original value
 * objects. labelBins runs label on the bins' start values and writes the answers onto the bins. No
 * state is kept between calls.
 */
package com.vallalor.loom.adp.labelling;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConceptService.Field;
import com.vallalor.semantics.api.contract.value.DistinctValue;
import com.vallalor.semantics.api.contract.value.SemanticsValue;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;
import com.vallalor.semantics.detection.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Labels values with the in-process semantic role detector. The adaptor names the session the
 * roles belong to.
 */
public class SemanticValueLabelerImpl implements SemanticValueLabeler {

    private final VizportalAdaptor vizportalAdaptor;

    public SemanticValueLabelerImpl(VizportalAdaptor vizportalAdaptor) {
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public Map<Object, Boolean> label(SemanticRole semanticRole, Object[] domains, String dataType) {
        DataType semanticsType = toSemanticsType(dataType);
        List<DistinctValue> samples = new ArrayList<>();
        Map<Object, SemanticsValue> valuesByDomain = new HashMap<>();
        for (Object domain : domains) {
            // Nulls are not sent to the detector and get no entry in the result. Repeated values
            // are converted once, so ["a", null, "a", "b"] yields two samples.
            if (domain == null || valuesByDomain.containsKey(domain)) {
                continue;
            }
            // Each non-null value must be Comparable; any other type fails here with
            // ClassCastException.
            SemanticsValue value = ValueUtils.getSemanticsValueFromValue((Comparable) domain, semanticsType);
            valuesByDomain.put(domain, value);
            // Every sample gets count 1 whatever its frequency, so the detector sees each distinct
            // value once.
            samples.add(new DistinctValue(value, 1));
        }
        Map<Object, Boolean> detected = LocalSemanticsDetectionService.INSTANCE.label(
                new Field(null, semanticsType, null, samples), semanticRole.getId());
        // A null answer from the detector is reported as an unknown role id instead of being
        // returned.
        if (detected == null) {
            throw new IllegalArgumentException("Unknown data role: " + semanticRole.getId());
        }
        Map<Object, Boolean> labels = new HashMap<>();
        // The detector's map is keyed by the converted value, so each original value is looked up
        // by its converted form. A missing or null answer counts as false, so every distinct
        // non-null input gets an entry.
        valuesByDomain.forEach((domain, value) ->
                labels.put(domain, Boolean.TRUE.equals(detected.get(ValueUtils.getValue(value)))));
        return labels;
    }

    @Override
    public void labelBins(SemanticRole semanticRole, List<Bin> bins, String dataType) {
        // Start values may repeat or be null; label collapses the repeats into one entry.
        Object[] domains = bins.stream().map(Bin::getStartValue).toArray();
        Map<Object, Boolean> labels = label(semanticRole, domains, dataType);
        for (Bin bin : bins) {
            Boolean valid = labels.get(bin.getStartValue());
            // A null start value has no label, so its bin keeps its earlier flag.
            if (valid != null) {
                bin.setHasSemanticRole(valid);
            }
        }
    }

    private static DataType toSemanticsType(String dataType) {
        // "real" maps to FLOAT and "integer" to INT; null and any unlisted name, such as "string",
        // map to STRING.
        if (dataType == null) {
            return DataType.STRING;
        }
        switch (dataType) {
            case "boolean":
                return DataType.BOOL;
            case "integer":
                return DataType.INT;
            case "real":
                return DataType.FLOAT;
            case "date":
                return DataType.DATE;
            case "datetime":
                return DataType.DATETIME;
            default:
                return DataType.STRING;
        }
    }
}
