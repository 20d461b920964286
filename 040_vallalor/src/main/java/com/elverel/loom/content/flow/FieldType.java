/*
 * Tells input fields apart from output fields in a flow model.
 */
package com.elverel.loom.content.flow;

/** Whether a flow field is read by an input step or written by an output step. */
public enum FieldType {
  INPUT,
  OUTPUT
}
