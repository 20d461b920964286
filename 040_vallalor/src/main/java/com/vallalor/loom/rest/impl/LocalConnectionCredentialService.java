/*
 * Desktop-only service that answers every flow, whatever its luid, with an empty map, so callers
 * get no saved attributes for any connection.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.rest.services.IConnectionCredentialService;
import com.vallalor.loom.rest.spring.DesktopCondition;

import java.util.Collections;
import java.util.Map;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * The desktop's saved connection credentials: the desktop keeps none for a flow on a server, so
 * the flow's connections load with the attributes the document holds.
 */
@Service
@Conditional(DesktopCondition.class)
public class LocalConnectionCredentialService implements IConnectionCredentialService {

    @Override
    public Map<String, Map<String, String>> getSavedConnectionAttributesForFlow(String flowLuid) {
        return Collections.emptyMap();
    }
}
