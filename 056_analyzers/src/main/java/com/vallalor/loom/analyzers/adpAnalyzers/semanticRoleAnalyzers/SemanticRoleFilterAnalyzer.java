/*
 * Finds which distinct values of one field pass or fail semantic-role labelling. queryForAnalysis
 * rewrites the base model into a per-value row count. update reads the resulting Dimension column
 * and asks a SemanticValueLabeler to label each value against the role and data type. getResult
 * reports the values gathered so far. The set of matching values is the only mutable state, and no
 * method here empties it.
 */
package com.vallalor.loom.analyzers.adpAnalyzers.semanticRoleAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.adp.labelling.SemanticValueLabeler;
import com.vallalor.loom.adp.labelling.SemanticValueLabelerImpl;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.SemanticRoleFilterResult;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class SemanticRoleFilterAnalyzer implements Analyzer<SemanticRoleFilterResult> {
    private static final String NAME = "SemanticRoleFilterAnalyzer";
    /**
     * Appended to the field name to name the aggregation endpoint, so a field Region yields the
     * endpoint name "Region Semantic Filter".
     */
    private static final String ENDPOINT_NAME = " Semantic Filter";

    private final String fieldName;
    private final String dataType;
    private final SemanticRole semanticRole;
    private final SemanticValueLabeler semanticValueLabeler;
    private final boolean isValid;
    private final ExpressionCompiler compiler;

    /**
     * Values are stored as strings, so the number 1 and the text "1" count as one entry.
     */
    private final Set<Object> filteredDomains = new HashSet<>();

    public SemanticRoleFilterAnalyzer(@Nonnull String fieldName,
                                      @Nonnull String dataType,
                                      @Nonnull SemanticRole semanticRole,
                                      boolean isValid,
                                      @Nonnull ExpressionCompiler compiler,
                                      VizportalAdaptor vizportalAdaptor) {
        this.fieldName = fieldName;
        this.dataType = dataType;
        this.semanticRole = semanticRole;
        this.semanticValueLabeler = new SemanticValueLabelerImpl(vizportalAdaptor);
        this.isValid = isValid;
        this.compiler = compiler;
    }


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        base.getEntity();
        OutputEndpoint endpoint = OutputEndpoint.of(fieldName + ENDPOINT_NAME);
        String nameAsExpression = LogicalField.nameToExpression(fieldName);
        // The aggregation groups by the field under the output name Dimension and counts rows as
        // Measure. update looks up the Dimension column by that exact name, so the two must stay
        // in step.
        Map<String, String> dimension = ImmutableMap.of("Dimension", nameAsExpression);
        Map<String, String> measure = ImmutableMap.of("Measure", "COUNT(1)");
        try {
            Entity aggregationEntity = EntityTransformer.addAggregation(endpoint, base.getEntity(), compiler,
                                                      dimension, measure);
            CalculatedEntityBuilder builder = CalculatedEntity.assureCalculatedBuilder(aggregationEntity);
            return new LogicalModel(builder.build());

        } catch (Exception ex) {
            throw new RuntimeException("Failed to select domain values");
        }

    }

    /**
     * No per-partition state is reset, so every partition adds into the same filteredDomains set.
     */
    @Override
    public void startPartition(LogicalModel partitioned) {
    }

    // Collects the domain values whose semantic validity matches isValid.
    @Override
    public void update(AbstractColumnProvider[] columns) {
        AbstractColumnProvider domainValueProvider = ProviderUtils.findColumn("Dimension", columns);
        // A batch without a Dimension column contributes nothing.
        if (domainValueProvider == null) return;

        // Copies every row's cell into one array, so the labeler receives the whole batch in a
        // single call.
        Object[] domains = new Object[domainValueProvider.getSize()];
        for (int row = 0; row < domainValueProvider.getSize(); row++) {
            domains[row] = ColumnProviderHelpers.getValueFromRowIndex(domainValueProvider, row);
        }
        // Only values present as keys in the returned map are considered. A value the labeler
        // leaves out is neither kept nor rejected.
        Map<Object, Boolean> labeled = semanticValueLabeler.label(semanticRole, domains, dataType);
        labeled.forEach((domain, domainValid) -> {
            // With isValid true the values labeled valid are kept, and with false the invalid
            // ones. For example, labels {A: true, B: false} keep A in the first case and B in the
            // second. A null verdict would throw when unboxed.
            if (domainValid.booleanValue() == isValid) {
                filteredDomains.add(String.valueOf(domain));
            }
        });
    }
    
    @Override
    public AnalysisResult getResult() {

        // Reports everything gathered by all update calls on this instance, with the constant 1 as
        // the first argument.
        return new SemanticRoleFilterResult(1, filteredDomains);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    /**
     * Leaves filteredDomains untouched, so a reused instance still reports earlier values.
     */
    @Override
    public void clear() {

    }
}
