package com.vallalor.loom.lang.operationRegistry;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.lang.operations.AddColumnCompiler;
import com.vallalor.loom.lang.operations.AggregateCompiler;
import com.vallalor.loom.lang.operations.ChangeColumnTypeCompiler;
import com.vallalor.loom.lang.operations.FilterOperationCompiler;
import com.vallalor.loom.lang.operations.InputNodeAnalysisCompiler;
import com.vallalor.loom.lang.operations.InputNodeCompiler;
import com.vallalor.loom.lang.operations.PublishExtractCompiler;
import com.vallalor.loom.lang.operations.RemoveColumnsCompiler;
import com.vallalor.loom.lang.operations.RenameColumnCompiler;
import com.vallalor.loom.lang.operations.RichRelativeDateFilterCompiler;
import com.vallalor.loom.lang.operations.SimpleJoinAnalysisCompiler;
import com.vallalor.loom.lang.operations.SimpleJoinCompiler;
import com.vallalor.loom.lang.operations.SimpleUnionCompiler;
import com.vallalor.loom.lang.operations.UnpivotCompiler;
import com.vallalor.loom.lang.operations.WriteToCrmAnalyticsCompiler;
import com.vallalor.loom.lang.operations.WriteToDataCloudCompiler;
import com.vallalor.loom.lang.operations.WriteToCsvCompiler;
import com.vallalor.loom.lang.operations.WriteToHyperCompiler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The node compilers built into the program. Each compiler class names the node classes it
 * compiles in its static @NodeRegistration method.
 */
public final class NodeCompilerRegistry {
    /**
     * A compiler class not in this list is never registered. When two listed compilers register
     * the same node class, the one later in this list replaces the earlier.
     */
    static final List<Class<?>> COMPILER_CLASSES = ImmutableList.of(
        WriteToCsvCompiler.class,
        WriteToHyperCompiler.class,
        WriteToCrmAnalyticsCompiler.class,
        WriteToDataCloudCompiler.class,
        PublishExtractCompiler.class,
        AggregateCompiler.class,
        RichRelativeDateFilterCompiler.class,
        RenameColumnCompiler.class,
        AddColumnCompiler.class,
        FilterOperationCompiler.class,
        RemoveColumnsCompiler.class,
        ChangeColumnTypeCompiler.class,
        SimpleUnionCompiler.class,
        SimpleJoinCompiler.class,
        SimpleJoinAnalysisCompiler.class,
        UnpivotCompiler.class,
        InputNodeCompiler.class,
        InputNodeAnalysisCompiler.class);

    private NodeCompilerRegistry() {
    }

    /** The factories of the built-in compilers, by node class. */
    @SuppressWarnings("unchecked")
    public static Map<Class<?>, NodeCompilerFactory> getStaticCompilerFactories() {
        Map<Class<?>, NodeCompilerFactory> factories = new HashMap<>();
        for (Class<?> compilerClass : COMPILER_CLASSES) {
            for (Method method : compilerClass.getDeclaredMethods()) {
                // Annotated instance methods are skipped. A registration method must take no
                // parameters, since it is invoked with none.
                if (method.isAnnotationPresent(NodeRegistration.class) && Modifier.isStatic(method.getModifiers())) {
                    try {
                        // The cast to a map of CreationFunction is unchecked at runtime.
                        Map<Class<?>, CreationFunction> registrations = (Map<Class<?>, CreationFunction>) method.invoke(null);
                        registrations.forEach((nodeClass, creation) -> factories.put(nodeClass, creation::create));
                    } catch (ReflectiveOperationException e) {
                        // A failure to access or invoke the method, or an exception thrown inside
                        // it, stops the whole build with an IllegalStateException naming the
                        // compiler class.
                        throw new IllegalStateException("The node registration of " + compilerClass.getName() + " failed", e);
                    }
                }
            }
        }
        return factories;
    }
}
