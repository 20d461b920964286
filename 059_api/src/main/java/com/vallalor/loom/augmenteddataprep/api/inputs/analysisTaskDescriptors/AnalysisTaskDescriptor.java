/*
 * Holds the set of option flags that an analysis task was asked to run with. The flags are parsed
 * from their text names and frozen as an immutable set.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Flag;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class AnalysisTaskDescriptor {
    private final Set<Flag> flags;

    /**
     * Each name must match a flag's text exactly, for example "run unique columns". A single
     * unknown name throws IllegalArgumentException and no descriptor is built. Duplicate names
     * collapse into one flag.
     */
    public AnalysisTaskDescriptor(Set<String> flagNames) {
        final Set<Flag> tempFlags = new HashSet<Flag>();
        for (final String name : flagNames) {
            final Optional<Flag> flag = Flag.fromString(name);
            if (flag.isPresent()) {
                tempFlags.add(flag.get());
            } else {
                throw new IllegalArgumentException("Unknown flag " + name);
            }
        }
        // Copying into an immutable set means callers of getFlags cannot add or remove flags.
        this.flags = ImmutableSet.copyOf(tempFlags);
    }

    public AnalysisTaskDescriptor() {
        this.flags = ImmutableSet.of();
    }

    public Set<Flag> getFlags() {
        return flags;
    }
}
