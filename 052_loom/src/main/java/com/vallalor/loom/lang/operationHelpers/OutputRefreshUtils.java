/*
 * Reads the refresh settings stored in node properties and combines them with a run's RunType.
 * From these it decides, per output, whether the run is incremental and what it does to existing
 * data. Properties are looked up by class name, so only an OutputRefreshOptions stored under
 * OUTPUT_REFRESH_OPTIONS_KEY counts. The same incremental test is used to filter run-to targets,
 * list default-incremental outputs and check bundles. A bundle is the set of outputs downstream of
 * an incrementally configured input; they must all run together and in one mode, and breaches are
 * added as errors to the frontend context.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration;
import com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput;
import com.vallalor.loom.exceptions.IncrementalBundleMixRefreshTypeException;
import com.vallalor.loom.exceptions.IncrementalBundlePartialRunException;
import com.vallalor.loom.exceptions.InvalidNodeReferenceException;
import com.vallalor.loom.lang.FlowPathFinder;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How an output is refreshed, read from its node properties (held under their class names).
 */
public final class OutputRefreshUtils {
    public static final String OUTPUT_REFRESH_OPTIONS_KEY = OutputRefreshOptions.class.getName();

    private OutputRefreshUtils() {
    }

    /**
     * A null map, a missing key or a property of another class all give null, which callers treat
     * as no refresh options.
     */
    private static OutputRefreshOptions refreshOptions(Map<String, NodeProperty> nodeProperties) {
        NodeProperty property = nodeProperties == null ? null : nodeProperties.get(OUTPUT_REFRESH_OPTIONS_KEY);
        return property instanceof OutputRefreshOptions ? (OutputRefreshOptions) property : null;
    }

    /**
     * Whether this run refreshes the output incrementally: as the run type says, or for a default
     * run as the output's options say.
     */
    public static boolean getIsIncrementalFromProperties(Map<String, NodeProperty> nodeProperties, RunType runType) {
        // An explicit INCREMENTAL or FULL run type wins over the options; any other value,
        // including null, falls through to the output's default.
        if (runType == RunType.INCREMENTAL) {
            return true;
        }
        if (runType == RunType.FULL) {
            return false;
        }
        OutputRefreshOptions options = refreshOptions(nodeProperties);
        // Example: a null RunType with options whose isIncrementalDefault is true gives true; the
        // same options with RunType.FULL give false.
        return options != null && options.isIncrementalDefault();
    }

    /**
     * What this run does to the output's existing data: the operation of the incremental or the
     * full refresh in the output's options; create when the output has no options, or when it
     * supports no incremental refresh and the run is incremental.
     */
    public static OutputOperationType getOutputOperationTypeFromProperties(Map<String, NodeProperty> nodeProperties,
                                                                           RunType runType, boolean supportsIncremental) {
        OutputRefreshOptions options = refreshOptions(nodeProperties);
        if (options == null) {
            return OutputOperationType.outputOperationTypeCreate;
        }
        // An output without incremental support is recreated on an incremental run, whatever
        // operation its options name.
        if (!supportsIncremental && getIsIncrementalFromProperties(nodeProperties, runType)) {
            return OutputOperationType.outputOperationTypeCreate;
        }
        // Reaching here with supportsIncremental false means the run is not incremental, so the
        // full-refresh operation is read. Example: with support, RunType.INCREMENTAL picks the
        // incremental operation and RunType.FULL picks the full one. A null operation in the
        // options still yields create.
        OutputOperationType operation = supportsIncremental && getIsIncrementalFromProperties(nodeProperties, runType)
            ? options.getIncrementalOutputOperationType()
            : options.getOutputOperationType();
        return operation == null ? OutputOperationType.outputOperationTypeCreate : operation;
    }

    /** The run-to targets that this run refreshes incrementally. */
    public static Set<RunToSpecifier> filterToIncrementalRunTos(List<RunToSpecifier> runToSpecifiers,
                                                                Map<String, Map<String, NodeProperty>> nodeProperties) {
        // LinkedHashSet keeps the list order and drops duplicate specifiers. A node id missing
        // from nodeProperties passes null properties, so only an INCREMENTAL run type selects it.
        Set<RunToSpecifier> incremental = new LinkedHashSet<>();
        for (RunToSpecifier runToSpecifier : runToSpecifiers) {
            if (getIsIncrementalFromProperties(nodeProperties.get(runToSpecifier.getNodeId()), runToSpecifier.getRunType())) {
                incremental.add(runToSpecifier);
            }
        }
        return incremental;
    }

