/*
 * Holds the settings of one entry under atgen.projects: a repository URL, a branch, an image
 * version and whether the database image is built. It is a plain mutable bean filled through its
 * setters. Fields never set stay null, and initMysql stays false.
 */
package com.calnelor.atgen.config;

/**
 * One project under atgen.projects: the git repository holding its Dockerfiles, the branch to
 * take them from, the image version to run and whether its database image is built.
 */
public class ProjectConfig {
    private String url;
    private String branch;
    private String version;
    private boolean initMysql;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isInitMysql() {
        return initMysql;
    }

    public void setInitMysql(boolean initMysql) {
        this.initMysql = initMysql;
    }
}
