/*
 * Around-advice for methods annotated with SosApmEvent: it pushes an APM payload named by the
 * annotation, runs the method, and pops the payload with any thrown error, restoring the payload
 * that was active before.
 */
package com.elverel.sos.apm;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect for {@link SosApmEvent}: runs the annotated method inside an APM payload scope named by the
 * annotation, sent when the method returns or throws.
 */
@Aspect
public class SosApmEventAspect {
  private static final SosApmEventAspect INSTANCE = new SosApmEventAspect();

  /**
   * Always returns the one static instance, so every advised call goes through the same aspect
   * object.
   */
  public static SosApmEventAspect aspectOf() {
    return INSTANCE;
  }

  @Around("@annotation(com.elverel.sos.apm.SosApmEvent) && execution(* *(..))")
  public Object run(ProceedingJoinPoint jp) throws Throwable {
    SosApmEvent annotation = ((MethodSignature) jp.getSignature()).getMethod().getAnnotation(SosApmEvent.class);
    // Falls back to the method's name when the reflected Method carries no SosApmEvent.
    String name = annotation != null ? annotation.value() : jp.getSignature().getName();
    SosApmEventPayload.Payload previous = SosApmEventPayload.push(name);
    Throwable error = null;
    try {
      return jp.proceed();
    } catch (Throwable t) {
      error = t;
      throw t;
    } finally {
      // Runs on both return and throw. error stays null on a normal return, and previous is handed
      // back so nested scopes unwind in order.
      SosApmEventPayload.pop(previous, error);
    }
  }
}
