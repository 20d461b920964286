/*
 * Immutable pairing of one row's predicted value with its predictor map, which predict builds for
 * each scored row.
 */
package com.vallalor.loom.salesforce.prediction.service.model;

import java.util.Map;

/**
 * The prediction of one row: the predicted outcome and the fields that weigh most in it, each with
 * its share of the outcome, largest first.
 */
public class PredictionResult {
    private final double prediction;
    private final Map<String, Double> topPredictors;

    /**
     * The map is kept as passed, and its iteration order is the order in which the builder put the
     * entries.
     */
    public PredictionResult(double prediction, Map<String, Double> topPredictors) {
        this.prediction = prediction;
        this.topPredictors = topPredictors;
    }

    public double getPrediction() {
        return prediction;
    }

    public Map<String, Double> getTopPredictors() {
        return topPredictors;
    }
}
