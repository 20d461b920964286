package com.elverel.db.datasource.db.replica;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;
import org.springframework.transaction.annotation.Transactional;

/**
 * Pushes the read-replica routing intent onto {@link ReplicaRoutingContext} for
 * the duration of every {@code @Transactional} method. A method opts in with
 * {@code @Transactional(readOnly = true, label = "replica-ok")}; the annotation
 * is looked up on the method first and then on its declaring class. Running with
 * the highest precedence, it wraps the whole method body including the
 * transactions it nests into.
 * <p>
 * A {@code replica-ok} transaction is only allowed to use the replica if it
 * promises to only do reads, so an opt-in without {@code readOnly=true} fails
 * with an {@link IllegalStateException}.
 * <p>
 * For programmatic seams (scheduled executors, manual transactions, etc.) use
 * {@link ReplicaHelper} directly to push the routing intent onto the current
 * thread.
 */
@Aspect
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ReplicaRoutingAspect {

    // replica-ok methods must be readOnly
    @Around("execution(@org.springframework.transaction.annotation.Transactional * *(..))"
            + " || execution(* (@org.springframework.transaction.annotation.Transactional *).*(..))")
    public Object route(final ProceedingJoinPoint pjp) throws Throwable {
        // The method's annotation wins. The declaring class is consulted only when the method
        // lookup finds none, and a null result means no opt-in.
        final Transactional tx = findTransactional(pjp);
        // label() is an array: any entry equal to OPT_IN opts in, and other labels are ignored.
        final boolean optIn =
                tx != null && Arrays.asList(tx.label()).contains(ReplicaRouting.OPT_IN);
        // Checked before the push, so a rejected method leaves the routing stack untouched.
        if (optIn && !tx.readOnly()) {
            throw new IllegalStateException(
                    "@Transactional with ReplicaRouting.OPT_IN must also set readOnly=true. Method: "
                            + String.valueOf(pjp.getSignature()));
        }
        // False is pushed too: a non-opted transaction nested inside a replica scope routes to
        // primary until it returns.
        ReplicaRoutingContext.push(optIn);
        try {
            return pjp.proceed();
        } finally {
            ReplicaRoutingContext.pop();
        }
    }

    private static Transactional findTransactional(final ProceedingJoinPoint pjp) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        final Transactional tx = AnnotationUtils.findAnnotation(method, Transactional.class);
        if (tx != null) {
            return tx;
        }
        return AnnotationUtils.findAnnotation(method.getDeclaringClass(), Transactional.class);
    }
}
