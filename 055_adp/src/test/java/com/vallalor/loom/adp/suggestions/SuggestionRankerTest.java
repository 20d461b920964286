/*
 * Tests SuggestionRanker with a limit of 2 directly on a hand-built result, without running any
 * analyzer. The expected output shows the ordering: a preferred kind comes first even at lower
 * confidence, suggestions of the same kind go by higher confidence, and only the first two per
 * field are kept.
 */
package com.vallalor.loom.adp.suggestions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.FilterInvalidAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SuggestionRankerTest {

    @Test
    void ranksEachColumnByKindThenConfidenceAndKeepsTheTopTwo() {
        Map<String, List<AdpSuggestion>> fields = new HashMap<>();
        // By confidence alone, Trim Spaces at 0.9 would come first; the expected output instead
        // holds both Assign Data Role entries, with 0.8 ahead of 0.4.
        fields.put("contact", List.of(
                new MaestroTrimSpacesSuggestion(0.9, List.of(), List.of()),
                new FilterInvalidAction(0.5, List.of(), List.of()),
                new MaestroSemanticRoleSuggestion("builtin:url", "URL", 0.4, List.of(), List.of()),
                new MaestroSemanticRoleSuggestion("builtin:email", "Email Address", 0.8, List.of(), List.of())));
        // Create Spatial Point has a null confidence yet ranks above Remove Null Field at 0.95.
        fields.put("lat", List.of(
                new MaestroNullColumnSuggestion(0.95, List.of(), List.of()),
                new MaestroMakePointSuggestion("lat", "lon")));

        Suggestions ranked = new SuggestionRanker(2)
                .rank(new AdpSuggestionAnalysisResult(new Suggestions(fields, new HashMap<>(), new HashMap<>())))
                .getResult();

        assertEquals(List.of("Assign Data Role:0.8", "Assign Data Role:0.4"), describe(ranked.fieldSuggestions.get("contact")));
        assertEquals(List.of("Create Spatial Point:null", "Remove Null Field:0.95"), describe(ranked.fieldSuggestions.get("lat")));
    }

    /**
     * Formats each suggestion as name:confidence, so a null confidence prints as "null".
     */
    private static List<String> describe(List<AdpSuggestion> suggestions) {
        return suggestions.stream().map(s -> s.getName() + ":" + s.getConfidence()).collect(Collectors.toList());
    }
}
