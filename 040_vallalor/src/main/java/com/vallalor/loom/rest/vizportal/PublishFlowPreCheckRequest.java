/*
 * A mutable request holder with one field, filled through its setter.
 */
package com.vallalor.loom.rest.vizportal;

import com.vallalor.loom.doc.fileformat.LoomDoc;

/** The flow document to check before it is published. */
public class PublishFlowPreCheckRequest {
    private LoomDoc loomDoc;

    public LoomDoc getLoomDoc() {
        return loomDoc;
    }

    public void setLoomDoc(LoomDoc loomDoc) {
        this.loomDoc = loomDoc;
    }
}
