/*
 * Holds the repeated tag elements; it is the tags child of both a flow and a v33 request.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a content item; the live list is returned, never null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tagListType", propOrder = {"tag"})
public class TagListType {

    protected List<TagType> tag;

    // No setter: add tags to the list that the first call creates.
    public List<TagType> getTag() {
        if (tag == null) {
            tag = new ArrayList<>();
        }
        return this.tag;
    }
}
