/*
 * Holds the server-supplied rules that decide which spans and events may be sent and how event
 * attributes are scrubbed, along with entity blocking vectors and the ETag the rules came with. A
 * rule set is built from a decoded configuration reply. The process-wide active rule set is
 * swapped through setCurrent and read through getCurrent. Of the two fixed instances,
 * NO_RESTRICTIONS has an empty blocklist, so every named event passes. FULL_RESTRICTIONS has an
 * empty allowlist, so only process_launch passes, and it stays active until another configuration
 * is installed.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Strings;
import com.elverel.endeavour.protocol.v1.api.BlockingVectors;
import com.elverel.endeavour.protocol.v1.api.GetPipelineConfigurationReply;
import com.elverel.endeavour.protocol.v1.api.ScrubbedAttribute;
import com.elverel.endeavour.protocol.v1.api.ScrubbedAttributes;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.ReadableAttributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipelineConfiguration {
    public static final PipelineConfiguration NO_RESTRICTIONS = new PipelineConfiguration();
    public static final PipelineConfiguration FULL_RESTRICTIONS = new PipelineConfiguration(true);

    public static final String SPAN_ENDPOINT_PATH = "/spans";
    public static final String EVENT_ENDPOINT_PATH = "/endeavour/v1/events";

    private static final Logger logger = LoggerFactory.getLogger(PipelineConfiguration.class);

    /**
     * Represents a set of event names either from the events blocklist or
     * events allowlist from configuration payload sent by server.
     * 
     * The actual contents of this set should always be interpreted as either a
     * blocklist or allowlist depending on the value of #revertBlockListToAllowList.
     */
    private final Set<String> eventsToBlockOrAllow = new HashSet<>();
    /**
     * When true, the set above is read as an allowlist; when false, as a blocklist.
     */
    private boolean revertBlockListToAllowList;

    private final SpanFilter spanFilter;
    
    /** 
     * The Map of events and the list of attributes to be scrubbed
     * @key -> event name
     * @value -> map of AttributeName and Scrubbing Method
     */
    private final Map<String, Map<String, ScrubbingMethod>> scrubbingAttributesEvents = new HashMap<>();
    
    private final String eTag;

    /**
     * Volatile, so a configuration installed by setCurrent on one thread is seen by readers on
     * other threads.
     */
    private static volatile PipelineConfiguration currentConfiguration = PipelineConfiguration.FULL_RESTRICTIONS;
    /**
     * Moduli used to mask numeric attributes; one is picked at random for each masked value.
     */
    static int[] primeNumbers = new int[] {31, 71, 53, 97, 193};

    private final Map<AttributeNameImpl, Set<String>> entityBlockingVectors = new HashMap<>();

    Map<AttributeNameImpl, Set<String>> getEntityBlockingVectors() {
        return entityBlockingVectors;
    }

    private PipelineConfiguration() {
        this(false);
    }

    private PipelineConfiguration(boolean blockAll) {
        this.revertBlockListToAllowList = blockAll;
        this.eTag = null;
        // The span filter receives the inverse of blockAll, so the two fixed instances get
        // opposite span filter settings.
        this.spanFilter = new SpanFilter(!blockAll);
    }

    public static PipelineConfiguration getCurrent() {
        return currentConfiguration;
    }

    static void setCurrent(final PipelineConfiguration configuration) {
        currentConfiguration = configuration;
    }


    PipelineConfiguration(GetPipelineConfigurationReply pipelineConfigurationPayload, String eTag) {
        // Decodes the reply in four passes. Blocked span conditions go into a span filter built
        // with true, blocked event names into the event set, known scrubbing methods into
        // per-event maps, and blocking vectors into the vector map.
        this.spanFilter = new SpanFilter(true);

        this.revertBlockListToAllowList = pipelineConfigurationPayload.revertBlockedToAllowedEvents();

        for (int i = 0; i < pipelineConfigurationPayload.blockedSpansLength(); i++) {

            com.elverel.endeavour.protocol.v1.api.SpanCondition apiSpanCondition =
                pipelineConfigurationPayload.blockedSpans(i);

            if (apiSpanCondition != null) {
                String spanName = apiSpanCondition.spanName();

                // Standard and custom attributes are both registered as conditions under the same
                // span name. Attributes the converter returns as null are skipped.
                for (int j = 0; j < apiSpanCondition.standardAttributesLength(); j++) {

                    Attribute attribute =
                        ProtocolUtils.createAttribute(apiSpanCondition.standardAttributes(j));

                    if (attribute != null) {
                        spanFilter.addSpanCondition(spanName, attribute);
                    }
                }

                for (int j = 0; j < apiSpanCondition.customAttributesLength(); j++) {
                    Attribute attribute =
                        ProtocolUtils.createAttribute(apiSpanCondition.customAttributes(j));

                    if (attribute != null) {
                        spanFilter.addSpanCondition(spanName, attribute);
                    }
                }
            }
        }

        for (int i = 0; i < pipelineConfigurationPayload.blockedEventsLength(); i++) {
            String eventName = pipelineConfigurationPayload.blockedEvents(i);

            // Null or empty names are skipped, so they never enter the set.
            if (!Strings.isNullOrEmpty(eventName)) {
                eventsToBlockOrAllow.add(eventName);
            }
        }

        for (int i = 0; i < pipelineConfigurationPayload.scrubbedEventsAttributesLength(); i++) {
            ScrubbedAttributes scrubbedAttributes = pipelineConfigurationPayload.scrubbedEventsAttributes(i);
            
            if (scrubbedAttributes != null) {
                final String eventName = scrubbedAttributes.Name();

                final Map<String, ScrubbingMethod> eventScrubbedAttributes = new HashMap<>();

                for (int j = 0; j < scrubbedAttributes.AttributesLength(); j++) {
                    ScrubbedAttribute scrubbedAttribute = scrubbedAttributes.Attributes(j);

                    // Method 1 drops the attribute, method 0 masks it
                    if(scrubbedAttribute.Method() == 1) {
                        eventScrubbedAttributes.put(scrubbedAttribute.Name(), ScrubbingMethod.Drop);
                    } else if(scrubbedAttribute.Method() == 0) {
                        eventScrubbedAttributes.put(scrubbedAttribute.Name(), ScrubbingMethod.Mask);
                    } else {
                        logger.error("Unknown scrubbing method {} for event {} attribute {}",
                            scrubbedAttribute.Method(), eventName, scrubbedAttribute.Name());
                    }
                }

                // An event whose attributes all had unknown methods gets no entry, so a lookup for
                // it returns null, as for an unlisted event.
                if(eventScrubbedAttributes.size() > 0) {
                    scrubbingAttributesEvents.put(eventName, eventScrubbedAttributes);
                }
            }
        }

        for (int i = 0; i < pipelineConfigurationPayload.blockEntitiesByVectorLength(); i++) {
            // Each vector is decoded inside its own try, so one that throws while being read or
            // resolved is logged at debug level and skipped without aborting the rest. A later
            // vector that resolves to the same name replaces the earlier one.
            try {
                BlockingVectors vectors = pipelineConfigurationPayload.blockEntitiesByVector(i);

                if (vectors != null) {
                    String vectorName = vectors.Name();
                    AttributeNameImpl name = AttributeNameImpl.getStandardAttributeByLabel(vectorName);

                    final Set<String> values = new HashSet<>();
                    for (int j = 0; j < vectors.ValuesLength(); j++) {
                        values.add(vectors.Values(j));
                    }
                    this.entityBlockingVectors.put(name, values);
                }
            } catch (Exception ex) {
                logger.debug(ex.getMessage());
            }
        }

        this.eTag = eTag;
    }

    /**
     * Returns null when the event has no scrubbing rules. The stored map itself is returned.
     */
    public Map<String, ScrubbingMethod> getScrubbedAttributesForEvent(final String eventName) {
        return this.scrubbingAttributesEvents.get(eventName);
    }

    public boolean isSpanAllowed(String name, ReadableAttributes attributes) {
        return spanFilter.eval(name, attributes);
    }

    /**
     * Null or empty names are refused, and process_launch is always accepted whatever the lists
     * say. Otherwise, with the set {click}: as a blocklist, click is refused and view accepted; as
     * an allowlist, click is accepted and view refused.
     */
    boolean isEventAllowed(final String name) {
        if (Strings.isNullOrEmpty(name)) {
            return false;
        }
        
        if (name.equals("process_launch")) {
            return true;
        }

        if (this.revertBlockListToAllowList) {
            return this.eventsToBlockOrAllow.contains(name);
        }

        return !this.eventsToBlockOrAllow.contains(name);
    }

    public static enum ScrubbingMethod {
        Mask {
            @Override
            AttributeValue apply(AttributeValue value) {
                // A string is replaced by its SHA-256 hex digest, so equal inputs still mask to
                // equal outputs.
                if(value.getType() == AttributeValue.Type.STRING) {
                    return AttributeValue.stringAttributeValue(DigestUtils.sha256Hex(value.getStringValue()));
                } else if (value.getType() == AttributeValue.Type.DOUBLE) {
                    // A number is reduced modulo a randomly chosen prime, for example 100 % 31 = 7
                    // or 100 % 97 = 3, so the same input can mask differently on each call.
                    return AttributeValue.doubleAttributeValue(value.getDoubleValue() % primeNumbers[ThreadLocalRandom.current().nextInt(0, primeNumbers.length)]);
                } else if (value.getType() == AttributeValue.Type.LONG) {
                    return AttributeValue.longAttributeValue(value.getLongValue() % primeNumbers[ThreadLocalRandom.current().nextInt(0, primeNumbers.length)]);
                } else {
                    // Any other type masks to null, the same result Drop gives.
                    return null; //unsupported type
                }
            }
        },
        Drop {
            @Override
            AttributeValue apply(AttributeValue value) {
                return null;
            }
        },
        Preserve {
            @Override
            AttributeValue apply(AttributeValue value) {
                return value;
            }
        };

        abstract AttributeValue apply(AttributeValue value);
    }

    public String getETag() {
        return eTag;
    }

    @Override
    public String toString() {
        // Prints the negation of the flag, so true here means the event set is a blocklist.
        return String.format("\\{isEventListBlocking:%s eventsToBlockOrAllow:%s, scrubbing events: attributes:%s\\}",
            !revertBlockListToAllowList, eventsToBlockOrAllow, scrubbingAttributesEvents);
    }
}
