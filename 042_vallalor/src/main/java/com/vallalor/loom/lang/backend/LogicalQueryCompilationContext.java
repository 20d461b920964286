package com.vallalor.loom.lang.backend;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Context used while compiling a logical query.
 */
public class LogicalQueryCompilationContext {
  // Keep track of all connections that are mentioned in the TDP
  Set<String> connectionClasses;

  // Keep track of the number of Regex expressions that are in the current scope
  int regexScopeDepth = 0;

  // Tracks whether the TDP has seen a collation cast
  boolean seenCollationCast = false;

  // Query-scoped performance settings overrides
  private Map<String, Boolean> performanceSettings = new HashMap<>();

  /**
   * Sets performance settings overrides for this query compilation.
   * These settings take precedence over the corresponding FeatureFlags.
   *
   * @param performanceSettings Map of feature name to enabled/disabled state
   */
  public void setPerformanceSettings(Map<String, Boolean> performanceSettings) {
    // The map is copied, so later changes to the caller's map have no effect here. A null argument
    // gives an empty map, so lookups never meet a null map.
    this.performanceSettings = performanceSettings != null
        ? new HashMap<>(performanceSettings)
        : new HashMap<>();
  }

  /**
   * Gets the performance settings map.
   *
   * @return Map of feature name to enabled/disabled state
   */
  public Map<String, Boolean> getPerformanceSettings() {
    // Returns the internal map itself, so a caller's changes to it alter the overrides.
    return performanceSettings;
  }

  /**
   * Gets the override for a specific performance setting, or null if not set.
   *
   * @param key The performance setting key
   * @return The override value, or null if no override is set
   */
  public Boolean getPerformanceSettingOverride(String key) {
    // null means no override; callers then fall back to the matching feature flag.
    return performanceSettings.get(key);
  }

  // Initialize the list of connection classes
  public LogicalQueryCompilationContext() {
    // A set, so a connection class added twice counts once.
    connectionClasses = new HashSet<>();
  }

  /**
   * Add a connection class to the list of currently seen connection classes
   */
  void addConnectionClass(String connectionClass) {
    connectionClasses.add(connectionClass);
  }

  /**
   * Get the number of connections in the current logical plan
   */
  int getNumConnections() {
    return connectionClasses.size();
  }

  /**
   * Check whether a collation cast is supported in the connections represented in the plan
   */
  boolean isCollationCastSupportedUnderRegex() {
    // If query includes Snowflake as one of the connections then don't support it
    // All other connections currently support it.
    return !connectionClasses.contains("snowflake");
  }

  /**
   * Given an expression we check if its REGEX and if so increment the regexScopeDepth.
   *
   * @param expression CompiledExpression that we enter
   */
  void enterExpressionScope(CompiledExpression expression) {
    // Calls must be paired with exitExpressionScope on the same expression, or the depth drifts.
    // Any function name starting with REGEX counts.
    if (expression instanceof CompiledFuncallExpression) {
      CompiledFuncallExpression funcallExpression = (CompiledFuncallExpression) expression;
      if (funcallExpression.getFunction().startsWith("REGEX")) {
        regexScopeDepth++;
      }
    }
  }

  /**
   * Given an expression we check if its REGEX and if so decrement the regexScopeDepth so on exit we pop the scope
   * @param expression CompiledExpression that we exit
   */
  void exitExpressionScope(CompiledExpression expression) {
    if (expression instanceof CompiledFuncallExpression) {
      CompiledFuncallExpression funcallExpression = (CompiledFuncallExpression) expression;
      if (funcallExpression.getFunction().startsWith("REGEX")) {
        // Without a matching enter call, the depth can go negative, and inRegexScope then stays
        // false.
        regexScopeDepth--;
      }
    }
  }

  /**
   * Given the current scope check if the collation cast should be wrapped in a REGEX expression. This is determined
   * if the collation cast is not supported under REGEX and in regex scope.
   *
   * @return true if the collation cast should be in REGEX
   */
  boolean shouldCollationCastBeWrappedInRegex() {
    // True only when a snowflake connection is in the plan and at least one REGEX call is open.
    return !isCollationCastSupportedUnderRegex() && inRegexScope();
  }

  /**
   * Return true if we are in a regex scope. This is calculated using Depth of Regex calls.
   *
   * Note: Depth should be >= 1 in order for us to be in scope.
   *
   * @return true if we are under a regex expression.
   */
  boolean inRegexScope() {
    // Nested REGEX calls raise the depth further. This stays true until every one of them has
    // exited.
    return regexScopeDepth > 0;
  }

  /**
   * Sets whether we have seen a collation cast in the query.
   *
   * @param val Set value to true if we've seen a collation cast.
   */
  void setSeenCollationCast(boolean val) { seenCollationCast = val; }

  /**
   * Gets whether we have seen a collation cast in the query.
   *
   * @return true if we've seen a collation cast in the query
   */
  boolean seenCollationCast() { return seenCollationCast; }
}
