/*
 * Holds one published datasource's details as immutable strings, filled only through the nested
 * Builder. Callers set any subset of fields on the builder, and build() copies them into a new
 * model. No field is required, so any field a caller never set comes out null.
 */
package com.vallalor.loom.vizportal.publishing.model;

/**
 * A published datasource as the publishing services find it: its project, name, id, content URL
 * and where its extract is kept, with the extract's encryption key.
 */
public class DatasourceInfoModel {
    private final String projectId;
    private final String datasourceName;
    private final String dataSourceId;
    private final String contentUrl;
    private final String extractLocation;
    private final String encryptionKey;

    /**
     * The builder's values are copied at build time, so later builder calls never change a model
     * that was already built.
     */
    private DatasourceInfoModel(Builder builder) {
        this.projectId = builder.projectId;
        this.datasourceName = builder.datasourceName;
        this.dataSourceId = builder.dataSourceId;
        this.contentUrl = builder.contentUrl;
        this.extractLocation = builder.extractLocation;
        this.encryptionKey = builder.encryptionKey;
    }

    /**
     * Each setter overwrites its field and returns the same builder for chaining. One builder can
     * build several models, each holding the values current at its build() call.
     */
    public static class Builder {
        private String projectId;
        private String datasourceName;
        private String dataSourceId;
        private String contentUrl;
        private String extractLocation;
        private String encryptionKey;

        public Builder projectId(String value) {
            this.projectId = value;
            return this;
        }

        public Builder datasourceName(String value) {
            this.datasourceName = value;
            return this;
        }

        public Builder dataSourceId(String value) {
            this.dataSourceId = value;
            return this;
        }

        public Builder contentUrl(String value) {
            this.contentUrl = value;
            return this;
        }

        public Builder extractLocation(String value) {
            this.extractLocation = value;
            return this;
        }

        public Builder encryptionKey(String value) {
            this.encryptionKey = value;
            return this;
        }

        public DatasourceInfoModel build() {
            return new DatasourceInfoModel(this);
        }
    }
}
