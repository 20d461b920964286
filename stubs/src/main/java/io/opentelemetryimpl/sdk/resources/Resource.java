package io.opentelemetryimpl.sdk.resources;

import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.common.ReadableAttributes;

/**
 * STAND-IN (early OpenTelemetry SDK): the attributes of what produces the telemetry.
 */
public final class Resource {
    private static final Resource EMPTY = new Resource(Attributes.empty());
    private final Attributes attributes;

    private Resource(Attributes attributes) {
        this.attributes = attributes;
    }

    public static Resource getEmpty() {
        return EMPTY;
    }

    public static Resource create(Attributes attributes) {
        return new Resource(attributes == null ? Attributes.empty() : attributes);
    }

    public ReadableAttributes getAttributes() {
        return attributes;
    }

    /**
     * This resource's attributes plus those of other it lacks: on a name both hold, this one wins.
     */
    public Resource merge(Resource other) {
        Attributes.Builder merged = Attributes.newBuilder();
        other.attributes.forEach(merged::setAttribute);
        attributes.forEach(merged::setAttribute);
        return new Resource(merged.build());
    }

    @Override
    public String toString() {
        return "Resource" + attributes;
    }
}
