package com.vallalor.loom.common.security;

import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A thread that does its work in the security context of the thread that made it, so work started
 * for a request keeps the caller's access rights.
 */
public abstract class SecurityAwareThread extends Thread {
    private final SecurityContext securityContext = SecurityContextHolder.getContext();

    @Override
    public final void run() {
        new DelegatingSecurityContextRunnable(this::runInSecurityContext, securityContext).run();
    }

    /** The thread's work, run in the creating thread's security context. */
    public abstract void runInSecurityContext();
}
