/*
 * Bundles everything needed to compile and run a flow into one immutable value built in a single
 * constructor call. The constructor stores each argument as given, with no null checks, defaults
 * or copies. The getters hand back those same references, so the list of run-to targets and the
 * map of publishing server URLs stay shared with whoever built the context. The user id and the
 * credentials are Optionals, so their absence is an empty Optional rather than null when callers
 * follow that form. toString prints only the root directory, compilation mode, run-to targets,
 * previously selected node and the incremental flag.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * What to compile and run: the flow document and where it lives, the nodes to run to, the
 * compilation mode, the previously selected node, display settings, the user running the flow,
 * the publishing servers, the credentials, the server adaptor, whether every input refreshes
 * incrementally and the local gateway.
 */
public class FlowQueryContext {
    private final LoomDoc loomDoc;
    private final List<RunToSpecifier> runToSpecifiers;
    private final Path rootDir;
    private final CompilationMode compilationMode;
    private final NodePath prevSelectedNode;
    private final DisplayProps displayProps;
    /**
     * Empty when no user id is given for the run.
     */
    private final Optional<Long> flowUserId;
    /**
     * Stored as passed; the map is not copied, so changes made by the caller afterwards are
     * visible here.
     */
    private final Map<String, String> publishingServerUrls;
    /**
     * Empty when no credentials are supplied.
     */
    private final Optional<Authentication> authentication;
    private final VizportalAdaptor vizportalAdaptor;
    /**
     * True when every input is to be refreshed incrementally.
     */
    private final boolean allIncremental;
    private final URL localGateway;

    /**
     * Every argument is stored unchanged. Nothing is validated, so a null passed here comes back
     * from its getter.
     */
    public FlowQueryContext(LoomDoc loomDoc,
                            List<RunToSpecifier> runToSpecifiers,
                            Path rootDir,
                            CompilationMode compilationMode,
                            NodePath prevSelectedNode,
                            DisplayProps displayProps,
                            Optional<Long> flowUserId,
                            Map<String, String> publishingServerUrls,
                            Optional<Authentication> authentication,
                            VizportalAdaptor vizportalAdaptor,
                            boolean allIncremental,
                            URL localGateway) {
        this.loomDoc = loomDoc;
        this.runToSpecifiers = runToSpecifiers;
        this.rootDir = rootDir;
        this.compilationMode = compilationMode;
        this.prevSelectedNode = prevSelectedNode;
        this.displayProps = displayProps;
        this.flowUserId = flowUserId;
        this.publishingServerUrls = publishingServerUrls;
        this.authentication = authentication;
        this.vizportalAdaptor = vizportalAdaptor;
        this.allIncremental = allIncremental;
        this.localGateway = localGateway;
    }

    public LoomDoc getLoomDoc() {
        return loomDoc;
    }

    public List<RunToSpecifier> getRunToSpecifiers() {
        return runToSpecifiers;
    }

    public Path getRootDir() {
        return rootDir;
    }

    public CompilationMode getCompilationMode() {
        return compilationMode;
    }

    public NodePath getPrevSelectedNode() {
        return prevSelectedNode;
    }

    public DisplayProps getDisplayProps() {
        return displayProps;
    }

    public Optional<Long> getFlowUserId() {
        return flowUserId;
    }

    public Map<String, String> getPublishingServerUrls() {
        return publishingServerUrls;
    }

    public Optional<Authentication> getAuthentication() {
        return authentication;
    }

    public VizportalAdaptor getVizportalAdaptor() {
        return vizportalAdaptor;
    }

    public boolean getAllIncremental() {
        return allIncremental;
    }

    public URL getLocalGateway() {
        return localGateway;
    }

    /**
     * The document, display settings, user id, server URLs, credentials, adaptor and local gateway
     * are left out. Printing a context therefore never prints its credentials or the whole flow
     * document.
     */
    @Override
    public String toString() {
        return "FlowQueryContext{rootDir=" + rootDir + ", compilationMode=" + compilationMode
                + ", runToSpecifiers=" + runToSpecifiers + ", prevSelectedNode=" + prevSelectedNode
                + ", allIncremental=" + allIncremental + "}";
    }
}
