/*
 * Forms the JSON body of one data part upload: the encoded data, the id of the external data
 * record it belongs to, and its part number. Values are set through setters and serialized from
 * the annotated fields.
 */
package com.vallalor.loom.lang.api.publishmodel.crma;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of one uploaded part: the base64 data, the record it belongs to and its number.
 */
public class InsightsExternalDataPartModel {
    @JsonProperty("DataFile")
    private String encodedDataFile;
    @JsonProperty("InsightsExternalDataId")
    private String insightsExternalDataId;
    /**
     * A primitive, so it is always sent and is 0 if never set; there is no NON_NULL setting here,
     * so unset strings go out as null.
     */
    @JsonProperty("PartNumber")
    private int partNumber;

    public void setEncodedDataFile(String encodedDataFile) {
        this.encodedDataFile = encodedDataFile;
    }

    public void setInsightsExternalDataId(String insightsExternalDataId) {
        this.insightsExternalDataId = insightsExternalDataId;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }
}
