/*
 * Wraps one AugmentedDataPrepImpl engine built from a table and a task descriptor. The factories
 * build the table from a node signature's samples or from a schema and its binning results, and
 * both ask for field suggestions. run, waitForComplete and cancel pass straight to the engine.
 * getAnalysisResults can be called at any time and converts whatever the engine holds by then,
 * sorting each known suggestion type into column-keyed or table-keyed lists. The flow map of the
 * result is always empty.
 */
package com.vallalor.loom.adp.analyzers;

import com.vallalor.loom.adp.suggestions.AdpSuggestion;
import com.vallalor.loom.adp.suggestions.AdpSuggestionAnalysisResult;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.MaestroNullColumnSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroPivotSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroSemanticRoleSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroTrimSpacesSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroUniqueColumnSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroWhitespaceRiverSuggestion;
import com.vallalor.loom.adp.suggestions.Suggestions;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.adp.utils.MaestroAdpHelpers;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.AnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.SuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.api.outputs.ADPResult;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.NullColumnSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.PivotRecommendationSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.SemanticRoleSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.TrimSpacesSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.UniqueColumnSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.WhitespaceRiverSuggestion;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.augmenteddataprep.runtime.AugmentedDataPrepImpl;
import com.vallalor.loom.lang.api.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the suggestion engine (058) over a table made from the column samples and turns its
 * suggestions into the flow editor's suggestions: column suggestions by column name, table
 * suggestions (pivots) under the node.
 */
public class AdpSuggestionAnalyzer implements MaestroAdpAnalyzer<MaestroAdpSuggestionResult>
{
    /**
     * Timeout in milliseconds (60 seconds) handed to the engine.
     */
    private static final long TIMEOUT_MILLIS = 60_000L;

    /**
     * Created in the constructor and owned by this analyzer; every lifecycle call goes to it.
     */
    private final AugmentedDataPrepImpl adp;

    /**
     * Protected so subclasses such as the node analyzer can pass their own descriptor.
     */
    protected AdpSuggestionAnalyzer(Table table, AnalysisTaskDescriptor descriptor, AsyncRunner asyncRunner)
    {
        this.adp = new AugmentedDataPrepImpl(asyncRunner, descriptor, table, TIMEOUT_MILLIS);
    }

    public static AdpSuggestionAnalyzer createFromNodeSignature(SuggestionFilter filter, NodeSignature nodeSignature,
                                                                AsyncRunner asyncRunner)
    {
        return new AdpSuggestionAnalyzer(MaestroAdpHelpers.createAdpTableFromNodeSignature(nodeSignature),
            fieldSuggestions(), asyncRunner);
    }

    public static AdpSuggestionAnalyzer createFromBinningResults(SuggestionFilter filter, Schema schema,
                                                                 Map<String, BinningResult> binningResults,
                                                                 AsyncRunner asyncRunner)
    {
        // Uses the same field-suggestion descriptor as createFromNodeSignature; only the source of
        // the table differs.
        return new AdpSuggestionAnalyzer(MaestroAdpHelpers.createAdpTableFromBins(schema.columnSchema, binningResults),
            fieldSuggestions(), asyncRunner);
    }

    private static AnalysisTaskDescriptor fieldSuggestions()
    {
        // Builds a fresh descriptor for each analyzer, with a one-element immutable option set.
        return new SuggestionAnalysisTaskDescriptor(Set.of("run unique columns"));
    }

    @Override
    public void run()
    {
        adp.Run();
    }

    @Override
    public boolean isAsyncAnalyzer()
    {
        // Always true, so MaestroAdpAnalysisTaskBase.waitForComplete blocks on this engine.
        return true;
    }

    @Override
    public void waitForComplete()
    {
        adp.waitForAllTasksComplete();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        return adp.cancel(mayInterruptIfRunning);
    }

