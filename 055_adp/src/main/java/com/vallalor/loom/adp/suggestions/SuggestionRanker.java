/*
 * Reorders and trims field suggestions column by column. Each column's suggestions with a
 * confidence are sorted from highest to lowest, and those without one are appended after them. The
 * combined list is then stably sorted by suggestion class using the priority list, and cut to
 * maxNumSuggestions. Node and flow suggestions pass through unchanged.
 */
package com.vallalor.loom.adp.suggestions;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.FilterInvalidAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToKnownDomainAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToNullAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SuggestionRanker {

    private final Integer maxNumSuggestions;
    /**
     * Earlier classes rank first. Comparing two different classes that are both absent from this
     * list throws IllegalArgumentException.
     */
    private final List<Class> fieldPriorityList =
            ImmutableList.<Class>of(
                    MaestroMakePointSuggestion.class,
                    MaestroValidateSpatialSuggestion.class,
                    MaestroSemanticRoleSuggestion.class,
                    MaestroWhitespaceRiverSuggestion.class,
                    MaestroTrimSpacesSuggestion.class,
                    RemapInvalidToKnownDomainAction.class,
                    FilterInvalidAction.class,
                    RemapInvalidToNullAction.class,
                    MaestroNullColumnSuggestion.class,
                    MaestroUniqueColumnSuggestion.class,
                    MaestroPivotSuggestion.class);

    public SuggestionRanker(Integer maxNumSuggestions){
        this.maxNumSuggestions = maxNumSuggestions;
    }

    /**
     * A null input returns null.
     */
    public AdpSuggestionAnalysisResult rank(AdpSuggestionAnalysisResult input){
        if (input == null) {
            return null;
        }

        Map<String, List<AdpSuggestion>> ret = new HashMap<>();

        for (Map.Entry<String, List<AdpSuggestion>> entry : input.getResult().fieldSuggestions.entrySet()) {
            String column = entry.getKey();
            List<AdpSuggestion> inputSuggestions = entry.getValue();
            List<AdpSuggestion> suggestionsWithConfidence = inputSuggestions.stream().filter(suggestion -> suggestion.getConfidence() != null).collect(Collectors.toList());
            // Every element here has a confidence, so compareTo cannot throw; reverseOrder puts
            // the highest confidence first.
            Collections.sort(suggestionsWithConfidence, Collections.reverseOrder());
            List<AdpSuggestion> retSuggestions = new ArrayList<>();
            if (suggestionsWithConfidence != null) {
                retSuggestions.addAll(suggestionsWithConfidence);
            }
            List<AdpSuggestion> suggestionsWithoutConfidence = inputSuggestions.stream().filter(suggestion -> suggestion.getConfidence() == null).collect(Collectors.toList());
            if (suggestionsWithoutConfidence != null) {
                retSuggestions.addAll(suggestionsWithoutConfidence);
            }

            // Collections.sort is stable, so suggestions of the same class keep the confidence
            // order built above. The first listed class found on either side decides the result.
            // For example, a make-point suggestion compared with a semantic-role suggestion
            // returns -1 on the first pass.
            Collections.sort(retSuggestions, new Comparator<AdpSuggestion>() {
                @Override
                public int compare(AdpSuggestion left, AdpSuggestion right) {
                    for (Class suggestionClass : fieldPriorityList) {
                        // Same class returns 0 at once, even when that class is not listed.
                        if (left.getClass() == right.getClass()) { return 0; }
                        if (left.getClass() == suggestionClass) { return -1; }
                        if (right.getClass() == suggestionClass) { return 1; }
                    }
                    //if we have gotten here there is a missing suggestion type from SuggestionRanker class
                    throw new IllegalArgumentException();
                }
            });

            // A null limit keeps every suggestion. With a limit of 2, a column holding three
            // suggestions keeps its first two after sorting.
            if (maxNumSuggestions != null) {
                retSuggestions = retSuggestions.stream().limit(maxNumSuggestions).collect(Collectors.toList());
            }
            // A column whose input list was empty still gets an entry, with an empty list.
            ret.put(column, retSuggestions);
        }
        return new AdpSuggestionAnalysisResult(new Suggestions(ret, input.getNode(), input.getFlow()));
    }
}
