/*
 * Immutable record of the site, project and details URL behind a data role, plus optional indexing
 * state, built either from JSON or directly in code.
 */
package com.vallalor.semantics.api.contract.fieldConceptService.dataRoleServerInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

/** information about the place a data role comes from */
public class DataRoleServerInfo {
    public final Site site;
    public final Project project;
    public final String detailsUrl;
    public final Boolean isIndexingComplete;

    /**
     * The annotations map each JSON key to an argument for Jackson, and a missing key yields null,
     * so both indexing fields can be null here too.
     */
    public DataRoleServerInfo(@JsonProperty("site") Site site,
                              @JsonProperty("project") Project project,
                              @JsonProperty("detailsUrl") String detailsUrl,
                              @JsonProperty("isIndexingComplete") Boolean isIndexingComplete,
                              @JsonProperty("indexVersion") Long indexVersion) {
        this.site = site;
        this.project = project;
        this.detailsUrl = detailsUrl;
        this.isIndexingComplete = isIndexingComplete;
        this.indexVersion = indexVersion;
    }
    
    /**
     * For callers without indexing data: isIndexingComplete and indexVersion are set to null, not
     * false or zero.
     */
    public DataRoleServerInfo(Site site,
                              Project project,
                              String detailsUrl) {
        this.site = site;
        this.project = project;
        this.detailsUrl = detailsUrl;
        this.isIndexingComplete = null;
        this.indexVersion = null;
    }

    /**
     * Declared after the constructors, but being final it is still assigned exactly once by each
     * of them.
     */
    public final Long indexVersion;
}
