/*
 * Empty type declared for a relationship between tables.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

public class TableRelationship {
}
