/*
 * Bundles the three collaborators an analyzer may need, a FieldLookup, a VizportalAdaptor and an
 * AsyncRunner, into one object. AnalyzerRegister factories receive this object together with their
 * first argument when they build an Analyzer. All fields are final, so a context never changes
 * after construction.
 */
package com.vallalor.loom.analyzers.api;

import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class AnalysisContext {

    private final FieldLookup fieldLookup;

    private final VizportalAdaptor vizportalAdaptor;
    private final AsyncRunner asyncRunner;

    public AnalysisContext(
            FieldLookup fieldLookup,
            VizportalAdaptor vizportalAdaptor,
            AsyncRunner asyncRunner
    ) {
        this.fieldLookup = fieldLookup;
        this.vizportalAdaptor = vizportalAdaptor;
        this.asyncRunner = asyncRunner;
    }

    public FieldLookup getFieldLookup() {
        return fieldLookup;
    }

    public VizportalAdaptor getVizportalAdaptor() {
        return vizportalAdaptor;
    }

    public AsyncRunner getAsyncRunner() {
        return asyncRunner;
    }

}
