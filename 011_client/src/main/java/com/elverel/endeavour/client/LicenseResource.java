/*
 * Resource holding one license id as a one-element array attribute; the enum only selects the
 * attribute name.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;

/**
 * The license the product runs under: an ATR chain id or a fulfillment id.
 */
public final class LicenseResource extends Resource {
    public enum LicenseType {
        ATR_CHAIN,
        FULFILLMENT
    }

    public LicenseResource(LicenseType licenseType, String licenseId) {
        super(io.opentelemetryimpl.sdk.resources.Resource.create(Attributes.newBuilder()
                .setAttribute(licenseType == LicenseType.ATR_CHAIN ? AttributeNameImpl.Standard.ATR_CHAIN_IDS
                        : AttributeNameImpl.Standard.FULFILLMENT_IDS, AttributeValue.arrayAttributeValue(licenseId))
                .build()));
    }
}
