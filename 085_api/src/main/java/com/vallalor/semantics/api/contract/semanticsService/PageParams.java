/*
 * Paging input pairing a page size with a token string; neither value is checked here.
 */
package com.vallalor.semantics.api.contract.semanticsService;

public class PageParams {
    public final int size;
    public final String token;

    public PageParams(int size, String token) {
        this.size = size;
        this.token = token;
    }
}
