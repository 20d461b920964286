/*
 * Drives an analyzer for tests the way the engine does. table builds a physical entity, create
 * makes the analyzer that a register maps to the request context's class, and query asks that
 * analyzer for its query and starts a partition. Callers then pass the engine's answer to update
 * as column providers and read getResult, in that order.
 */
package com.vallalor.loom.analyzers;

import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.api.FieldLookup;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;

import java.util.function.BiFunction;

/** What the engine does with an analyzer request, up to running the query: builds the analyzer, asks for its query. */
public final class AnalyzerRuns {
    private AnalyzerRuns() {
    }

    /** A table of the given columns: name, loom type, name, loom type ... */
    public static Entity table(String name, String... columns) {
        PhysicalEntityBuilder builder = new PhysicalEntityBuilder().setName(name);
        // Columns come in name and type pairs, so an odd count reads past the end of the array;
        // table("orders", "city", "string") gives a single string field named city.
        for (int i = 0; i < columns.length; i += 2) {
            builder.addField(columns[i], PhysicalField.builder().setName(columns[i]).setDatatype(columns[i + 1]).build());
        }
        return builder.build();
    }

    /** The analyzer the register makes for a request context, on the column {@code current} of the table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Analyzer create(AnalyzerRegister register, Object context, Entity table, String current) {
        // The function list loads only once per process, the first time a test needs the compiler,
        // and a load failure surfaces as an IllegalStateException.
        if (!LoomCompiler.isInitialized()) {
            // What the engine's function list gives at start-up, from the bundled function set.
            try {
                LoomCompiler.getFederationCompiler().setFunctions(FederatedFunctionLoader.loadFunctions("default-functions"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        FieldLookup lookup = new FieldLookup(SchemaGenerator.generate(table), current);
        // The map is keyed by the context's exact class, so a context of an unregistered class
        // finds no creator.
        BiFunction creator = register.getStrategyMap().get(context.getClass());
        // The analysis context carries only the field lookup that names the current column; its
        // other two arguments are null.
        return (Analyzer) creator.apply(context, new AnalysisContext(lookup, null, null));
    }

    /** The analyzer's query over the table, with the engine's start of a partition. */
    public static LogicalModel query(Analyzer analyzer, Entity table) {
        LogicalModel base = new LogicalModel(table);
        // The same base model is passed as both arguments.
        LogicalModel query = analyzer.queryForAnalysis(base, base);
        // Tests call update only after this step, matching the engine, which starts a partition
        // before sending its answer.
        analyzer.startPartition(query);
        return query;
    }
}
