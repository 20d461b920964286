/*
 * Splits rows into consecutive batches and submits one predict call per batch to the executor. It
 * then waits on the futures in submission order, so the joined list keeps row order. The first
 * failed or interrupted wait cancels every batch and is turned into a
 * SalesforcePredictionException.
 */
package com.vallalor.loom.salesforce.prediction.service;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionUnknownException;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionResult;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Scores many rows: they are sent in batches of batchSize rows, the batches side by side on the
 * executor, and the results come back in row order.
 */
public class BatchPredictionRunner {
    private final SalesforcePredictionService predictionService;
    private final ExecutorService batchExecutor;
    private final int batchSize;

    public BatchPredictionRunner(SalesforcePredictionService predictionService, ExecutorService batchExecutor,
            int batchSize) {
        this.predictionService = predictionService;
        this.batchExecutor = batchExecutor;
        this.batchSize = batchSize;
    }

    public List<PredictionResult> run(String definitionId, List<String> columnNames, List<List<String>> rows,
            Integer topPredictors, SalesforceConnectionKey connectionKey, FlowEditSession editSession) {
        List<Future<List<PredictionResult>>> batches = new ArrayList<>();
        // batchSize must be above zero for start to advance. With 250 rows and batchSize 100, the
        // batches are rows 0-99, 100-199 and 200-249.
        for (int start = 0; start < rows.size(); start += batchSize) {
            // subList is a view backed by rows, so rows must stay unchanged until every batch has
            // run.
            List<List<String>> batch = rows.subList(start, Math.min(rows.size(), start + batchSize));
            batches.add(batchExecutor.submit(() -> predictionService.predict(definitionId, columnNames, batch,
                    topPredictors, connectionKey, editSession)));
        }
        // Sized for one result per row, which each predict call returns for its batch.
        List<PredictionResult> results = new ArrayList<>(rows.size());
        try {
            for (Future<List<PredictionResult>> batch : batches) {
                results.addAll(batch.get());
            }
        } catch (ExecutionException e) {
            // cancel(true) interrupts batches still running and drops those not started; results
            // already gathered are discarded.
            batches.forEach(batch -> batch.cancel(true));
            // A prediction failure from a batch keeps its own error code; any other cause becomes
            // the unknown failure.
            throw e.getCause() instanceof SalesforcePredictionException
                    ? (SalesforcePredictionException) e.getCause() : new SalesforcePredictionUnknownException();
        } catch (InterruptedException e) {
            batches.forEach(batch -> batch.cancel(true));
            // Restores the interrupt flag that get cleared, so callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new SalesforcePredictionUnknownException();
        }
        return results;
    }
}
