/*
 * Lists the kinds of endpoint a flow field's connection can reach.
 */
package com.elverel.loom.content.flow;

/** What a flow field's connection reaches. */
public enum ConnectionType {
  DATABASE,
  DATASOURCE,
  FILE,
  CLOUDFILE,
  VIRTUALCONNECTION
}
