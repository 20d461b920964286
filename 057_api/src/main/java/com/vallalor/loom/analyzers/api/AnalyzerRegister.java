/*
 * Exposes factories that map a Class key to an Analyzer built with an AnalysisContext.
 */
package com.vallalor.loom.analyzers.api;

import java.util.Map;
import java.util.function.BiFunction;

public interface AnalyzerRegister {

    Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap();
}
