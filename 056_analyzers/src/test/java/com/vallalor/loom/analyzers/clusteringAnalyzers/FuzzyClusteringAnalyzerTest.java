/*
 * Runs the fuzzy clustering analyzer with the Metaphone3 and LevenshteinDistance algorithms at
 * threshold 3 on a company column. It checks that the query asks for a Dimension and a Measure
 * field. It then feeds five spellings with their row counts plus a null row and expects a single
 * group.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.ClusteringResult;
import com.vallalor.loom.analyzers.api.FuzzyClusteringAlgorithmType;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Grouping a column's spellings of one name, as the clean step's "group values" asks for them. */
class FuzzyClusteringAnalyzerTest {

    @Test
    void groupsOneCompanyBySoundAndBySpelling() {
        Entity customers = AnalyzerRuns.table("customers", "company", "string");
        for (FuzzyClusteringAlgorithmType type : List.of(FuzzyClusteringAlgorithmType.Metaphone3,
                FuzzyClusteringAlgorithmType.LevenshteinDistance)) {
            Analyzer analyzer = AnalyzerRuns.create(new ClusteringAnalyzerRegister(),
                    new FuzzyClusteringContext("company", type, 3), customers, "company");
            // The query: one row per distinct company with its row count.
            CalculatedEntity query = (CalculatedEntity) AnalyzerRuns.query(analyzer, customers).getEntity();
            // The field order is compared too, as List.copyOf keeps the key set's order.
            assertEquals(List.of("Dimension", "Measure"), List.copyOf(query.getFields().keySet()));

            // The engine's answer for 5 x "Acme", 2 x "ACME Inc", 1 x "acme inc.", 4 x "Globex", 3 x "Initech", 2 nulls.
            BitSet nulls = new BitSet();
            // Row 5 is the null company; its 2 rows belong to no group.
            nulls.set(5);
            analyzer.update(new AbstractColumnProvider[] {
                new StringColumnProvider("Dimension", "string", 6, nulls,
                        new String[] {"Acme", "ACME Inc", "acme inc.", "Globex", "Initech", null}, 0),
                new LongColumnProvider("Measure", "integer", 6, new BitSet(), new long[] {5, 2, 1, 4, 3, 2}, 0)});

            ClusteringResult result = (ClusteringResult) analyzer.getResult();
            // Globex and Initech, with no close spelling or sound, form no group; the group's key
            // Acme is also the spelling with the most rows, 5 against 2 and 1; type.name() shows
            // which algorithm failed.
            assertEquals(Set.of("Acme"), result.getClusters().keySet(), type.name());
            assertEquals(Set.of("Acme", "ACME Inc", "acme inc."), new HashSet<>(result.getClusters().get("Acme")), type.name());
        }
    }
}
