/*
 * Bean for a calc result: the calculation text, plus the caption and type of the field it forms.
 */
package com.vallalor.loom.contentservice.client.model;

/** The result of a calc intent: the calculation and the calculated field it forms. */
public class IntentApplicationResult {
  /**
   * The formula text itself. For a request about a field named Sales, the client test reads back
   * [Sales].
   */
  private String calc;
  private CalculatedFieldFormula calculatedFieldFormula;

  public String getCalc() {
    return calc;
  }

  public void setCalc(String calc) {
    this.calc = calc;
  }

  public CalculatedFieldFormula getCalculatedFieldFormula() {
    return calculatedFieldFormula;
  }

  public void setCalculatedFieldFormula(CalculatedFieldFormula calculatedFieldFormula) {
    this.calculatedFieldFormula = calculatedFieldFormula;
  }
}
