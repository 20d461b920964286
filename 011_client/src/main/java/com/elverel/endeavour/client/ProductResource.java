/*
 * Resource with product name and version attributes. The constructor is private, so the name can
 * only be one of the four fixed strings the factories pass. The version comes from the caller and
 * passes through ClientLibResource.value, so a null version gives a null value. For example, the
 * server factory sets the name to server.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.opentelemetryimpl.common.Attributes;

/**
 * The product that sends the telemetry: its name and version.
 */
public final class ProductResource extends Resource {
    private ProductResource(String productName, String productVersion) {
        super(io.opentelemetryimpl.sdk.resources.Resource.create(Attributes.newBuilder()
                .setAttribute(AttributeNameImpl.Standard.PRODUCT_NAME, ClientLibResource.value(productName))
                .setAttribute(AttributeNameImpl.Standard.PRODUCT_VERSION, ClientLibResource.value(productVersion))
                .build()));
    }

    public static Resource createTableauPrepBuilder(String productVersion) {
        return new ProductResource("prep_builder", productVersion);
    }

    public static Resource createTableauPrepConductor(String productVersion) {
        return new ProductResource("prep_conductor", productVersion);
    }

    public static Resource createTableauServer(String productVersion) {
        return new ProductResource("server", productVersion);
    }

    public static Resource createTableauOnline(String productVersion) {
        return new ProductResource("online", productVersion);
    }
}
