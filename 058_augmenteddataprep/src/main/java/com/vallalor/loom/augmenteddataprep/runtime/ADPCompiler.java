/*
 * Turns the input data and the chosen scenario into an execution plan: a root group whose children
 * are the analyzer groups the scenario builds, one per field or table. Field scenarios fan out
 * over the data's shape, from a data source through its tables to each field, while table
 * scenarios apply only when the data is a single table. Data or a scenario of any other kind,
 * including null, leaves the root without children, and the plan then holds just that empty group.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analysisScenarios.AnalysisScenario;
import com.vallalor.loom.augmenteddataprep.analysisScenarios.FieldAnalysisScenario;
import com.vallalor.loom.augmenteddataprep.analysisScenarios.TableAnalysisScenario;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.DataSource;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;

public class ADPCompiler {

    private final ADPAnalysisData analysisData;
    private final AnalysisScenario analysisScenario;

    public ADPCompiler(final ADPAnalysisData analysisData,
                       final AnalysisScenario analysisScenario) {
        this.analysisData = analysisData;
        this.analysisScenario = analysisScenario;
    }

    public ExecutionPlan compile() {

        ADPAnalyzerGroup root = new ADPAnalyzerGroup<>(analysisData);

        // add field related analyzers
        if (analysisScenario instanceof FieldAnalysisScenario) {
            FieldAnalysisScenario fieldScenario = (FieldAnalysisScenario) analysisScenario;

            if ((Object) analysisData instanceof DataSource) {
                addFieldsInDataSourceAnalyzers(root, (DataSource) (Object) analysisData, fieldScenario);
            } else if (analysisData instanceof Table) {
                addFieldsInTableAnalyzers(root, (Table) analysisData, fieldScenario);
            } else if (analysisData instanceof Field) {
                addSingleFieldAnalyzers(root, (Field) analysisData, fieldScenario);
            }
        }

        // add table related analyzers
        if (analysisScenario instanceof TableAnalysisScenario) {
            if (analysisData instanceof Table) {
                addSingleTableAnalyzers(root, (Table) analysisData, (TableAnalysisScenario) analysisScenario);
            }
        }

        // convert the analyzer group to execution plan
        return new ExecutionPlan(root);
    }

    private void addSingleFieldAnalyzers(final ADPAnalyzerGroup root,
                                         final Field field,
                                         final FieldAnalysisScenario scenario) {
        // The scenario decides which analyzers go into the group; the compiler only attaches it to
        // root.
        ADPAnalyzerGroup singleFieldAnalyzerGroup = scenario.buildAnalyzerGroup(field);
        root.addChildAnalyzer(singleFieldAnalyzerGroup);
    }

    private void addFieldsInTableAnalyzers(final ADPAnalyzerGroup root,
                                           final Table table,
                                           final FieldAnalysisScenario scenario) {
        // Iterates the table's field map values in that map's own order; each field gets its own
        // group, so a table of 3 fields adds 3 children to root.
        for (Field field : table.getFields().values()) {
            addSingleFieldAnalyzers(root, field, scenario);
        }
    }

    private void addFieldsInDataSourceAnalyzers(final ADPAnalyzerGroup root,
                                                final DataSource dataSource,
                                                final FieldAnalysisScenario scenario) {
        // Tables flatten into root: a source with 2 tables of 3 fields each gives 6 sibling field
        // groups, with no per-table group between them.
        for (Table table : dataSource.getTables().values()) {
            addFieldsInTableAnalyzers(root, table, scenario);
        }
    }

    private void addSingleTableAnalyzers(final ADPAnalyzerGroup root,
                                         final Table table,
                                         final TableAnalysisScenario scenario) {
        ADPAnalyzerGroup singleTableAnalyzerGroup = scenario.buildAnalyzerGroup(table);
        root.addChildAnalyzer(singleTableAnalyzerGroup);
    }
}
