/*
 * Constants that expose standard implementation attribute names to callers as API AttributeName
 * objects; the private constructor keeps the class from being instantiated.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.pelsatro.common.AttributeName;

/**
 * Standard attributes that take string values.
 */
public final class StandardStringAttributes {
    public static final AttributeName SITE_LUID = new AttributeName(AttributeNameImpl.Standard.SITE_LUID);
    public static final AttributeName USER_LUID = new AttributeName(AttributeNameImpl.Standard.USER_LUID);
    public static final AttributeName SESSION_ID = new AttributeName(AttributeNameImpl.Standard.SESSION_ID);

    private StandardStringAttributes() {
    }
}
