/*
 * Records one file, or one sheet of a file, that an input union picked up: its names, size and
 * three timestamps. Every field is optional and is left out of the JSON when null. It is a plain
 * Jackson bean with chaining setters, an all-arguments constructor, and a copy constructor that
 * passes through it. Equality and hash cover all seven fields, so two records match only when
 * every name, size and time agrees.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A file (or a sheet of a file) an input union matched, with its size and times.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InputUnionInputPresModel {
    @JsonProperty("sheetName")
    private String sheetName;
    @JsonProperty("tableName")
    private String tableName;
    @JsonProperty("fileName")
    private String fileName;
    /**
     * A wrapper Long rather than long lets an unknown size stay null and be omitted, instead of
     * being written as 0.
     */
    @JsonProperty("fileSize")
    private Long fileSize;
    /**
     * The three times are kept as raw Long values; nothing here converts, orders or checks them.
     */
    @JsonProperty("creationTime")
    private Long creationTime;
    @JsonProperty("lastModifiedTime")
    private Long lastModifiedTime;
    @JsonProperty("lastAccessTime")
    private Long lastAccessTime;

    public InputUnionInputPresModel() {
    }

    public String getSheetName() {
        return sheetName;
    }

    public InputUnionInputPresModel setSheetName(String sheetName) {
        this.sheetName = sheetName;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public InputUnionInputPresModel setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public InputUnionInputPresModel setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public InputUnionInputPresModel setFileSize(Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public InputUnionInputPresModel setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
        return this;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public InputUnionInputPresModel setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        return this;
    }

    public Long getLastAccessTime() {
        return lastAccessTime;
    }

    public InputUnionInputPresModel setLastAccessTime(Long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
        return this;
    }

    /**
     * Stores each value as given, without checks; null is accepted for every field.
     */
    public InputUnionInputPresModel(String sheetName, String tableName, String fileName, Long fileSize,
                                    Long creationTime, Long lastModifiedTime, Long lastAccessTime) {
        this.sheetName = sheetName;
        this.tableName = tableName;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.creationTime = creationTime;
        this.lastModifiedTime = lastModifiedTime;
        this.lastAccessTime = lastAccessTime;
    }

    /** Copies another matched input. */
    public InputUnionInputPresModel(InputUnionInputPresModel other) {
        // Delegating to the all-arguments constructor means a new field must be added there and
        // passed here for copies to carry it.
        this(other.sheetName, other.tableName, other.fileName, other.fileSize, other.creationTime,
            other.lastModifiedTime, other.lastAccessTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        InputUnionInputPresModel other = (InputUnionInputPresModel) obj;
        // Each field is compared with Objects.equals, so two nulls match and a null never matches
        // a value.
        return Objects.equals(sheetName, other.sheetName) && Objects.equals(tableName, other.tableName) && Objects.equals(fileName, other.fileName) && Objects.equals(fileSize, other.fileSize) && Objects.equals(creationTime, other.creationTime) && Objects.equals(lastModifiedTime, other.lastModifiedTime) && Objects.equals(lastAccessTime, other.lastAccessTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sheetName, tableName, fileName, fileSize, creationTime, lastModifiedTime, lastAccessTime);
    }
}
