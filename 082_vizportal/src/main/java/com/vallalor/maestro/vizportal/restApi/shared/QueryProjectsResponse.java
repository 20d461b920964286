/*
 * Pairs a list of projects of element type P with a total count held as a BigInteger; both are set
 * once in the constructor and are only read afterwards.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

import java.math.BigInteger;
import java.util.List;

public class QueryProjectsResponse<P> {

    private final List<P> projects;
    private final BigInteger totalAvailableProjects;

    public QueryProjectsResponse(List<P> projects, BigInteger totalAvailableProjects) {
        this.projects = projects;
        this.totalAvailableProjects = totalAvailableProjects;
    }

    public List<P> getProjects() {
        return projects;
    }

    public BigInteger getTotalAvailableProjects() {
        return totalAvailableProjects;
    }
}
