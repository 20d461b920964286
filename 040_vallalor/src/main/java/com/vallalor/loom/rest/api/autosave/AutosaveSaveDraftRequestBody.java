/*
 * A public-field bean with no logic that bundles the draft metadata, the document's SaveDocParams
 * and a version string.
 */
package com.vallalor.loom.rest.api.autosave;

import com.vallalor.loom.rest.api.SaveDocParams;

/** A draft to save: its metadata, the flow document and the product version to save it in. */
public class AutosaveSaveDraftRequestBody {
    public AutosaveDraftMetadata autosaveDraftMetadata;
    public SaveDocParams saveDocParams;
    public String docVersion;
}
