/*
 * Holds three string constants: a class value, a feature key and one more value.
 */
package com.vallalor.loom.nativeapi.constants;

public class VizDataServiceConstants
{
  public final static String valueClassAttr = "vizdataservice";
  public final static String attrVDSFeature = "vds-feature";
  public final static String valueClientForceUseVDS = "client-force-use-vds";
}
