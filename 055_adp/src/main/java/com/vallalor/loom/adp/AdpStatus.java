package com.vallalor.loom.adp;

/**
 * The state of the suggestion (augmented data prep) analysis of a flow run, as the status of the
 * run holds it and the flow operations resource returns it. A run without such an analysis has
 * none.
 */
public class AdpStatus {
}
