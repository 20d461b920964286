/*
 * An immutable result with one flag, set only by the constructor in a final field.
 */
package com.vallalor.loom.rest.api.autosave;

/** Whether the draft was saved. */
public class AutosaveSaveDraftResponse {
    public final boolean didDraftSave;

    public AutosaveSaveDraftResponse(boolean didDraftSave) {
        this.didDraftSave = didDraftSave;
    }
}
