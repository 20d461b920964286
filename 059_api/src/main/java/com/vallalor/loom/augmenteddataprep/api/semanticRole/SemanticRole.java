/*
 * Describes a semantic role by id and name, along with its author and its creation and
 * last-modified values stored as Long. All of these are fixed at construction.
 */
package com.vallalor.loom.augmenteddataprep.api.semanticRole;

public class SemanticRole {

    private final String id;
    private final String name;
    /**
     * These three fields are public and also have getters; both ways read the same final value.
     */
    public final String authorId;
    public final Long creationDate;
    public final Long lastModifiedDate;

    public SemanticRole(String id, String name, String authorId, Long creationDate, Long lastModifiedDate) {
        this.id = id;
        this.name = name;
        this.authorId = authorId;
        this.creationDate = creationDate;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public Long getLastModifiedDate() {
        return lastModifiedDate;
    }

}
