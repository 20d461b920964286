/*
 * Pairs a namespace with one annotation node. Jackson builds it through the creator constructor,
 * and code reads it only through the getters; unknown JSON fields are ignored.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A node applied before or after the action of a super node, with the namespace of the action's
 * input or output it applies to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuperNodeAnnotation {
    @JsonProperty("namespace")
    private final String namespace;
    @JsonProperty("annotationNode")
    private final Node annotationNode;

    /**
     * Stores both values as given. The annotation node is kept by reference, so later changes to
     * that node show through this annotation.
     */
    @JsonCreator
    public SuperNodeAnnotation(@JsonProperty("namespace") String namespace,
                               @JsonProperty("annotationNode") Node annotationNode) {
        this.namespace = namespace;
        this.annotationNode = annotationNode;
    }

    public String getNamespace() {
        return namespace;
    }

    public Node getAnnotationNode() {
        return annotationNode;
    }

    /**
     * Two annotations are equal when their namespace and node are equal, with null matching null;
     * hashCode uses the same pair.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SuperNodeAnnotation)) {
            return false;
        }
        SuperNodeAnnotation other = (SuperNodeAnnotation) obj;
        return Objects.equals(namespace, other.namespace) && Objects.equals(annotationNode, other.annotationNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, annotationNode);
    }
}
