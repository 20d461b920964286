/*
 * An immutable wrapper for one URL string, kept as given with no check on its form.
 */
package com.vallalor.loom.floweditor.services.drafts;

/** Where a flow's packaged file can be downloaded. */
public class GetDownloadUrlResult {
    private final String url;

    public GetDownloadUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
