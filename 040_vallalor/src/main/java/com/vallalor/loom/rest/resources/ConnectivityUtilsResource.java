/*
 * Exposes one POST endpoint that returns the connectors for a numeric connector type group. It
 * delegates to ConnectionService, passing the current flow edit session from PrepAppContext and a
 * list of connector class names to leave out, which comes in the optional request body.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.elverel.minerva.utils.ConnectorList;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "connectivity-utils", description = "Connectivity Utils API")
@RequestMapping("/api/connectivity-utils")
@RestController
@Conditional({EnableRestApiCondition.class})
public class ConnectivityUtilsResource {
    // Both collaborators are supplied by Spring through the constructor and are only read
    // afterwards.
    @Nonnull
    private final ConnectionService connectionService;
    private final PrepAppContext appContext;

    @Autowired
    public ConnectivityUtilsResource(
            @Nonnull final ConnectionService connectionService,
            final PrepAppContext appContext) {
        this.connectionService = connectionService;
        this.appContext = appContext;
    }

    @Timed
    @Operation(summary = "getConnectors", operationId = "getConnectors")
    @RequestMapping(value = "/connectors/{group}", method = RequestMethod.POST)
    public ConnectorList getConnectors(
            @Parameter(required = true) @PathVariable("group") int connectorTypeGroup,
            @Parameter @RequestBody(required = false) List<String> disabledConnectionsClassNames) {
        // A missing body arrives as null and is replaced with an empty mutable list, so the
        // service always receives a list. For example, a POST to /connectors/3 with no body asks
        // for group 3 with nothing disabled.
        return connectionService.getConnectors(
                appContext.getFlowEditSession(),
                connectorTypeGroup,
                disabledConnectionsClassNames == null ? new ArrayList<>() : disabledConnectionsClassNames
        );
    }
}
