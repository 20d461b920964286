/*
 * Packages a set of attributes, an event name and a creation timestamp as a server state event,
 * and sends it through Endeavour as a single data entity. The constructor records the time, then
 * enriches a copy of the caller's attributes with cluster id, product version, ATR chain ids and
 * fulfillment ids. These come from a supplied Resource or, failing that, from Endeavour's startup
 * resource. If Endeavour is not started at construction time, the attributes are kept without
 * these extras. The timestamp sent on emit is the construction time, not the emit time.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;
import com.elverel.endeavour.client.impl.EndeavourLoggerFactory;
import com.elverel.endeavour.client.impl.EventModel;

import io.pelsatro.common.AttributeName;
import io.pelsatro.common.Attributes;
import io.opentelemetryimpl.common.AttributeValue;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Defines Server State Entity
 */

public final class ServerStateEntity {
    private static final Logger logger =
            EndeavourLoggerFactory.getLogger(ServerStateEntity.class);
    private Attributes serverStateAttributes;
    private final String serverStateEventName;
    private final long entityReceivedTime;
    private Resource standardResourceValues;

    private ServerStateEntity(Attributes attr, String serverStateEntityName) {
        this(attr, serverStateEntityName, null);
    }
    private ServerStateEntity(Attributes attr, String serverStateEntityName, Resource serverResource) {
        // Wall-clock milliseconds are converted to nanoseconds, so the last six digits are always
        // zero; for example, 1,700 ms becomes 1,700,000,000 ns.
        entityReceivedTime = TimeUnit.MILLISECONDS.toNanos(Instant.now().toEpochMilli());
        // Must be assigned before the next line, because addStandardValuesToAttributes reads this
        // field and may replace a null with the startup resource.
        standardResourceValues = serverResource;
        serverStateAttributes = addStandardValuesToAttributes(attr);
        serverStateEventName = serverStateEntityName;
    }
    /**
     * Emit a server state span for endeavour consumption
     *
     * @throws EndeavourNotStartedException if Endeavour not started
     */
    public void emitServerStateEntity() throws EndeavourNotStartedException {
        try {
            // Attributes are converted to the OpenTelemetry implementation form at each emit,
            // paired with the name and the time stored at construction.
            Endeavour.emitSingleEndeavourDataEntity(new EventModel(
                    ApiEndeavourToOpenTelemetry.from(this.serverStateAttributes),
                    this.serverStateEventName, entityReceivedTime));
        } catch (EndeavourNotStartedException ex) {
            // Callers see this fixed message rather than the one from the emit call.
            throw new EndeavourNotStartedException(
                    "Endeavour must be running in order to send a Server State Data Entity");
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the emit is logged at debug level and not rethrown,
            // so the method returns normally.
            logger.debug("Server state data entity cannot be null");
        }
    }

    /**
     * Builds a fresh converted copy on every call; nothing is cached.
     */
    io.opentelemetryimpl.common.Attributes getImplAttributes() {
        return ApiEndeavourToOpenTelemetry.from(this.serverStateAttributes);
    }

    Attributes getAPIAttributes() {
        return serverStateAttributes;
    }
    String getServerStateEventName() {
        return serverStateEventName;
    }

    /**
     * Create a server state data entity
     *
     * @param attributes Attributes that will be added to the event
     * @param serverStateEntityName the name that needs to be set for the
     *                              Attributes
     * @return {@link ServerStateEntity}
     */
    public static ServerStateEntity createServerStateEntity(Attributes attributes, String serverStateEntityName) {
        return new ServerStateEntity(attributes, serverStateEntityName);
    }

    /**
     * This package-private overload lets in-package code supply the resource, so no startup
     * resource lookup is needed at construction.
     */
    static ServerStateEntity createServerStateEntity(Attributes attributes,
                                                     String serverStateEntityName,
                                                     Resource serverResource) {
        return new ServerStateEntity(attributes, serverStateEntityName, serverResource);
    }

    /**
     * Works on a builder copy of attr, which must be non-null. Each standard value is copied only
     * when the resource has it, so the result is attr plus between zero and four extra entries.
     */
    private Attributes addStandardValuesToAttributes(Attributes attr) {
        Attributes.Builder attributeBuilder = attr.toBuilder();
        if (standardResourceValues == null) {
            try {
                standardResourceValues = Endeavour.getStartupResource();
            } catch (EndeavourNotStartedException ex) {
                logger.debug("Could not add state data standard attributes, Endeavour not started");
                // Returns the caller's attributes unchanged and leaves standardResourceValues
                // null.
                return attributeBuilder.build();
            }
        }
        AttributeValue clusterId = standardResourceValues.getImpl().getAttributes().get(AttributeNameImpl.Standard.TSM_CLUSTER_ID);
        // Cluster id and product version are copied as plain strings under the API-side names.
        if (clusterId != null) {
            attributeBuilder.setAttribute(
                    AttributeName.Standard.TSM_CLUSTER_ID, clusterId.getStringValue());
        }
        AttributeValue productVersion = standardResourceValues.getImpl().getAttributes().get(AttributeNameImpl.Standard.PRODUCT_VERSION);
        if (productVersion != null) {
            attributeBuilder.setAttribute(
                    AttributeName.Standard.PRODUCT_VERSION, productVersion.getStringValue());
        }

        // If ATR chains are not present we just leave them out
        try {
            List<String> atrChains = standardResourceValues.getImpl().getAttributes().get(AttributeNameImpl.Standard.ATR_CHAIN_IDS)
                    .getStringArrayValue();
            if (atrChains != null) {
                // arrayAttributeValue takes an array, so the list is copied into one of the same
                // size; for example, two chain ids give a two-element array.
                attributeBuilder.setAttribute(
                        AttributeName.Standard.ATR_CHAIN_IDS, io.pelsatro.common.AttributeValue.arrayAttributeValue(atrChains.toArray(new String[atrChains.size()])));
            }
        } catch (NullPointerException ex) {
            logger.debug("Cannot add atr chains to Server State Telemetry Entity");
        }

        // If fulfillment IDs are not present we just leave them out
        try {
            List<String> fullFillIds = standardResourceValues
                    .getImpl().getAttributes().get(AttributeNameImpl.Standard.FULFILLMENT_IDS)
                    .getStringArrayValue();
            if (fullFillIds != null) {
                // Converted the same way as the ATR chain ids above, from list to array.
                attributeBuilder.setAttribute(
                        AttributeName.Standard.FULFILLMENT_IDS,
                        io.pelsatro.common.AttributeValue.arrayAttributeValue(fullFillIds.toArray(new String[fullFillIds.size()])));
            }
        } catch (NullPointerException ex) {
            logger.debug("Cannot add atr chains to Server State Telemetry Entity");
        }
        return attributeBuilder.build();
    }
}
