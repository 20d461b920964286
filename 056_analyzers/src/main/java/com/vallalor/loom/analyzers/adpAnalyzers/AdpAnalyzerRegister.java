/*
 * Registers the factories that turn an analysis request context into an Analyzer, keyed by the
 * context's class: a semantic-role filter context yields a single filter analyzer, and a
 * suggestion context yields a grouped suggestion analyzer. getStrategyMap exposes that map. For
 * suggestions, the filter's scope selects a list of creators from suggestionScopeAnalyzerMap. Each
 * creator is applied to the same two contexts, and the non-null results are wrapped in one
 * SuggestionAnalyzer that waits for all of its tasks.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionScope;
import com.vallalor.loom.analyzers.adpAnalyzers.semanticRoleAnalyzers.SemanticRoleFilterAnalyzer;
import com.vallalor.loom.analyzers.adpAnalyzers.semanticRoleAnalyzers.SemanticRoleFilterContext;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

public class AdpAnalyzerRegister implements AnalyzerRegister {

    /**
     * These creator fields must stay declared above CREATOR_MAP: static fields initialize in
     * textual order, and ImmutableMap.of throws on a null value, so moving them below the map
     * would fail class initialization.
     */
    private static BiFunction<SemanticRoleFilterContext, AnalysisContext, Analyzer>
            CREATE_SEMANTIC_ROLE_FILTER_ANALYZER = AdpAnalyzerRegister::createSemanticRoleFilterAnalyzer;
    private static BiFunction<SuggestionContext, AnalysisContext, Analyzer>
            CREATE_SUGGESTION_ANALYZER = AdpAnalyzerRegister::createSuggestionAnalyzer;

    /**
     * Keys are raw context classes and each value's first type argument is a wildcard, so a
     * function taken from this map has to be applied to a context of the class it is stored under.
     */
    private static final Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
        ImmutableMap.of(SemanticRoleFilterContext.class, CREATE_SEMANTIC_ROLE_FILTER_ANALYZER,
                        SuggestionContext.class, CREATE_SUGGESTION_ANALYZER);

    // Analyzers that leverage node level suggestion
    public static final List<BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase>>
            NODE_LEVEL_SUGGESTION_ANALYZERS =
                    Arrays.asList(SchemaOnlySuggestionAnalyzer::createAnalyzer);

    // Analyzers that leverage field level suggestion
    public static final List<BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase>>
            FIELD_LEVEL_SUGGESTION_ANALYZERS =
                    Arrays.asList(SamplingBasedSuggestionAnalyzer::createAnalyzer);

    // Analyzers that leverage a combination of node level and field level suggestion
    public static final List<BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase>>
            ALL_SUGGESTION_ANALYZERS = Stream.concat(NODE_LEVEL_SUGGESTION_ANALYZERS.stream(),
                    FIELD_LEVEL_SUGGESTION_ANALYZERS.stream())
                    .distinct().collect(Collectors.toList());

    // High level map that maps suggestion scope to the ADP suggestion analyzers that fall in the scope
    public static final Map<SuggestionScope,
            List<BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase>>>
            suggestionScopeAnalyzerMap = ImmutableMap.of(SuggestionScope.FIELD, FIELD_LEVEL_SUGGESTION_ANALYZERS,
            SuggestionScope.NODE, NODE_LEVEL_SUGGESTION_ANALYZERS,
            SuggestionScope.ALL, ALL_SUGGESTION_ANALYZERS);

    /**
     * Returns the same immutable map on every call, so no extra strategies can be registered
     * through it.
     */
    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * Builds a filter analyzer only for the field currently being looked up; the datatype comes
     * from that output field, while the name, role and validity come from the request context.
     */
    private static Analyzer createSemanticRoleFilterAnalyzer(@Nonnull SemanticRoleFilterContext context,
                                                             @Nonnull AnalysisContext analysisContext) {
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();

        //We should only return an analyzer if the field matches.
        if (outputField != null && outputField.name.equals(context.getFieldName())) {
            return new SemanticRoleFilterAnalyzer(context.getFieldName(), outputField.datatype,
                                                  context.getSemanticRole(), context.isValid(),
                                                  LoomCompiler.getFederationCompiler(),
                                                  analysisContext.getVizportalAdaptor());
        } else {
            // Null means no analyzer for this field, either because no output field is current or
            // because its name differs from the requested one.
            return null;
        }
    }

    private static Analyzer createSuggestionAnalyzer(@Nonnull SuggestionContext context,
                                                     @Nonnull AnalysisContext analysisContext) {
        List<SuggestionAnalyzerBase> analyzers = new ArrayList<SuggestionAnalyzerBase>();
        // The filter's scope picks the creator list: FIELD gives the sampling-based creator, NODE
        // the schema-only one, and ALL gives both, with the node-level creator first.
        SuggestionScope suggestionScope = context.getSuggestionFilter().suggestionScope;
        List<BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase>> analyzerCreators =
                suggestionScopeAnalyzerMap.get(suggestionScope);

        for (BiFunction<SuggestionContext, AnalysisContext, SuggestionAnalyzerBase> creator: analyzerCreators) {
            SuggestionAnalyzerBase suggestionAnalyzer =
                    creator.apply(context, analysisContext);
            // A creator may return null to opt out; such results are skipped, so the group can end
            // up with no analyzers.
            if (suggestionAnalyzer != null) {
                analyzers.add(suggestionAnalyzer);
            }
        }

        SuggestionAnalyzer suggestionAnalyzerGroup =
                new SuggestionAnalyzer(analyzers, context, analysisContext);
        // The group is told to wait until every task finishes before reporting.
        suggestionAnalyzerGroup.setWaitUntilAllTasksComplete(true);
        return suggestionAnalyzerGroup;
    }
}
