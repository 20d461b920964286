package com.vallalor.loom.rest.services;

import java.util.Map;

/** The connection credentials saved for a flow, which loading the flow's connections applies. */
public interface IConnectionCredentialService {

    /**
     * @param flowLuid the flow's LUID; empty when the flow has none
     * @return connection id -> saved connection attributes (name -> value); empty when none are saved
     */
    Map<String, Map<String, String>> getSavedConnectionAttributesForFlow(String flowLuid);
}
