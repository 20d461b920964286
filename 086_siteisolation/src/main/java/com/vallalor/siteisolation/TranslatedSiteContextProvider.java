package com.vallalor.siteisolation;

import java.util.Optional;

/**
 * For getting ISiteContext based on instance-specific information, and then translating this information if
 * needed, so that missing identifiers are filled in when a translator is available.
 */
public abstract class TranslatedSiteContextProvider implements ISiteContextProvider
{
    private Optional<ISiteContextTranslator> m_siteContextTranslator;

    /**
     * An empty translator means contexts are returned exactly as the subclass supplies them.
     */
    public TranslatedSiteContextProvider(Optional<ISiteContextTranslator> siteContextTranslator) {
        m_siteContextTranslator = siteContextTranslator;
    }

    @Override
    public Optional<ISiteContext> getContext()
    {
        // Translation runs only when a context exists, and no context stays empty.
        return this.getUntranslatedContext()
                .map( c -> m_siteContextTranslator.map( t -> t.populateMissingIdentifiers(c)).orElse(c));

    }

    protected abstract Optional<ISiteContext> getUntranslatedContext();
}
