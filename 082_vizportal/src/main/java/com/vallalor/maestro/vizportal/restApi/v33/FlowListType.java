/*
 * Holds the repeated flow elements read by TsResponse.getFlows; JAXB fills the field directly
 * under FIELD access.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The flows a query answers; the live list is returned, never null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flowListType", propOrder = {"flow"})
public class FlowListType {

    protected List<FlowType> flow;

    // No setter: the first call creates the empty list, and every call returns that same list.
    public List<FlowType> getFlow() {
        if (flow == null) {
            flow = new ArrayList<>();
        }
        return this.flow;
    }
}