    /** The outputs whose options refresh them incrementally by default. */
    public static Set<NodePath> getIncrementalNodePathsFromNodeProperties(Map<String, Map<String, NodeProperty>> nodeProperties) {
        Set<NodePath> incremental = new LinkedHashSet<>();
        nodeProperties.forEach((nodeId, properties) -> {
            // A null run type means each output's own default decides.
            if (getIsIncrementalFromProperties(properties, null)) {
                incremental.add(NodePath.from(nodeId));
            }
        });
        return incremental;
    }

    /**
     * The outputs that read an incrementally refreshed input form a bundle: when one of them runs
     * incrementally, all of them must run, and all in the same mode. Each bundle broken by this
     * run adds its error to the flow's errors.
     */
    public static void addBundlingErrorsToContext(NodesToRun nodesToRun, NodesToRun nodesToRunIncrementally,
                                                  FrontendContext frontendContext, Map<String, Node> flattenedNodeMap,
                                                  Map<String, Map<String, NodeProperty>> nodeProperties) {
        // Each node id whose properties turn incremental on is treated as an input. Ids missing
        // from the flattened map or from the precompiled node map are skipped.
        Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
        for (Map.Entry<String, Map<String, NodeProperty>> entry : nodeProperties.entrySet()) {
            String inputId = entry.getKey();
            if (!flattenedNodeMap.containsKey(inputId) || !nodeMap.containsKey(inputId) || !isIncrementalInput(entry.getValue())) {
                continue;
            }
            List<NodePath> bundle = new ArrayList<>();
            // The bundle collects every node whose compiler has no output names and that a path
            // from the input reaches. All precompiled nodes are scanned once per incremental
            // input.
            for (PrecompiledNode node : nodeMap.values()) {
                if (node.getNodeCompiler() != null && node.getNodeCompiler().getOutputNames().isEmpty()
                    && readsFrom(node.getNodePath(), NodePath.from(inputId), nodeMap)) {
                    bundle.add(node.getNodePath());
                }
            }
            List<NodePath> running = bundle.stream().filter(nodesToRun::shouldRun).toList();
            List<NodePath> incremental = running.stream().filter(nodesToRunIncrementally::shouldRun).toList();
            // A bundle where no running member is incremental raises nothing, even if only part of
            // it runs.
            if (incremental.isEmpty()) {
                continue;
            }
            // A partial run is reported first, and it rules out the mode check. Example: in a
            // bundle of outputs A, B and C where only A runs, incrementally, the partial-run error
            // names A, the input and [B, C]. If all three run but only A runs incrementally, the
            // mixed-mode error lists all three.
            if (running.size() < bundle.size()) {
                List<NodePath> missing = bundle.stream().filter(path -> !running.contains(path)).toList();
                frontendContext.addError(new IncrementalBundlePartialRunException(new TableauErrorCode(-1452106712),
                    incremental.get(0).toString(), inputId, missing.toString()));
            } else if (incremental.size() < running.size()) {
                frontendContext.addError(new IncrementalBundleMixRefreshTypeException(new TableauErrorCode(-1452106711),
                    inputId, running.toString()));
            }
        }
    }

    /** Whether the node's properties turn on an incremental refresh (by an output or by a field of the input). */
    public static boolean nodeSupportsIncrementalFromProperties(Map<String, NodeProperty> nodeProperties) {
        return nodeProperties != null && isIncrementalInput(nodeProperties);
    }

    private static boolean isIncrementalInput(Map<String, NodeProperty> properties) {
        // Stops at the first enabled RefreshByOutput or IncrementalConfiguration. Other property
        // classes are ignored, and an empty map gives false.
        for (NodeProperty property : properties.values()) {
            if ((property instanceof RefreshByOutput && ((RefreshByOutput) property).getIncrementalEnabled())
                || (property instanceof IncrementalConfiguration && ((IncrementalConfiguration) property).getIncrementalEnabled())) {
                return true;
            }
        }
        return false;
    }

    private static boolean readsFrom(NodePath output, NodePath input, Map<String, PrecompiledNode> nodeMap) {
        try {
            // Any non-null node set between input and output counts as reading. A reference the
            // path finder rejects counts as not reading, so that node drops out of the bundle
            // instead of failing the check.
            return FlowPathFinder.findNodesThatWillRunBetweenNodes(input, output, nodeMap) != null;
        } catch (InvalidNodeReferenceException e) {
            return false;
        }
    }
}
