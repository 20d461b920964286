package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * Compiler of the "Analysis" variants of the input nodes (InputAnalysisNode): such a node reads its
 * sources exactly as the input node it extends, through that node's compiler; it has a compiler of
 * its own so the flow can tell it apart from a plain input.
 */
public class InputNodeAnalysisCompiler<T> implements NodeCompiler<T> {
    /**
     * The plain input's compiler; every overridden method forwards to it.
     */
    private final NodeCompiler<T> inputNodeCompiler;

    public InputNodeAnalysisCompiler(NodeCompiler<T> inputNodeCompiler) {
        this.inputNodeCompiler = inputNodeCompiler;
    }

    /**
     * Two file-format versions of one Analysis class can map to the same creation function, as the
     * CSV and Excel pairs do.
     */
    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // The builder fails on a duplicate key, so each Analysis class may be listed only once.
        return ImmutableMap.<Class, CreationFunction>builder()
            .put(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class, analysisOf(LoadCsvFastInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnionAnalysis.class, analysisOf(LoadCsvFastInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class, analysisOf(LoadExcelFastInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnionAnalysis.class, analysisOf(LoadExcelFastInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnionAnalysis.class, analysisOf(LoadSqlInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariablesAnalysis.class, analysisOf(LoadSqlWithVariablesCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class, analysisOf(LoadStatInputUnionCompiler::create))
            .put(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnionAnalysis.class, analysisOf(LoadStatInputUnionCompiler::create))
            .build();
    }

    /**
     * Defers creation: the inner compiler is built only when the returned function runs, from the
     * same node and arguments.
     */
    private static CreationFunction analysisOf(CreationFunction inputNodeCompiler) {
        return (node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication) -> new InputNodeAnalysisCompiler<>(
            inputNodeCompiler.create(node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication));
    }

    @Override
    public FrontendResults<T> frontendCompile(FrontendCompileContext frontendCompileContext, FlowEditSession flowEditSession)
        throws LoomException {
        // Passes the same context and session on, so errors land in the context's list just as
        // they would for a plain input.
        return inputNodeCompiler.frontendCompile(frontendCompileContext, flowEditSession);
    }

    @Override
    public boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors) throws LoomException {
        return inputNodeCompiler.refineTypes(frontendResults, errors);
    }

    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace, FrontendResults<T> frontendResults,
                                                FlowEditSession flowEditSession) throws LoomException {
        return inputNodeCompiler.backendCompile(logicalModelNamespace, frontendResults, flowEditSession);
    }

    @Override
    public List<String> getInputNames() {
        return inputNodeCompiler.getInputNames();
    }

    @Override
    public List<String> getOutputNames() {
        return inputNodeCompiler.getOutputNames();
    }

    @Override
    public boolean isOpen() {
        // An Analysis node is open exactly when its plain input is.
        return inputNodeCompiler.isOpen();
    }

    @Override
    public void updateHash(MessageDigest messageDigest, Node node, List<RunToSpecifier> runToSpecifiers) {
        // Adds to the hash just what the plain input's compiler adds for this node.
        inputNodeCompiler.updateHash(messageDigest, node, runToSpecifiers);
    }
}
