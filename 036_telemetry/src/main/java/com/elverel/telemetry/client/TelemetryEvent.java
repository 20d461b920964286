package com.elverel.telemetry.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.telemetry.client.impl.EventModel;
import com.elverel.telemetry.client.impl.TelemetryLoggerFactory;

import org.slf4j.Logger;

/**
 * TelemetryEvent holds an event that is ready to be reported.
 */
public abstract class TelemetryEvent {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(TelemetryEvent.class);

    /**
     * Null once detachModel has run; from then on every setter does nothing and every getter
     * returns null.
     */
    private EventModel model;

    /**
     * category must be non-null; its name and version are copied into a new model.
     */
    protected TelemetryEvent(TelemetryEventCategory category, byte messageType) {
        Preconditions.checkNotNull(category);
        this.model = new EventModel(category.getName(), category.getVersion(), messageType);
    }

    public TelemetryEventCategory getCategory() {
        if(model == null) {
            return null;
        }
        // A new category is built on each call from the name and version stored in the model.
        return new TelemetryEventCategory(model.getCategoryName(), model.getCategoryVersion());
    }

    /**
     * Sets the string value of a property.
     *
     * @param name  Name of the property as defined in {@link StandardStringProperties}
     * @param value value of the property
     */
    void setProperty(StandardStringProperties name, String value){
        Preconditions.checkArgument(!Strings.isNullOrEmpty(value));
        if(Strings.isNullOrEmpty(value)){
            return;
        }

        if (model != null) {
            model.setStandardProperty(name.getTfbPropertyIndex(), value);
        }
    }

    /**
     * Retrieves the string value (if any) of a given property.
     *
     * @param propertyName Name of the property.
     */
    public String getPropertyValueAsString(String propertyName) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(propertyName));
        // Reads custom properties only; values stored by index are read through
        // getStandardPropertyAsString.
        Object val = model == null ? null : model.getCustomProperties().get(propertyName);
        return val == null ? null : val.toString();
    }

    /**
     * Retrieves the string value (if any) of a given property.
     *
     * @param propertyName Name of the {@link StandardStringProperties}.
     */
    public String getStandardPropertyAsString(StandardStringProperties propertyName) {
        Preconditions.checkNotNull(propertyName);
        Object val = model == null ? null : model.getStandardProperties().get(propertyName.getTfbPropertyIndex());
        return val == null ? null : val.toString();
    }

    /**
     * Sets the string value of a generic property.
     *
     * @param name  Name of the property as defined in {@link StandardProperties}
     * @param value value of the property
     */
    public void setProperty(String name, String value) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        // An empty or null name throws IllegalArgumentException, but an empty or null value is
        // dropped without notice.
        if (Strings.isNullOrEmpty(value)) {
            return;
        }

        if (model != null) {
            model.setProperty(name, value);
        }
    }

    /**
     * Sets the double value of a generic property.
     *
     * @param name  Name of the property as defined in {@link StandardProperties}
     * @param value value of the property
     */
    public void setProperty(String name, double value) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        if (model != null) {
            model.setProperty(name, value);
        }
    }

    /**
     * Sets the long value of a generic property.
     *
     * @param name  Name of the property as defined in {@link StandardProperties}
     * @param value value of the property
     */
    public void setProperty(String name, long value) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        if (model != null) {
            model.setProperty(name, value);
        }
    }

    /**
     * Sets the boolean value of a generic property.
     *
     * @param name  Name of the property as defined in {@link StandardProperties}
     * @param value value of the property
     */
    public void setProperty(String name, boolean value) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        if (model != null) {
            // Stored as the string "true" or "false", not as a boolean.
            model.setProperty(name, value ? "true" : "false");
        }
    }

    /**
     *  Returns the model and resets it.
     *
     * @return EventModel of the TelemetryEvent
     */
    EventModel detachModel() {
        // Hands the model to the caller and leaves the event inert, so a second call returns null.
        EventModel m = model;
        model = null;
        return m;
    }

    /**
     * Subclass constructors use this to set standard properties; it returns null after detach.
     */
    protected EventModel getModel() {
        return model;
    }
}
