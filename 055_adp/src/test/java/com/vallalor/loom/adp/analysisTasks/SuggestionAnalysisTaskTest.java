/*
 * Runs SuggestionAnalysisTask end to end on a hand-built NodeSignature for a node "people" with 25
 * rows and checks which suggestion names come out for each field and for the node. Each column is
 * built to draw a particular suggestion, as the assertions show: a mostly-null field, padded city
 * names, distinct ids, an email column with one bad value, three year-named columns and a
 * Latitude/Longitude pair. The task runs first with ALL scope, then again with NODE scope on a
 * fresh signature.
 */
package com.vallalor.loom.adp.analysisTasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.adp.suggestions.AdpSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.Suggestions;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.DomainCount;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionScope;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.api.OutputField;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SuggestionAnalysisTaskTest {

    /**
     * The node's row count; the id column gets exactly this many distinct values, one row each.
     */
    private static final long ROWS = 25;

    /**
     * Only name, type and role vary between the test's fields; the other constructor arguments are
     * fixed.
     */
    private static OutputField field(String name, String type, SemanticRole role) {
        return new OutputField(name, type, null, name, "people", true, 0, role, null, false, null, false);
    }

    /**
     * valueCounts alternates value and count, so column(0L, "a", 2L, "b", 3L) has two samples,
     * cardinality 2 and nullCount 0. Counts may be any Number and are widened to long.
     */
    private static ColumnSignature column(Long nulls, Object... valueCounts) {
        ColumnSignature signature = ColumnSignature.createEmpty();
        long distinct = 0;
        for (int i = 0; i < valueCounts.length; i += 2) {
            signature.getSampleDomainCounts().add(new DomainCount(valueCounts[i], ((Number) valueCounts[i + 1]).longValue()));
            // A null value is sampled with its count but not counted as distinct, so notes below
            // gets cardinality 2.
            distinct += valueCounts[i] == null ? 0 : 1;
        }
        signature.setCardinality(distinct);
        signature.setNullCount(nulls);
        return signature;
    }

    private static NodeSignature people() {
        Map<OutputField, ColumnSignature> columns = new LinkedHashMap<>();
        // 18 of 25 rows are null, and the two other values occur once each.
        columns.put(field("notes", "string", null), column(18L, null, 18L, "x", 1L, "y", 1L));
        // Two of the three values carry leading or trailing spaces, covering 10 of 20 rows.
        columns.put(field("city", "string", null), column(0L, "  Seattle ", 5L, "Portland", 10L, "Boise  ", 5L));
        // Pairs each of 1 through 25 with count 1, so cardinality is 25, equal to ROWS, and there
        // are no nulls.
        Object[] ids = new Object[2 * (int) ROWS];
        for (int i = 0; i < ROWS; i++) {
            ids[2 * i] = (long) i + 1;
            ids[2 * i + 1] = 1L;
        }
        columns.put(field("id", "integer", null), column(0L, ids));
        // Given the email role up front, so only cleaning actions are expected for this field.
        columns.put(field("contact", "string", new SemanticRole("builtin:email", "Email Address")),
                column(0L, "ann@example.com", 3L, "bob@example.org", 2L, "n/a", 1L));
        // Three real columns named by years, which together draw the node-level pivot checked at
        // the end.
        for (String year : List.of("2019", "2020", "2021")) {
            columns.put(field(year, "real", null), column(0L, 1.0, 1L));
        }
        // The Latitude and Longitude pair, on which Create Spatial Point is expected under
        // Latitude.
        columns.put(field("Latitude", "real", null), column(0L, 47.6, 1L));
        columns.put(field("Longitude", "real", null), column(0L, -122.3, 1L));
        NodeSignature signature = new NodeSignature(ROWS, columns);
        // The node id becomes the key of the node suggestion map.
        signature.setNodeId("people");
        return signature;
    }

    @Test
    void ranksTheEngineAndCleaningSuggestionsAndAddsMakePoint() {
        // The flag is set before the task is built, and the Create Spatial Point assertion runs
        // with it on.
        FeatureFlags.initialize(Map.of("prepSpatialCalcs", true));
        SuggestionAnalysisTask task = new SuggestionAnalysisTask(new SuggestionFilter(SuggestionScope.ALL), people(), null, null);
        // Results are read only after waitForComplete returns.
        task.run();
        task.waitForComplete();
        MaestroAdpSuggestionResult result = task.getAnalysisResults();

        assertTrue(result.analysisComplete);
        assertEquals(List.of(), result.errors);
        Suggestions suggestions = result.getSuggestionResult().getResult();
        assertEquals(List.of("Remove Null Field"), names(suggestions.fieldSuggestions.get("notes")));
        assertEquals(List.of("Trim Spaces"), names(suggestions.fieldSuggestions.get("city")));
        assertEquals(List.of("Unique Identifier"), names(suggestions.fieldSuggestions.get("id")));
        // "contact" already has its role: of its three cleaning actions for "n/a" (1 row of 6) the
        // ranker keeps the first two.
        List<AdpSuggestion> contact = suggestions.fieldSuggestions.get("contact");
        assertEquals(List.of("Replace Invalid Values", "Filter Invalid Values"), names(contact));
        assertEquals(1.0 / 6.0, contact.get(0).getConfidence(), 1e-9);
        assertEquals(List.of("Create Spatial Point"), names(suggestions.fieldSuggestions.get("Latitude")));
        // With ALL scope, no node suggestion is expected; the map is present but empty.
        assertEquals(Map.of(), suggestions.node);

        // Node scope runs only the node analyzer: the year headers give a pivot of the node.
        SuggestionAnalysisTask nodeTask = new SuggestionAnalysisTask(new SuggestionFilter(SuggestionScope.NODE), people(), null, null);
        nodeTask.run();
        nodeTask.waitForComplete();
        Suggestions node = nodeTask.getAnalysisResults().getSuggestionResult().getResult();
        assertEquals(List.of("Pivot Columns to Rows"), names(node.node.get("people")));
        assertEquals(Map.of(), node.fieldSuggestions);
    }

    /**
     * Returns null for a missing field, so assertEquals reports the expected names against null
     * instead of throwing.
     */
    private static List<String> names(List<AdpSuggestion> suggestions) {
        return suggestions == null ? null : suggestions.stream().map(AdpSuggestion::getName).collect(Collectors.toList());
    }
}
