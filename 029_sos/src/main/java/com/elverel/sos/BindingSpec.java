package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/** {@code BindingSpec} specifies a requested binding  */
public final class BindingSpec
{
    /**
     * Builds a binding spec.
     *
     * <p>There is a single mandatory parameter among all, which is the
     * type name you are requesting, given to the constructor.</p>
     *
     * @see IRegistry#bind(BindingSpec, java.util.function.Function)
     */
    public static class Builder
    {
        /** Constructs a new {@code BindingSpec.Builder}.
         * @param type the name of the type to request binding for, must not be {@code null} or empty. */
        public Builder(String type)
        {
            // Null and "" are rejected with IllegalArgumentException. Whitespace-only names pass.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
            m_type = type;
        }

        /** Adds cache to the binding. */
        public Builder wantCache()
        {
            // Each want method only sets a flag and returns this so calls can chain. All flags
            // start false, so a spec built with no want calls requests only the type.
            m_cache = true;
            return this;
        }

        /** Adds primary archiver to the binding. */
        public Builder wantPrimary()
        {
            m_primary = true;
            return this;
        }

        /** Adds secondary archivers to the binding. */
        public Builder wantSecondaries()
        {
            m_secondaries = true;
            return this;
        }

        /** Adds all enabled archivers (active and standby) to the binding. */
        public Builder wantAllProviders()
        {
            m_allProviders = true;
            return this;
        }
        /** Binds everything */
        public Builder wantEverything()
        {
            // This sets the same four flags as calling each want method by hand.
            wantCache();
            wantPrimary();
            wantSecondaries();
            wantAllProviders();
            return this;
        }
        /** Builds the {@link BindingSpec} object specified by this builder. */
        public BindingSpec build()
        {
            // Each build copies the builder's current flags into a new immutable spec. The builder
            // can be reused, and later changes do not affect specs already built.
            return new BindingSpec(this.m_type, this.m_cache, this.m_primary, this.m_secondaries, this.m_allProviders);
        }

        /** Requested binding type. */
        private final String m_type;

        /** Should we push cache to binding. */
        private boolean m_cache;

        /** Should we push primary archiver to binding. */
        private boolean m_primary;

        /** Should we push secondary archivers to binding. */
        private boolean m_secondaries;

        /** Should we push all enabled archivers (active and standby) to binding. */
        private boolean m_allProviders;
    }

    /** Constructs a BindSpec object. */
    private BindingSpec(final String type, final boolean wantCache,
            final boolean wantPrimary, final boolean wantSecondaries, final boolean wantAllProviders)
    {
        // All fields are final, so a BindingSpec never changes after construction.
        m_typeName = type;
        m_wantCache = wantCache;
        m_wantPrimary = wantPrimary;
        m_wantSecondaries = wantSecondaries;
        m_wantAllProviders = wantAllProviders;
    }

    /** Gets the target type name. */
    public String getTypeName()
    {
        return m_typeName;
    }

    /** Gets whether cache should be bound. */
    public boolean wantCache()
    {
        return m_wantCache;
    }

    /** Gets whether primary archiver should be bound. */
    public boolean wantPrimary()
    {
        return m_wantPrimary;
    }

    /** Gets whether secondary archivers should be bound. */
    public boolean wantSecondaries()
    {
        return m_wantSecondaries;
    }

    /** Gets whether all enabled archivers (active and standby) should be bound. */
    public boolean wantAllProviders()
    {
        return m_wantAllProviders;
    }

    @Override
    public String toString()
    {
        // The output is reflection-based, so every field, including any added later, appears
        // without editing this method.
        return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /** The name of the type to bind to. */
    private final String m_typeName;

    /** Should we push cache to binding. */
    private final boolean m_wantCache;

    /** Should we push primary archiver to binding. */
    private final boolean m_wantPrimary;

    /** Should we push secondary archivers to binding. */
    private final boolean m_wantSecondaries;

    /** Should we push all enabled archivers (active and standby) to binding. */
    private final boolean m_wantAllProviders;
}
