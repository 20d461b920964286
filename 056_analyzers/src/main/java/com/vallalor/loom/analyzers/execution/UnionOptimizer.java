package com.vallalor.loom.analyzers.execution;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.vallalor.loom.analyzers.api.runtime.AnalysisQueryExecutor;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Gathers queries that can be multiplexed into a union query.
 *
 */
public class UnionOptimizer
{
    /**
     * A random name, fixed for the life of the class in this JVM. It cannot collide with a real
     * column name, but it differs between runs, so it must not be persisted.
     */
    public static final String optimizationColumnName = UUID.randomUUID().toString();

    final AnalysisQueryExecutor queryExecutor;
    final List<CoordinatedAnalyzerTaskCreator> analyzers;

    final OutputEndpoint outputEndpoint;
    final ExpressionCompiler expressionCompiler;

    /**
     * UnionOptimizer constructor.
     *
     * @param queryExecutor         AnalysisQueryExecutor that actually runs the queries.
     * @param analyzers             The list of analyzers
     * @param outputEndpoint        Used to identify this TQL query when logging.
     */
    public UnionOptimizer(AnalysisQueryExecutor queryExecutor,
                          List<CoordinatedAnalyzerTaskCreator> analyzers,
                          OutputEndpoint outputEndpoint,
                          ExpressionCompiler expressionCompiler)
    {
        this.queryExecutor = queryExecutor;
        this.analyzers = analyzers;
        this.outputEndpoint = outputEndpoint;
        this.expressionCompiler = expressionCompiler;
    }

    /**
     * Helper method that returns a single string that represents the schema of the output
     * relation of the given logical model. It ignores column names. Only the column datatype
     * affects the string. It should serve as a quick way to tell if two different relations
     * are type aligned.
     */
    private static String schemaToString(LogicalModel logicalModel)
    {
        final Schema schema = SchemaGenerator.generate(logicalModel);
        // Joining a one-element array yields the collection's toString, such as "[Int, String]".
        // Column names are ignored but order counts: (a Int, b String) and (x Int, y String)
        // match, while (b String, a Int) does not.
        final String typeStr = StringUtils.join(new Collection[]{
            Collections2.transform(schema.columnSchema, (OutputField column) -> column.datatype)});
        return typeStr;
    }

    private static MultiplexedQuery multiplexQueries(List<QueryInfo> queryInfos)
    {
        final String unionColumnName = UnionOptimizer.optimizationColumnName;

        return null;
    }

    /**
     * Builds a list of ExecutionQueries which run the given list of analyzers over the data
     * referenced in model.
     */
    public static List<ExecutionQuery> doUnionOptimization(
        LogicalModel model,
        List<CoordinatedAnalyzerTaskCreator> analyzers,
        ExpressionCompiler expressionCompiler)
    {
        final List<ExecutionQuery> queriesToExecute = new ArrayList<>();

        // The queries are indexed by their string representation of the output type.
        final ArrayListMultimap<String, QueryInfo> typeSignaturesToQueryInfo =
            ArrayListMultimap.create();

        // Bucket the queries into those with the same type schemas.
        for (CoordinatedAnalyzerTaskCreator taskCreator: analyzers) {
            // Each analyzer gets its own query with no brushing-free model, and its partition
            // starts here before bucketing.
            final LogicalModel analysisModel = taskCreator.getAnalyzer().queryForAnalysis(model, null);
            taskCreator.getAnalyzer().startPartition(analysisModel);
            final String schemaString = schemaToString(analysisModel);
            // Within a bucket, ArrayListMultimap keeps insertion order, which is the order of the
            // analyzers list.
            typeSignaturesToQueryInfo.put(schemaString, new QueryInfo(analysisModel, taskCreator));
        }

        for(String key : typeSignaturesToQueryInfo.keySet()) {
            List<QueryInfo> queriesWithSameTypes = typeSignaturesToQueryInfo.get(key);
            // A bucket of one has nothing to union with, so it runs as a plain single query.
            if(queriesWithSameTypes.size() == 1) {
                // Cannot multiplex 1 query.
                QueryInfo queryInfo = queriesWithSameTypes.get(0);
                queriesToExecute.add(new SingleQuery(queryInfo.logicalModel, queryInfo.analyzer));
            } else {
                System.out.println("foo");
            }
        }
        return queriesToExecute;
    }

    /**
     * Pairs an analyzer's query with the creator that will consume its result.
     */
    private static class QueryInfo
    {
        LogicalModel logicalModel;
        CoordinatedAnalyzerTaskCreator analyzer;

        public QueryInfo(LogicalModel logicalModel, CoordinatedAnalyzerTaskCreator analyzer)
        {
            this.logicalModel = logicalModel;
            this.analyzer = analyzer;
        }
    }

    /**
     * Base for a query to execute. unionedModel is the model actually run.
     */
    public abstract static class ExecutionQuery
    {
        public final LogicalModel unionedModel;

        public ExecutionQuery(LogicalModel unionedModel)
        {
            this.unionedModel = unionedModel;
        }
    }

    /**
     * One query feeding one analyzer.
     */
    public static class SingleQuery extends ExecutionQuery
    {
        public final CoordinatedAnalyzerTaskCreator analysisTaskCreator;

        public SingleQuery(
            LogicalModel unionedModel,
            CoordinatedAnalyzerTaskCreator analysisTaskCreator)
        {
            super(unionedModel);
            this.analysisTaskCreator = analysisTaskCreator;
        }
    }

    /**
     * One union query shared by several analyzers.
     */
    public static class MultiplexedQuery extends ExecutionQuery
    {
        public final String unionColumnName;
        public final List<CoordinatedAnalyzerTaskCreator> analyzers;
        public final List<Map<String, String>> columnMaps;

        public MultiplexedQuery(
            LogicalModel unionedModel,
            String unionColumnName,
            List<CoordinatedAnalyzerTaskCreator> analyzers,
            List<Map<String, String>> columnMaps)
        {
            super(unionedModel);
            this.unionColumnName = unionColumnName;
            this.analyzers = analyzers;
            this.columnMaps = columnMaps;
        }
    }
}
