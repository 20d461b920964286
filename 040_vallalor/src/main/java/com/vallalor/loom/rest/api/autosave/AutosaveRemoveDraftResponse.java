/*
 * An immutable result with one flag, set once by the constructor in a final field.
 */
package com.vallalor.loom.rest.api.autosave;

/** Whether the draft was removed. */
public class AutosaveRemoveDraftResponse {
    public final boolean didDraftDelete;

    public AutosaveRemoveDraftResponse(boolean didDraftDelete) {
        this.didDraftDelete = didDraftDelete;
    }
}
