/*
 * Builds a small table from fields with value counts, runs AugmentedDataPrepImpl with a task
 * descriptor, waits for its tasks, and checks the suggestions it returns. Each field is shaped to
 * trigger exactly one suggestion: mostly null, padded strings, unique ids, email-like values, and
 * three year-named real columns for a pivot.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.AnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.SuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.TableSuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.loom.augmenteddataprep.api.outputs.ADPResult;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.ColumnLevelSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.PivotRecommendationSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.SemanticRoleSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AugmentedDataPrepImplTest {

    /**
     * valueCounts alternates a value and its count, and the pairs keep their order in a
     * LinkedHashMap; any Number type works as a count, and an odd length throws at i + 1.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Comparable> Field<T> field(String name, ADPDataType type, Object... valueCounts) {
        Map<Value<T>, Long> counts = new LinkedHashMap<>();
        for (int i = 0; i < valueCounts.length; i += 2) {
            counts.put(new Value<>((T) valueCounts[i]), ((Number) valueCounts[i + 1]).longValue());
        }
        return new Field<>(name, type, null, counts, null);
    }

    private static Table table() {
        Table table = new Table("people");
        // 18 of the 20 values are null, which is meant to draw the null-column suggestion.
        table.addField(field("notes", ADPDataType.STRING, null, 18L, "x", 1L, "y", 1L));
        // Two of the three values carry leading or trailing spaces, which is meant to draw the
        // trim suggestion.
        table.addField(field("city", ADPDataType.STRING, "  Seattle ", 5L, "Portland", 10L, "Boise  ", 5L));
        // 25 pairs of value and count: the ids 1 to 25 each appear once.
        Object[] ids = new Object[50];
        for (int i = 0; i < 25; i++) {
            ids[2 * i] = (long) i + 1;
            ids[2 * i + 1] = 1L;
        }
        // A cardinality of 25 with 25 values and no nulls matches the table's 25 rows, so every id
        // is distinct.
        table.addField(field("id", ADPDataType.INTEGER, ids).withCardinality(25).withTotalValueCount(25L).withNullValueCount(0L));
        // 5 of the 6 values are email addresses (3 + 2) and "n/a" is the odd one out.
        table.addField(field("contact", ADPDataType.STRING, "ann@example.com", 3L, "bob@example.org", 2L, "n/a", 1L));
        // Three real columns named by year, each with a single value, are meant to produce a pivot
        // recommendation.
        for (String year : List.of("2019", "2020", "2021")) {
            table.addField(field(year, ADPDataType.REAL, 1.0, 1L));
        }
        return table.withRowCount(25L);
    }

    private static List<Suggestion> run(AnalysisTaskDescriptor descriptor) {
        // Each run builds a fresh table and a fresh implementation, so the two runs in the test
        // share no state.
        AugmentedDataPrepImpl adp = new AugmentedDataPrepImpl(null, descriptor, table(), 10000L);
        adp.Run();
        // The results are read only after every task is done, so the analysis is complete when
        // they are checked.
        adp.waitForAllTasksComplete();
        ADPResult result = adp.getResults();
        assertTrue(result.isAnalysisComplete());
        // Errors are recorded instead of stopping the run, so this check is what makes a failed
        // analyzer fail the test.
        assertEquals(List.of(), result.getErrorInfo().getExceptions());
        return ((SuggestionAnalysisResult) result.getResult()).getSuggestions();
    }

    @Test
    void suggestsNullTrimUniqueRoleAndPivot() {
        List<Suggestion> suggestions = run(new SuggestionAnalysisTaskDescriptor(Set.of("run unique columns")));
        // Class and column names are gathered into a sorted set, so the order of the suggestions
        // does not matter; the cast assumes every suggestion is column-level.
        Set<String> kinds = suggestions.stream()
                .map(s -> s.getClass().getSimpleName() + ":" + ((ColumnLevelSuggestion) s).getColumnName())
                .collect(Collectors.toCollection(TreeSet::new));
        assertEquals(new TreeSet<>(List.of("NullColumnSuggestion:notes", "TrimSpacesSuggestion:city",
                "UniqueColumnSuggestion:id", "SemanticRoleSuggestion:contact")), kinds);

        SemanticRoleSuggestion email = suggestions.stream().filter(s -> s instanceof SemanticRoleSuggestion)
                .map(s -> (SemanticRoleSuggestion) s).findFirst().orElseThrow();
        assertEquals("Email Address", email.getSemanticRole().getName());
        // The confidence weighs values by their counts: (3 + 2) / (3 + 2 + 1) = 5/6.
        assertEquals(5.0 / 6.0, email.getConfidence(), 1e-9);
        assertEquals(List.of("n/a"), Arrays.asList(email.getInvalidSampleValues()));

        // The table-level descriptor yields only the pivot, not the column suggestions above.
        List<Suggestion> tableSuggestions = run(new TableSuggestionAnalysisTaskDescriptor());
        assertEquals(1, tableSuggestions.size());
        PivotRecommendationSuggestion pivot = (PivotRecommendationSuggestion) tableSuggestions.get(0);
        assertEquals("years", pivot.getWildCard());
        assertEquals(List.of("2019", "2020", "2021"),
                pivot.getAffectedFields().stream().map(Field::getName).collect(Collectors.toList()));
    }
}
