/*
 * Carries a data role's values, either as a set or as a publish model, into the publish and update
 * methods of MaestroSemanticService, which throw without reading it; nothing here checks which
 * field is set.
 */
package com.vallalor.loom.semanticservice;

import com.vallalor.loom.lang.api.publishmodel.PublishDataRoleModel;

import java.util.Set;

/**
 * The values of a data role: given as a set, or taken from the output that publishes the role.
 */
public class ValueSource {
    private final Set<String> values;
    private final PublishDataRoleModel publishDataRoleModel;

    public ValueSource(Set<String> values, PublishDataRoleModel publishDataRoleModel) {
        this.values = values;
        this.publishDataRoleModel = publishDataRoleModel;
    }

    public Set<String> getValues() {
        return values;
    }

    public PublishDataRoleModel getPublishDataRoleModel() {
        return publishDataRoleModel;
    }
}
