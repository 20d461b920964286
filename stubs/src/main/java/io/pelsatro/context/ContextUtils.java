package io.pelsatro.context;

import io.grpc.Context;

/**
 * STAND-IN (Endeavour's tracing API): makes a context current until the scope closes.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Scope withScopedContext(Context context) {
        Context previous = context.attach();
        return () -> context.detach(previous);
    }
}
