/*
 * Maps the fileUpload element of an answer through JAXB, with both values as attributes;
 * TsResponse carries it as its last child.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An upload session of a file sent in chunks, and how many bytes it holds so far.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileUploadType")
public class FileUploadType {

    @XmlAttribute(name = "uploadSessionId")
    protected String uploadSessionId;
    /**
     * A Long wrapper, so an absent fileSize attribute reads as null rather than 0, which tells a
     * missing value apart from an empty upload.
     */
    @XmlAttribute(name = "fileSize")
    protected Long fileSize;

    public String getUploadSessionId() {
        return uploadSessionId;
    }

    public void setUploadSessionId(String value) {
        this.uploadSessionId = value;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long value) {
        this.fileSize = value;
    }
}
