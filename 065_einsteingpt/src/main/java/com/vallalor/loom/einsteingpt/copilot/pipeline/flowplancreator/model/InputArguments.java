/*
 * Empty abstract base that the step argument classes extend.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

public abstract class InputArguments {
}
