/*
 * Holds the rules a pipeline applies to events: which categories may pass and how named properties
 * are scrubbed in each category. The rules are read from a FlatBuffers config response, or come
 * from one of two fixed presets. isEventCategoryAllowed decides on a category, and applyScrubbing
 * rewrites or removes listed properties in place.
 */
package com.elverel.telemetry.client.impl;

import com.elverel.telemetry.protocol.TfbConfigResponsePayload;
import com.elverel.telemetry.protocol.TfbEventConfig;
import com.elverel.telemetry.protocol.TfbScrubbedField;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PipelineConfiguration contains category filtering rules and property scrubbing settings.
 */
class PipelineConfiguration {
    /**
     * An empty block list, so every category is allowed.
     */
    public static final PipelineConfiguration NO_RESTRICTIONS = new PipelineConfiguration();
    /**
     * An empty allow list, so no category is allowed.
     */
    public static final PipelineConfiguration FULL_RESTRICTIONS = new PipelineConfiguration(true);

    private static final Logger logger = LoggerFactory.getLogger(PipelineConfiguration.class);

    private boolean isWhitelistCategory;
    /**
     * Read as an allow list or a block list, depending on isWhitelistCategory.
     */
    private final Set<String> constraintCategories = new HashSet<>();
    private final Map<String, Map<String, ScrubbingMethod>> scrubbingSettings = new HashMap<>();
    private final String eTag;

    private PipelineConfiguration() {
        this(false);
    }

    private PipelineConfiguration(boolean isWhitelistCategory) {
        this.isWhitelistCategory = isWhitelistCategory;
        this.eTag = null;
    }

    PipelineConfiguration(TfbConfigResponsePayload pipelineConfigurationPayload, String eTag) {
        // Categories with no recognised scrub fields are left out of scrubbingSettings. A repeated
        // category or field name overwrites the earlier entry in its map.
        this.isWhitelistCategory = !pipelineConfigurationPayload.IsBlockedEventConfigList();
        int constraintListSize = pipelineConfigurationPayload.BlockedOrAllowedEventConfigListLength();
        for (int i = 0; i < constraintListSize; i++) {
            constraintCategories.add(pipelineConfigurationPayload.BlockedOrAllowedEventConfigList(i));
        }

        int scrubbedCategoriesSize =  pipelineConfigurationPayload.EventConfigsLength();
        for (int i = 0; i < scrubbedCategoriesSize; i++) {
            TfbEventConfig eventCategoryScrubConfigurationTfb =  pipelineConfigurationPayload.EventConfigs(i);
            Map<String, ScrubbingMethod> eventCategoryScrubConfiguration =  new HashMap<>();

            for (int k = 0; k < eventCategoryScrubConfigurationTfb.FieldsToScrubLength(); k++) {
                TfbScrubbedField f = eventCategoryScrubConfigurationTfb.FieldsToScrub(k);

                // Scrub method codes: 1 drops the property, 0 masks it
                if (f.Method() == 1) {
                    eventCategoryScrubConfiguration.put(f.Name(), ScrubbingMethod.Drop);
                }
                else if (f.Method() == 0)  {
                    eventCategoryScrubConfiguration.put(f.Name(), ScrubbingMethod.Mask);
                }else{
                    logger.warn("Unknown scrubbing method {} for category {} property {}",
                            f.Method(),
                            eventCategoryScrubConfigurationTfb.Name(),
                            f.Name());
                }
            }

            if (eventCategoryScrubConfiguration.size() > 0) {
                scrubbingSettings.put(eventCategoryScrubConfigurationTfb.Name(), eventCategoryScrubConfiguration);
            }
        }

        this.eTag = eTag;
    }

    /**
     * Example: an allow list containing "a" gives !(true ^ true) = true for "a" and !(true ^
     * false) = false for "b"; a block list containing "a" gives false for "a" and true for "b".
     */
    boolean isEventCategoryAllowed(String eventCategory) {
        return !(isWhitelistCategory ^
                 constraintCategories.contains(eventCategory));
    }

    void applyScrubbing(EventModel e) {
        // A category with no settings leaves the event unchanged.
        Map<String, ScrubbingMethod> psm =  scrubbingSettings.get(e.getCategoryName());
        if(psm!=null) {
            psm.forEach((p, m) -> m.scrubProperty(e, p));
        }
    }

    private enum ScrubbingMethod {
        Mask {
            @Override
            void scrubProperty(EventModel e, String propertyName) {
                // Reads only custom properties; values that are null or not a String, Double or
                // Long are left as they are.
                Object v = e.getCustomProperties().get(propertyName);
                if (v != null)
                {
                    if (v instanceof String) {
                        // Replaced with the 64-character lowercase hex SHA-256 digest.
                        e.setProperty(propertyName, DigestUtils.sha256Hex((String) v));
                    }
                    else if (v instanceof Double) {
                        // An int hash can be negative, so the remainder lies strictly between -71
                        // and 71, stored as a Double here and as a long in the Long case.
                        e.setProperty(propertyName, v.hashCode() % 71.);
                    }
                    else if (v instanceof Long) {
                        e.setProperty(propertyName, v.hashCode() % 71l);
                    }
                }
            }
        },
        Drop {
            @Override
            void scrubProperty(EventModel e, String propertyName) {
                e.removeProperty(propertyName);
            }

        };

        abstract void scrubProperty(EventModel e, String propertyName);
    }

    public String getETag() {
        return eTag;
    }

    public String toString() {
        return String.format(
                "\\{isWhilelistCategory:%s, categoryList:%s, scrubbingSettings:%s\\}",
                isWhitelistCategory, constraintCategories, scrubbingSettings);
    }
}
