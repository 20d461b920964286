/*
 * Holds an implementation resource behind an abstract API type. The private EResource subclass is
 * the concrete form created here, whether from API attributes, a raw resource, a merge or a
 * filter. filter keeps only the attributes whose names are in an allowed set.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.pelsatro.common.Attributes;

import java.util.Set;

public abstract class Resource {
    private io.opentelemetryimpl.sdk.resources.Resource impl;

    static final Resource EMPTY = new EResource(io.opentelemetryimpl.sdk.resources.Resource.getEmpty());

    io.opentelemetryimpl.sdk.resources.Resource getImpl() {
        return impl;
    }
    protected Resource(Attributes attributes) {
        // The attributes are unwrapped through ApiEndeavourToOpenTelemetry.from, which yields null
        // for a null argument.
        impl = io.opentelemetryimpl.sdk.resources.Resource.create(ApiEndeavourToOpenTelemetry.from(attributes));
    }
    protected Resource(io.opentelemetryimpl.sdk.resources.Resource impl) {
        this.impl = impl;
    }

    private static class EResource extends Resource {
        EResource(io.opentelemetryimpl.sdk.resources.Resource impl) {
            super(impl);
        }
        EResource(Attributes attributes) {
            super(attributes);
        }
    }

    public Resource merge(Resource other) {
        // other must be non-null because its impl field is read directly; which side wins on
        // conflicting keys is left to the implementation's merge.
        return new EResource(impl.merge(other.impl));
    }

    Resource filter(Set<AttributeNameImpl> allowedAttributeNames) {
        io.opentelemetryimpl.common.Attributes.Builder builder = io.opentelemetryimpl.common.Attributes.newBuilder();
        // For attributes a and b with an allowed set {a}, only a is copied; an empty allowed set
        // yields a resource with no attributes.
        impl.getAttributes().forEach((name, value) -> {
            if (allowedAttributeNames.contains(name)) {
                builder.setAttribute(name, value);
            }
        });
        // Wraps the built attributes in EAttributes so they go back through the attributes
        // constructor and its unwrapping.
        return new EResource(new EAttributes(builder.build()));
    }
}
