/*
 * Root of the XML body a v23 call answers with, read through JAXB. The pagination, the project and
 * datasource lists, a single datasource and an upload session are child elements, in that fixed
 * order.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The answer of a REST API call; each call fills the elements it returns and leaves the others
 * null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"pagination", "projects", "datasources", "datasource", "fileUpload"})
@XmlRootElement(name = "tsResponse")
public class TsResponse {

    // Each getter returns null when the answer left that element out, so callers test before use;
    // the list getters of ProjectListType and DataSourceListType only guard against a missing list
    // inside a wrapper that is present.
    protected PaginationType pagination;
    protected ProjectListType projects;
    protected DataSourceListType datasources;
    protected DataSourceType datasource;
    protected FileUploadType fileUpload;

    public PaginationType getPagination() {
        return pagination;
    }

    public void setPagination(PaginationType value) {
        this.pagination = value;
    }

    public ProjectListType getProjects() {
        return projects;
    }

    public void setProjects(ProjectListType value) {
        this.projects = value;
    }

    public DataSourceListType getDatasources() {
        return datasources;
    }

    public void setDatasources(DataSourceListType value) {
        this.datasources = value;
    }

    public DataSourceType getDatasource() {
        return datasource;
    }

    public void setDatasource(DataSourceType value) {
        this.datasource = value;
    }

    public FileUploadType getFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(FileUploadType value) {
        this.fileUpload = value;
    }
}
