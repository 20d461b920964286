/*
 * Counts how often each distinct value of one field occurs and groups similar values into
 * clusters. queryForAnalysis requests a COUNT(1) aggregation per value with columns named
 * "Dimension" and "Measure", update copies each row into distinctDomainCount, and getResult
 * clusters the collected values. When the field's semantic role is custom or geographic and the
 * algorithm enables fuzzy matching, values are matched against that role's domain values from the
 * semantic service; otherwise the FuzzyClustering groups the values and the ClusterTargetSelection
 * builds the result from the clusters and counts.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.vallalor.loom.adp.labelling.SemanticValueLabeler;
import com.vallalor.loom.adp.labelling.SemanticValueLabelerImpl;
import com.vallalor.loom.analyzers.api.ClusteringResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.clusteringTargetSelection.ClusterTargetSelection;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.semanticservice.MaestroSemanticService;
import com.vallalor.loom.semanticservice.MaestroSemanticServiceFactory;
import com.vallalor.loom.semanticservice.apiWrappers.DataRoleUtils;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuzzyClusteringAnalyzer<T extends ClusteringResult> implements FinalResultAnalyzer<T> {
    protected final FuzzyClustering fuzzyClustering;
    protected final ClusterTargetSelection clusterTargetSelection;
    protected final String fieldName;
    protected final String dataType;
    protected final SemanticRole semanticRole;
    final ExpressionCompiler compiler;
    /**
     * Counts are keyed by each value's toString; the map grows across update calls, and neither
     * clear nor startPartition empties it.
     */
    protected final Map<String, Long> distinctDomainCount = new HashMap<>();
    private static final Logger logger = LoggerFactory.getLogger(FuzzyClusteringAnalyzer.class);
    private final SemanticValueLabeler semanticValueLabeler;
    private final VizportalAdaptor vizportalAdaptor;

    public FuzzyClusteringAnalyzer(@Nonnull String fieldName,
                                   @Nonnull String dataType,
                                   SemanticRole semanticRole,
                                   @Nonnull FuzzyClustering fuzzyClustering,
                                   @Nonnull ClusterTargetSelection clusterTargetSelection,
                                   @Nonnull ExpressionCompiler compiler,
                                   VizportalAdaptor vizportalAdaptor) {
        // Only fieldName and fuzzyClustering are checked at runtime; the other @Nonnull markers
        // are not enforced here.
        if (fieldName == null || fuzzyClustering == null) {
            throw new RuntimeException("Invalid fuzzy clustering type");
        }

        this.fieldName = fieldName;
        this.dataType = dataType;
        this.semanticRole = semanticRole;
        this.fuzzyClustering = fuzzyClustering;
        this.clusterTargetSelection = clusterTargetSelection;
        this.compiler = compiler;
        this.semanticValueLabeler = new SemanticValueLabelerImpl(vizportalAdaptor);
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public String getName() {
        return fuzzyClustering.getName();
    }

    @Override
    public void clear() {
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {

        // E.g. field "City" gives the endpoint "City Clustering".
        final OutputEndpoint endpoint = OutputEndpoint.of(fieldName + " Clustering");
        final String nameAsExpression = LogicalField.nameToExpression(fieldName);
        final Map<String, String> dimension = ImmutableMap.of("Dimension", nameAsExpression);
        // One row per distinct field value with its row count; update finds the columns by these
        // "Dimension" and "Measure" names.
        final Map<String, String> measure = ImmutableMap.of("Measure", String.format("COUNT(1)"));

        return AnalyzerHelpers.createAggregationLogicalModel(measure, dimension, compiler, base, endpoint);
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        AbstractColumnProvider domainValueProvider = ProviderUtils.findColumn("Dimension", columns);
        // The count column is cast to LongColumnProvider, so the aggregate must come back as
        // longs; both columns come from one aggregation, so row indexes line up.
        LongColumnProvider countProvider = (LongColumnProvider) ProviderUtils.findColumn("Measure", columns);
        for (int row = 0; row < domainValueProvider.getSize(); row++) {
            Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(domainValueProvider, row);
            Long count = (Long) ColumnProviderHelpers.getValueFromRowIndex(countProvider, row);

            // Null values are skipped, and put replaces, so two values with the same string form
            // keep only the count seen last.
            if (cellValue != null) {
                distinctDomainCount.put(cellValue.toString(), count);
            }

        }
    }

    @Override
    public ClusteringResult getResult() {
        // Matching against the role's own values happens only when a semantic role is set, the
        // algorithm enables fuzzy matching and the role is custom or geographic.
        if (semanticRole != null && fuzzyClustering.isFuzzyMatchEnabled()) {
            final boolean isSemanticRoleCustom = DataRoleUtils.isCustomSemanticRole(semanticRole);

            if (isSemanticRoleCustom || DataRoleUtils.isGeographicSemanticRole(semanticRole, vizportalAdaptor)) {
                return new ClusteringResult(1L, getFuzzyMatchResult(isSemanticRoleCustom));
            }
        }

        // Otherwise the algorithm clusters the distinct values, in HashMap order, and the target
        // selection uses the counts to build the result.
        return clusterTargetSelection.processTargetSelection(distinctDomainCount,
                fuzzyClustering.processClusters(new ArrayList<>(distinctDomainCount.keySet())));
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    private Map<String, List<String>> getFuzzyMatchResult(boolean isSemanticRoleCustom) {
        final MaestroSemanticService semanticService = MaestroSemanticServiceFactory.getMaestroSemanticService(vizportalAdaptor);
        final Map<String, List<String>> matchesMap = new ConcurrentHashMap<>();
        // Domain values arrive as sets grouped under keys; they are flattened into one set for
        // exact, case-sensitive membership tests.
        final Map<String, Set<String>> targetValues = semanticService.getDomainValues(semanticRole);

        final Set<String> allSemanticRoleDomains = targetValues.values().stream()
                .flatMap(values -> values.stream())
                .collect(Collectors.toSet());

        // Values of the field that appear in none of the role's sets.
        Set<String> invalidDomains = distinctDomainCount.keySet().parallelStream()
                .filter(key -> !allSemanticRoleDomains.contains(key))
                .collect(Collectors.toSet());

        // validDomains is the live keySet of distinctDomainCount, so removeAll also drops those
        // entries from the counts, e.g. {"Paris"=5, "Pariss"=1} with "Paris" in the role leaves
        // only "Paris"=5.
        final Set<String> validDomains = distinctDomainCount.keySet();
        validDomains.removeAll(invalidDomains);
        Multimap<String, String> clusterMappings = HashMultimap.create();

        // Only unmatched values go to the algorithm, with the role values flattened into a list as
        // targets; if every value matched, the mappings stay empty.
        if (invalidDomains.size() > 0) {
            clusterMappings = fuzzyClustering.processClusters(new ArrayList<>(invalidDomains),
                    targetValues.values().stream()
                            .flatMap(Collection::stream)
                            .collect(Collectors.toList()));
        }

        invalidDomains = null;
        Multimap<String, String> domainsToPrimaryKeyMappings;

        // For a geographic role, values are mapped to primary keys through
        // FuzzyClusteringAnalyzerUtils from both the matched values and the clusters; for a custom
        // role the clusters are used as they are.
        if (!isSemanticRoleCustom) {
            final Map<String, String> synonymToPrimaryMapping = FuzzyClusteringAnalyzerUtils.createSynonymToPrimaryMapping(targetValues);
            domainsToPrimaryKeyMappings = FuzzyClusteringAnalyzerUtils.getDomainsToPrimaryKeyMappings(validDomains, synonymToPrimaryMapping, clusterMappings);
        } else {
            domainsToPrimaryKeyMappings = clusterMappings;
        }

        // Keys are processed in parallel, which is why the results go into a ConcurrentHashMap.
        domainsToPrimaryKeyMappings.keySet().parallelStream().forEach(key -> {
            final Set<String> clusterValues = new HashSet<>(domainsToPrimaryKeyMappings.get(key));

            // A cluster is skipped when it holds only its key, ignoring case; otherwise the key
            // joins its own values, e.g. key "Seattle" with {"seattle"} is dropped, while
            // {"Seatle"} gives ["Seatle", "Seattle"] in set order.
            if (clusterValues.size() != 1 || !clusterValues.iterator().next().equalsIgnoreCase(key)) {
                clusterValues.add(key);
                matchesMap.put(key, new ArrayList<>(clusterValues));
            }
        });

        return matchesMap;
    }
}
