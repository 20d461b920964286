/*
 * Forms the body that creates an ingest job: the target object, the ingest connector and the
 * operation.
 */
package com.vallalor.loom.lang.api.publishmodel.dataCloud;

/**
 * The body that creates an ingest job: the object, the ingest connector (source) and the operation.
 */
public class CreateJobDataModel {
    /**
     * The object receiving the rows.
     */
    private String object;
    /**
     * Names the ingest connector used as the job's source.
     */
    private String sourceName;
    private String operation;

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
