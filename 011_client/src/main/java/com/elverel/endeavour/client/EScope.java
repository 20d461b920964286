/*
 * Closing this API scope closes the wrapped implementation scope it was created from.
 */
package com.elverel.endeavour.client;

import io.pelsatro.context.Scope;

public class EScope implements Scope {

    private io.opentelemetryimpl.context.Scope impl;

    EScope(io.opentelemetryimpl.context.Scope impl) {
        this.impl = impl;
    }

    @Override
    public void close() {
        impl.close();
    }
}
