/*
 * Package-private bridge that lets client code wrap its own implementation attributes in the API
 * type.
 */
package com.elverel.endeavour.client;

import io.pelsatro.common.Attributes;

/**
 * API attributes over attributes the client made itself.
 */
class EAttributes extends Attributes {
    EAttributes(io.opentelemetryimpl.common.Attributes impl) {
        super(impl);
    }
}
