/*
 * JAXB binding for extractListType, holding repeated extract elements. getExtract lazily creates
 * the list and returns it live, so it is never null and additions go straight into the bound
 * field.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extractListType", propOrder = {
    "extract"
})
public class ExtractListType {

    protected List<ExtractType> extract;

    public List<ExtractType> getExtract() {
        if (extract == null) {
            extract = new ArrayList<ExtractType>();
        }
        return this.extract;
    }

}
