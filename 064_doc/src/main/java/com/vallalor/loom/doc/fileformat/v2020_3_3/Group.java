package com.vallalor.loom.doc.fileformat.v2020_3_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v1.Container;

/**
 * A group of steps the editor shows as one; the steps inside are a graph of their own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Group extends Container {

    public Group() {
    }

}
