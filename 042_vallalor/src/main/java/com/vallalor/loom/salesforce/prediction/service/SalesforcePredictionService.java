/*
 * Contract for listing, describing and running the org's prediction definitions for the connection
 * a key names. Every method takes the key and the edit session so that the implementation can
 * fetch that connection's credentials. Failures come as unchecked SalesforcePredictionException
 * subtypes, and BatchPredictionRunner passes them on with their error codes.
 */
package com.vallalor.loom.salesforce.prediction.service;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.salesforce.prediction.service.model.DefinitionSettings;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionDefinition;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionResult;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;

import java.util.List;

/**
 * The org's predictions, with the credentials of the connection the key names: its prediction
 * definitions, what one needs, and rows scored by one. Failures are SalesforcePredictionExceptions.
 */
public interface SalesforcePredictionService {
    /**
     * Every definition the org offers, each with its id, label and outcome name.
     */
    List<PredictionDefinition> getPredictionDefinitions(SalesforceConnectionKey connectionKey, FlowEditSession editSession);

    /**
     * One definition together with the names of the fields its model reads.
     */
    DefinitionSettings getDefinitionSettings(String definitionId, SalesforceConnectionKey connectionKey,
            FlowEditSession editSession);

    /**
     * Scores the rows (values in the order of columnNames) with the definition; one result per row,
     * in row order, each with at most topPredictors predictors (none when null).
     */
    List<PredictionResult> predict(String definitionId, List<String> columnNames, List<List<String>> rows,
            Integer topPredictors, SalesforceConnectionKey connectionKey, FlowEditSession editSession);
}
