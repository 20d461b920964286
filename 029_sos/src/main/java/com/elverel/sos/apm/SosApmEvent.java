package com.elverel.sos.apm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an operation that will be recorded in APM incl. custom operation filtering and additional data.
 * <p>
 * This annotation contains the operation name being recorded in APM. It should be a short name organized by domains,
 * e.g. "sos.deleteItem". Recommended formatting is "{domain}.{operation_name}".
 * </p>
 * <p>
 * To add additional data within an annotated method, use top-level {@link SosApmEventPayload#addData(Object...)}.
 * </p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SosApmEvent {
  /**
   * The operation name is optional and defaults to an empty string.
   */
  String value() default "";
}
