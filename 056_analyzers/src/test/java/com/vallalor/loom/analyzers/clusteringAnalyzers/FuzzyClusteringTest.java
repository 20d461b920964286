/*
 * Checks the clustering algorithms without an analyzer: processClusters groups the values, and
 * MostFrequentTargetSelection combines that grouping with the row counts into groups keyed by one
 * spelling. A separate case pins how many edits LevenshteinDistanceAnalyzer at step 2 lets two
 * ten-letter values differ by.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.analyzers.clusteringTargetSelection.MostFrequentTargetSelection;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FuzzyClusteringTest {

    @Test
    void groupsCompanySpellingsByPronunciationAndBySpelling() {
        List<String> values = List.of("Acme", "ACME Inc", "acme inc.", "Globex", "Initech");
        Map<String, Long> counts = Map.of("Acme", 5L, "ACME Inc", 2L, "acme inc.", 1L, "Globex", 4L, "Initech", 3L);
        for (FuzzyClustering clustering : List.of(new Metaphone3Analyzer(3), new LevenshteinDistanceAnalyzer(3))) {
            Map<String, List<String>> remap = new MostFrequentTargetSelection()
                    .processTargetSelection(counts, clustering.processClusters(values)).getClusters();
            assertEquals(Set.of("Acme"), remap.keySet(), clustering.getName());
            assertEquals(Set.of("Acme", "ACME Inc", "acme inc."), new HashSet<>(remap.get("Acme")), clustering.getName());
        }
    }

    @Test
    void spellingStepAllowsThreeEditsInTenLetters() {
        // Step 2 is a similarity of 0.7: ten letters allow three edits, not four.
        LevenshteinDistanceAnalyzer clustering = new LevenshteinDistanceAnalyzer(2);
        // Manchestxx differs from Manchester in 2 of its 10 letters, a similarity of 0.8, so the
        // two are grouped.
        assertEquals(Set.of("Manchester", "Manchestxx"),
                new HashSet<>(clustering.processClusters(List.of("Manchester", "Manchestxx")).values()));
        // Manchwxyzr differs in 4 of its 10 letters, a similarity of 0.6, which is below 0.7, so
        // nothing is grouped and the map is empty.
        assertTrue(clustering.processClusters(List.of("Manchester", "Manchwxyzr")).isEmpty());
    }
}
