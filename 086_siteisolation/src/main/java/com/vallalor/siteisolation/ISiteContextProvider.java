package com.vallalor.siteisolation;

import java.util.Optional;

/**
 * Provides site context as needed.
 * If there is no context, Optional.empty().
 *
 * All implementations should be thread safe, using java.lang.ThreadLocal or similar to work correctly when
 * multiple requests from different contexts occur at the same time.
 */
public interface ISiteContextProvider {


    /**
     *
     * @return site context for the current thread, or Optional.empty() if there is none
     */
    Optional<ISiteContext> getContext();


    /**
     * Defaults to the fully qualified name of the implementing class, so each provider type gets a
     * distinct name.
     */
    default String getName() {
        return this.getClass().getName();
    }
}
