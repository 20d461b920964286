/*
 * A JAXB-bound list of warning texts. With field access, JAXB writes the field directly. The
 * getter creates the list on first use, so callers can add to it and it is never null.
 */
package com.vallalor.loom.vizportal.restApi.v34;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The warnings a flow's publish pre-check found, one text each; the live list is returned, never null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flowWarningsListContainerType", propOrder = {"flowWarning"})
public class FlowWarningsListContainerType {

    protected List<String> flowWarning;

    public List<String> getFlowWarning() {
        if (flowWarning == null) {
            flowWarning = new ArrayList<>();
        }
        return this.flowWarning;
    }
}
