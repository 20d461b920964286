/*
 * Pairs the draft's metadata as it stands after a publish with the address of the published flow,
 * so both go back to the caller as one immutable value.
 */
package com.vallalor.loom.floweditor.services.drafts;

/** A published draft: its metadata after the publish and the published flow's address. */
public class PublishedFlowResult {
    private final DraftMetadata draftMetadata;
    private final String publishResultUrl;

    public PublishedFlowResult(DraftMetadata draftMetadata, String publishResultUrl) {
        this.draftMetadata = draftMetadata;
        this.publishResultUrl = publishResultUrl;
    }

    public DraftMetadata getDraftMetadata() {
        return draftMetadata;
    }

    public String getPublishResultUrl() {
        return publishResultUrl;
    }
}
