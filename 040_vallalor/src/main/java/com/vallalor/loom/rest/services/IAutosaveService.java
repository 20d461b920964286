/*
 * Declares the draft calls. Saving a draft needs the caller's FlowEditSession and may fail with
 * LoomException, while removing and listing take only a request body.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftRecord;
import com.vallalor.loom.rest.api.autosave.AutosaveGetDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveRemoveDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveRemoveDraftResponse;
import com.vallalor.loom.rest.api.autosave.AutosaveSaveDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveSaveDraftResponse;

import java.util.List;

/** Keeps autosaved drafts of open flows, lists those to restore and removes them. */
public interface IAutosaveService {
    /**
     * Answers with an AutosaveRemoveDraftResponse and declares no checked exception.
     */
    AutosaveRemoveDraftResponse removeDraft(AutosaveRemoveDraftRequestBody autosaveRemoveDraftRequestBody);

    AutosaveSaveDraftResponse saveDraft(AutosaveSaveDraftRequestBody autosaveSaveDraftRequestBody,
            FlowEditSession flowEditSession) throws LoomException;

    /**
     * Returns the AutosaveDraftRecord list chosen by the request body.
     */
    List<AutosaveDraftRecord> getAvailableDrafts(AutosaveGetDraftRequestBody autosaveGetDraftRequestBody);
}
