package com.vallalor.loom.rest.api.flowRequest;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;

import java.util.List;

/**
 * A request to compile or run a flow document.
 */
public class FlowRequestMsg {
    private LoomDoc doc;
    private CompilationMode compMode;
    private List<RunToSpecifier> runToSpecifiers;
    private boolean allIncremental;

    public LoomDoc getDoc() {
        return doc;
    }

    public void setDoc(LoomDoc doc) {
        this.doc = doc;
    }

    public CompilationMode getCompMode() {
        return compMode;
    }

    public void setCompMode(CompilationMode compMode) {
        this.compMode = compMode;
    }

    public List<RunToSpecifier> getRunToSpecifiers() {
        return runToSpecifiers;
    }

    public void setRunToSpecifiers(List<RunToSpecifier> runToSpecifiers) {
        this.runToSpecifiers = runToSpecifiers;
    }

    public boolean isAllIncremental() {
        return allIncremental;
    }

    public void setAllIncremental(boolean allIncremental) {
        this.allIncremental = allIncremental;
    }
}
