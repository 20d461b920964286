/*
 * Moves a node's content one step between two node classes: upgrade turns an instance of the older
 * class into the newer one, and downgrade goes back. Both rebuild the node by round-tripping it
 * through a Jackson tree with its nodeType swapped. check guards the newer side, upgrade guards
 * the older side itself, and the predicate supplied at construction decides whether a downgrade is
 * allowed.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.serialization.LoomDocTypes;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Preconditions;

import java.util.function.Predicate;

/**
 * Migrates a node between two versions of its type, two classes of the same name in consecutive
 * version packages. The node's content is carried over through its JSON: what both versions hold
 * stays, what only the newer version holds is dropped on downgrade, which the downgrade test
 * allows only when that part is empty.
 */
public class VersionChangeNodeMigrator extends NodeMigrator {
    private final Class<? extends Node> previousClass;
    private final Class<? extends Node> versionClass;
    private final Predicate<Node> canDowngrade;

    public VersionChangeNodeMigrator(Class<? extends Node> previousClass, Class<? extends Node> versionClass,
                                     Predicate<Node> canDowngrade) {
        this.previousClass = previousClass;
        this.versionClass = versionClass;
        this.canDowngrade = canDowngrade;
    }

    @Override
    public void check(NodeContent content) {
        // Class equality is exact, so a subclass of versionClass fails. Null content fails as
        // well; both cases throw IllegalArgumentException.
        Preconditions.checkArgument(content.getContent() != null && content.getContent().getClass() == versionClass);
    }

    @Override
    public NodeContent upgrade(NodeContent content) {
        Preconditions.checkArgument(content.getContent() != null && content.getContent().getClass() == previousClass);
        return new NodeContent(convert(content.getContent(), versionClass));
    }

    @Override
    public boolean canDowngrade(NodeContent content) {
        // check runs first, so a node of the wrong class throws instead of returning false.
        check(content);
        return canDowngrade.test(content.getContent());
    }

    @Override
    public NodeContent downgrade(NodeContent content) {
        // Only the class is checked here. The predicate is not consulted, so calling canDowngrade
        // first is left to the caller.
        check(content);
        return new NodeContent(convert(content.getContent(), previousClass));
    }

    private static Node convert(Node node, Class<? extends Node> targetClass) {
        ObjectNode json = LoomLoader.OBJECT_MAPPER.valueToTree(node);
        // Overwriting nodeType lets the generic read on the next line build targetClass. The rest
        // of the tree stays as the source node was serialized.
        json.put("nodeType", LoomDocTypes.typeName(targetClass));
        try {
            return LoomLoader.OBJECT_MAPPER.treeToValue(json, Node.class);
        } catch (JsonProcessingException e) {
            // A failed read is rethrown unchecked, with the node id and target class in the
            // message, so upgrade and downgrade declare no checked exception.
            throw new IllegalStateException("Node " + node.getId() + " could not be converted to " + targetClass, e);
        }
    }
}