    /** Null until run; the suggestions found so far otherwise. */
    @Override
    public MaestroAdpSuggestionResult getAnalysisResults()
    {
        ADPResult result = adp.getResults();
        if (result == null)
            return null;
        Map<String, List<AdpSuggestion>> fields = new HashMap<>();
        Map<String, List<AdpSuggestion>> node = new HashMap<>();
        // A result of another type leaves both maps empty, yet a non-null result with the engine's
        // completeness and errors is still returned.
        if (result.getResult() instanceof SuggestionAnalysisResult)
        {
            for (Suggestion suggestion : ((SuggestionAnalysisResult) result.getResult()).getSuggestions())
                convert(suggestion, fields, node);
        }
        // The engine's exceptions are copied into a new list, so the returned result owns its own
        // error list.
        return new MaestroAdpSuggestionResult(result.isAnalysisComplete(),
            new ArrayList<>(result.getErrorInfo().getExceptions()),
            new AdpSuggestionAnalysisResult(new Suggestions(fields, node, new HashMap<>())));
    }

    private static void convert(Suggestion suggestion, Map<String, List<AdpSuggestion>> fields,
                                Map<String, List<AdpSuggestion>> node)
    {
        // Confidence is read once for every type. Suggestion types not matched below are dropped
        // without error.
        double confidence = suggestion.getConfidence();
        if (suggestion instanceof NullColumnSuggestion)
        {
            NullColumnSuggestion s = (NullColumnSuggestion) suggestion;
            // Null-column suggestions carry the valid samples and an empty invalid list;
            // trim-spaces suggestions below do the reverse.
            add(fields, s.getColumnName(), new MaestroNullColumnSuggestion(confidence,
                list(s.getValidSampleValues()), new ArrayList<>()));
        }
        else if (suggestion instanceof TrimSpacesSuggestion)
        {
            TrimSpacesSuggestion s = (TrimSpacesSuggestion) suggestion;
            add(fields, s.getColumnName(), new MaestroTrimSpacesSuggestion(confidence, new ArrayList<>(),
                list(s.getInvalidSampleValues())));
        }
        else if (suggestion instanceof UniqueColumnSuggestion)
        {
            UniqueColumnSuggestion s = (UniqueColumnSuggestion) suggestion;
            // Unique-column suggestions carry only the confidence, with both sample lists empty.
            add(fields, s.getColumnName(), new MaestroUniqueColumnSuggestion(confidence, new ArrayList<>(),
                new ArrayList<>()));
        }
        else if (suggestion instanceof SemanticRoleSuggestion)
        {
            SemanticRoleSuggestion s = (SemanticRoleSuggestion) suggestion;
            // The semantic role's id and name are passed first, ahead of the confidence and both
            // sample lists.
            add(fields, s.getColumnName(), new MaestroSemanticRoleSuggestion(s.getSemanticRole().getId(),
                s.getSemanticRole().getName(), confidence, list(s.getValidSampleValues()),
                list(s.getInvalidSampleValues())));
        }
        else if (suggestion instanceof WhitespaceRiverSuggestion)
        {
            WhitespaceRiverSuggestion s = (WhitespaceRiverSuggestion) suggestion;
            // Split indices are passed through unchanged, together with both sample lists.
            add(fields, s.getColumnName(), new MaestroWhitespaceRiverSuggestion(s.getSplitIndices(), confidence,
                list(s.getValidSampleValues()), list(s.getInvalidSampleValues())));
        }
        else if (suggestion instanceof PivotRecommendationSuggestion)
        {
            PivotRecommendationSuggestion s = (PivotRecommendationSuggestion) suggestion;
            List<String> pivotFields = new ArrayList<>();
            // Only the names of the affected fields are kept.
            for (Field<?> field : s.getAffectedFields())
                pivotFields.add(field.getName());
            // Pivots go into the node map keyed by table name, not into the column map. They carry
            // the wildcard and empty sample lists.
            add(node, s.getTableName(), new MaestroPivotSuggestion(s.getWildCard(), pivotFields, confidence,
                new ArrayList<>(), new ArrayList<>()));
        }
    }

    private static void add(Map<String, List<AdpSuggestion>> into, String key, AdpSuggestion suggestion)
    {
        // Several suggestions for one column accumulate in insertion order. A null-column and a
        // trim-spaces suggestion on column a give a's list two entries.
        into.computeIfAbsent(key, k -> new ArrayList<>()).add(suggestion);
    }

    private static List<Object> list(Object[] values)
    {
        // A null array gives an empty list; otherwise the values are copied into a new mutable
        // ArrayList.
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }
}
