/*
 * Each call asks the implementing bean, and TableauAgentEnablementAspect asks it again on every
 * guarded call.
 */
package com.vallalor.loom.rest.spring.tabagent;

/** Whether the Tableau Agent (copilot) features are open to the current user. */
public interface ITableauAgentEnablement {
  boolean isEnabled();
}
