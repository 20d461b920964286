/*
 * Passes each task through the site context decorator's wrapCallable and returns the wrapped tasks
 * as a new list.
 */
package com.vallalor.siteisolation.utils;

import com.vallalor.siteisolation.SiteContextDecorator;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class SiteIsolationThreadUtils {
  /** Wraps each task with the given site context decorator */
  public static <T> Collection<? extends Callable<T>> wrappedCallableList(
      SiteContextDecorator siteContextDecorator, Collection<? extends Callable<T>> tasks) {
    // Results follow the input's iteration order, and an empty input yields an empty list.
    return tasks.stream().map(t -> siteContextDecorator.wrapCallable(t)).collect(Collectors.toList());
  }
}
