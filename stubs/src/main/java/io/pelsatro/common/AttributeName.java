package io.pelsatro.common;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

/**
 * STAND-IN (Endeavour's tracing API): the name of an attribute, standard or custom, over
 * Endeavour's implementation name.
 */
public final class AttributeName implements IAttributeName {
    private final AttributeNameImpl impl;

    public AttributeName(AttributeNameImpl impl) {
        this.impl = impl;
    }

    public static AttributeName create(String name) {
        return new AttributeName(AttributeNameImpl.create(name));
    }

    public Object getImpl() {
        return impl;
    }

    public static final class Standard {
        public static final AttributeName PRODUCT_VERSION = new AttributeName(AttributeNameImpl.Standard.PRODUCT_VERSION);
        public static final AttributeName TSM_CLUSTER_ID = new AttributeName(AttributeNameImpl.Standard.TSM_CLUSTER_ID);
        public static final AttributeName ATR_CHAIN_IDS = new AttributeName(AttributeNameImpl.Standard.ATR_CHAIN_IDS);
        public static final AttributeName FULFILLMENT_IDS = new AttributeName(AttributeNameImpl.Standard.FULFILLMENT_IDS);
        public static final AttributeName USER_NAME = new AttributeName(AttributeNameImpl.Standard.USER_NAME);
        public static final AttributeName SYSTEM_USER_ID = new AttributeName(AttributeNameImpl.Standard.SYSTEM_USER_ID);
        public static final AttributeName SITE_ROLE_ID = new AttributeName(AttributeNameImpl.Standard.SITE_ROLE_ID);
        public static final AttributeName DOMAIN_ID = new AttributeName(AttributeNameImpl.Standard.DOMAIN_ID);
    }

    @Override
    public String toString() {
        return impl.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeName && impl.equals(((AttributeName) o).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }
}
