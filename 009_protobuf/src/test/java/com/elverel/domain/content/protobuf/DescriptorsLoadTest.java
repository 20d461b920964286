/*
 * Loads each listed protobuf outer class by reflection and reads its file descriptor. For every
 * top-level message type, it checks that a class of the same simple name exists in the outer
 * class's Java package and that its default instance reports that very descriptor. It also checks
 * that the default instance survives a serialize-and-parse round trip. Nested message types are
 * not visited.
 */
package com.elverel.domain.content.protobuf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Each file descriptor of these parts parses, and each of its message classes is paired with its own descriptor. */
class DescriptorsLoadTest {

    private static final List<String> FILES = List.of(
        "com.elverel.domain.content.protobuf.FlowServiceOuterClass",
        "com.elverel.domain.content.protobuf.FlowDraftServiceOuterClass",
        "com.vallalor.flow.orchestration.protobuf.FlowOrchestrationServiceOuterClass",
        "com.vallalor.workbookpersistence.v4.WorkbookPersistenceServiceOuterClass",
        "com.vallalor.publishing.grpc.v1.PublishingGrpcServiceOuterClass",
        "com.vallalor.authorization.v2.CapabilityOuterClass",
        "com.vallalor.authorization.v2.AuthorizationServiceOuterClass",
        "com.vallalor.container.v1.ContainerServiceOuterClass");

    @Test
    void everyDescriptorParsesAndEveryMessageMatchesIt() throws Exception {
        for (String outer : FILES) {
            Class<?> outerClass = Class.forName(outer);
            Descriptors.FileDescriptor file = (Descriptors.FileDescriptor) outerClass.getMethod("getDescriptor").invoke(null);
            String javaPackage = outerClass.getPackageName();
            for (Descriptors.Descriptor type : file.getMessageTypes()) {
                // Assumes each message is a top-level class beside the outer class; a missing one
                // fails the test with ClassNotFoundException.
                Class<?> messageClass = Class.forName(javaPackage + "." + type.getName());
                Message instance = (Message) messageClass.getMethod("getDefaultInstance").invoke(null);
                // The full name labels the failing type in the assertion message.
                assertEquals(type, instance.getDescriptorForType(), type.getFullName());
                assertEquals(instance, instance.getParserForType().parseFrom(instance.toBuilder().build().toByteArray()));
                // Exercises the builder's reflective view of all fields; the result is unused.
                instance.toBuilder().getAllFields();
            }
        }
    }
}
