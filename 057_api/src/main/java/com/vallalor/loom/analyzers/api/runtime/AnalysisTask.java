package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.analyzers.api.Analyzer;

import java.util.concurrent.Callable;

/**
 * Wraps a callable which performs some sort of analysis on a stream of records, and yields a new
 * instance of a passed in analyzer, ready to be combined.
 *
 * An analysis task can run computations over an analyzer, though is itself not stateful.
 */
public interface AnalysisTask extends Callable<Analyzer> {

  /**
   * Determines if this is analysis is a background analysis or not. A foreground analysis is one which should always be
   * run synchronously and fed immediate results, whereas background analysis are lower priority and may be run in the
   * background.
   * @return true if background, otherwise foreground
   */
  boolean isBackground();
}
