/*
 * Describes one document feature and carries it through JSON, where only the id and the two
 * product versions are stored; the name and the not-supported messages stay in memory. The minimum
 * compatible version starts at the first supported version and can be changed by a caller or set
 * from JSON. It plays no part in equality, which looks only at the id.
 */
package com.vallalor.loom.doc.versioning;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature a flow document may use (a node type in one of its versions, a node property, a
 * connection type, a document part version, or a directly registered capability such as LOD
 * calculations), with the product version that first supports it. Features are the same when
 * their ids are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DocumentFeature {
    @JsonProperty("id")
    private final String id;
    @JsonIgnore
    private final String name;
    @JsonProperty("firstSoftwareVersionSupportedIn")
    private final MaestroSoftwareVersion firstSoftwareVersionSupportedIn;
    @JsonIgnore
    private final List<String> notSupportedMessages;
    @JsonProperty("minimumCompatibleSoftwareVersion")
    private MaestroSoftwareVersion minimumCompatibleSoftwareVersion;

    public DocumentFeature(String id, String name, MaestroSoftwareVersion firstSoftwareVersionSupportedIn,
                           List<String> notSupportedMessages) {
        this.id = id;
        this.name = name;
        this.firstSoftwareVersionSupportedIn = firstSoftwareVersionSupportedIn;
        // A null list becomes a new empty one, so getNotSupportedMessages never returns null. A
        // list that is given is kept as is, not copied.
        this.notSupportedMessages = notSupportedMessages == null ? new ArrayList<>() : notSupportedMessages;
        // Until it is set otherwise, a feature cannot be downgraded below the version that
        // introduced it.
        this.minimumCompatibleSoftwareVersion = firstSoftwareVersionSupportedIn;
    }

    /**
     * Jackson uses this when reading. Name and messages are not in the JSON, so a feature read
     * this way gets an empty name and an empty message list.
     */
    @JsonCreator
    static DocumentFeature fromJson(@JsonProperty("id") String id,
                                    @JsonProperty("firstSoftwareVersionSupportedIn") MaestroSoftwareVersion first,
                                    @JsonProperty("minimumCompatibleSoftwareVersion") MaestroSoftwareVersion minimum) {
        DocumentFeature feature = new DocumentFeature(id, "", first, null);
        // When the minimum is absent, it stays equal to the first supported version, as the
        // constructor set it.
        if (minimum != null) {
            feature.setMinimumCompatibleSoftwareVersion(minimum);
        }
        return feature;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The first product version that can read a document with this feature. */
    public MaestroSoftwareVersion getFirstSoftwareVersionSupportedIn() {
        return firstSoftwareVersionSupportedIn;
    }

    /** The oldest product version the document's use of this feature can be downgraded to. */
    public MaestroSoftwareVersion getMinimumCompatibleSoftwareVersion() {
        return minimumCompatibleSoftwareVersion;
    }

    public void setMinimumCompatibleSoftwareVersion(MaestroSoftwareVersion minimumCompatibleSoftwareVersion) {
        this.minimumCompatibleSoftwareVersion = minimumCompatibleSoftwareVersion;
    }

    /** The messages telling, per language, that an older version does not support this feature. */
    public List<String> getNotSupportedMessages() {
        return notSupportedMessages;
    }

    @Override
    public boolean equals(Object obj) {
        // Two features with the same id but different versions are equal, so a set keeps only the
        // first one added.
        return obj instanceof DocumentFeature && id.equals(((DocumentFeature) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Shows the id with the first supported version, not the minimum compatible one.
        return id + "@" + firstSoftwareVersionSupportedIn;
    }
}
