/*
 * Response wrapping a list of site trials. The constructor takes an immutable copy, so later
 * changes to the caller's list are not seen, and a null element makes List.copyOf throw.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.entities.SiteTrial;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * REST response holding site trials.
 */
public class GetSiteTrialsResponse {

    @Nonnull
    @JsonProperty
    private final List<SiteTrial> trials;

    public GetSiteTrialsResponse(@Nonnull List<SiteTrial> trials) {
        this.trials = List.copyOf(trials);
    }

    @Nonnull
    public List<SiteTrial> getTrials() {
        return trials;
    }
}
