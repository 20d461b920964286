/*
 * Works in two steps. A factory sorts each role column's values into valid and invalid counts,
 * either by asking a SemanticValueLabelerImpl about sampled values or by reading labels from
 * binning results. run then turns every column that has invalid values into three cleaning
 * actions. All work happens synchronously in run, so waitForComplete does nothing, cancel always
 * reports true, and getAnalysisResults returns null until run has been called.
 */
package com.vallalor.loom.adp.analyzers;

import com.vallalor.loom.adp.labelling.SemanticValueLabelerImpl;
import com.vallalor.loom.adp.suggestions.AdpSuggestion;
import com.vallalor.loom.adp.suggestions.AdpSuggestionAnalysisResult;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.Suggestions;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.FilterInvalidAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToKnownDomainAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToNullAction;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.DomainCount;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.adp.utils.MaestroAdpHelpers;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flow editor's own suggestions: for each column with a data role that has values invalid for
 * the role, the cleaning actions (filter them out, make them null, remap them to a known value),
 * with the share of invalid rows as confidence.
 */
public class MaestroSuggestionAnalyzer implements MaestroAdpAnalyzer<MaestroAdpSuggestionResult>
{
    /** Per column name: valid and invalid values with their row counts. */
    private final Map<String, Map<Object, Long>> validValues;
    /**
     * Only columns present here get suggestions; a column with only valid values has no entry and
     * gets none.
     */
    private final Map<String, Map<Object, Long>> invalidValues;
    /**
     * Set by run and replaced on each call.
     */
    private MaestroAdpSuggestionResult results;

    /**
     * Package-private; callers outside the package go through the two factories.
     */
    MaestroSuggestionAnalyzer(Map<String, Map<Object, Long>> validValues, Map<String, Map<Object, Long>> invalidValues)
    {
        this.validValues = validValues;
        this.invalidValues = invalidValues;
    }

    /** Labels each role column's sampled values as valid or invalid for its role. */
    public static MaestroSuggestionAnalyzer createFromNodeSignature(SuggestionFilter filter, NodeSignature nodeSignature,
                                                                    VizportalAdaptor vizportalAdaptor)
    {
        Map<String, Map<Object, Long>> valid = new HashMap<>();
        Map<String, Map<Object, Long>> invalid = new HashMap<>();
        SemanticValueLabelerImpl labeler = new SemanticValueLabelerImpl(vizportalAdaptor);
        for (Map.Entry<OutputField, ColumnSignature> column : nodeSignature.getColumns().entrySet())
        {
            OutputField field = column.getKey();
            // Columns without a field or a semantic role are skipped, because only role columns
            // can be checked.
            if (field == null || field.semanticRole == null)
                continue;
            Map<Object, Long> counts = new HashMap<>();
            for (DomainCount domainCount : column.getValue().getSampleDomainCounts())
            {
                // Null domains are dropped and repeated domains are summed: samples CA 3, CA 2 and
                // null 4 give CA 5.
                if (domainCount.domain != null)
                    counts.merge(domainCount.domain, domainCount.count, Long::sum);
            }
            Map<Object, Boolean> labels;
            try
            {
                labels = labeler.label(field.semanticRole, counts.keySet().toArray(), field.datatype);
            }
            catch (IllegalArgumentException unknownRole)
            {
                // A role the labeler does not know gives no cleaning suggestions.
                continue;
            }
            // Only a label of TRUE counts as valid; FALSE or a missing label sends the value to
            // invalid. Both maps are keyed by field name, so a column appears in invalid only when
            // at least one value failed.
            counts.forEach((value, count) ->
                (Boolean.TRUE.equals(labels.get(value)) ? valid : invalid)
                    .computeIfAbsent(field.name, k -> new HashMap<>()).put(value, count));
        }
        return new MaestroSuggestionAnalyzer(valid, invalid);
    }

    /** Reads the labels the binning analyzers put on the bins of each role column. */
    public static MaestroSuggestionAnalyzer createFromBinningResults(SuggestionFilter filter, Schema schema,
                                                                     Map<String, BinningResult> binningResults)
    {
        Map<String, Map<Object, Long>> valid = new HashMap<>();
        Map<String, Map<Object, Long>> invalid = new HashMap<>();
        for (OutputField field : schema.columnSchema)
        {
            // Binning results are looked up by column name. A column with no role, no result or no
            // bins is skipped.
            BinningResult result = binningResults.get(field.name);
            if (field.semanticRole == null || result == null || result.getBins() == null)
                continue;
            // The invalid start values are computed once per column and matched with equals
            // through contains.
            List<Object> invalidBins = MaestroAdpHelpers.getInvalidValuesFromBinningResults(result.getBins());
            for (Bin bin : result.getBins())
            {
                // Bins without a start value are skipped. Bins are keyed by start value, so a
                // later bin with the same start value replaces the earlier count.
                if (bin.getStartValue() == null)
                    continue;
                (invalidBins.contains(bin.getStartValue()) ? invalid : valid)
                    .computeIfAbsent(field.name, k -> new HashMap<>()).put(bin.getStartValue(), bin.getCount());
            }
        }
        return new MaestroSuggestionAnalyzer(valid, invalid);
    }

    @Override
    public void run()
    {
        Map<String, List<AdpSuggestion>> fields = new HashMap<>();
        // Only columns with invalid values are visited; each looks up its valid counts and
        // defaults to none.
        invalidValues.forEach((column, invalid) -> {
            Map<Object, Long> valid = validValues.getOrDefault(column, new HashMap<>());
            long invalidRows = invalid.values().stream().mapToLong(Long::longValue).sum();
            long validRows = valid.values().stream().mapToLong(Long::longValue).sum();
            // Share of invalid rows: 5 invalid and 15 valid rows give 0.25, and with no valid rows
            // the share is 1.0.
            double confidence = (double) invalidRows / (double) (invalidRows + validRows);
            // The value sets become sample lists that all three actions of the column share.
            List<Object> validSamples = new ArrayList<>(valid.keySet());
            List<Object> invalidSamples = new ArrayList<>(invalid.keySet());
            List<AdpSuggestion> actions = new ArrayList<>();
            // The three actions are listed in the order filter, null, remap, each with the same
            // confidence.
            actions.add(new FilterInvalidAction(confidence, validSamples, invalidSamples));
            actions.add(new RemapInvalidToNullAction(confidence, validSamples, invalidSamples));
            actions.add(new RemapInvalidToKnownDomainAction(confidence, validSamples, invalidSamples));
            fields.put(column, actions);
        });
        // Always complete with no errors. The node and flow maps are empty because this analyzer
        // only suggests per column.
        results = new MaestroAdpSuggestionResult(true, new ArrayList<>(),
            new AdpSuggestionAnalysisResult(new Suggestions(fields, new HashMap<>(), new HashMap<>())));
    }

    @Override
    public boolean isAsyncAnalyzer()
    {
        return false;
    }

    @Override
    public void waitForComplete()
    {
    }

    @Override
    public MaestroAdpSuggestionResult getAnalysisResults()
    {
        return results;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        return true;
    }
}
