/*
 * Root of the XML body sent with a v33 call, marshalled through JAXB with an anonymous type. The
 * flow is written before the tags, and whichever is null is left out, so a request that sets only
 * one of them writes only that element.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The payload of a REST API 3.3 call: the flow to publish, or the tags to add to one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"flow", "tags"})
@XmlRootElement(name = "tsRequest")
public class TsRequest {

    protected FlowType flow;
    protected TagListType tags;

    public FlowType getFlow() {
        return flow;
    }

    public void setFlow(FlowType value) {
        this.flow = value;
    }

    public TagListType getTags() {
        return tags;
    }

    public void setTags(TagListType value) {
        this.tags = value;
    }
}
