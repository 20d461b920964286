/*
 * A condition that reuses DesktopCondition, so the file-versioning beans load exactly where the
 * desktop role does.
 */
package com.vallalor.loom.rest.spring;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/** Matches in the desktop role, whose flow files on disk are upgraded or downgraded between versions. */
public class EnableVersioningFilesCondition implements Condition {
  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
    // Delegates with the same context and metadata, so changing the desktop test changes this one
    // as well.
    return new DesktopCondition().matches(context, metadata);
  }
}
