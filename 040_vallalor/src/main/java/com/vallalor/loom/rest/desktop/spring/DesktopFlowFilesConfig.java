/*
 * Registers two beans that ignore the edit session they are given. One is a path resolver that
 * passes paths through unchanged; the other is an encryption key retriever whose key is always
 * null.
 */
package com.vallalor.loom.rest.desktop.spring;

import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.FileUsage;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;

import java.nio.file.Path;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The files of the flows the program edits: a document names its files by the paths the user chose
 * on this machine, so they are used (and stored) as they are; its extracts are not encrypted. Every
 * role registers them, as the connection service of every role needs them.
 */
@Configuration
public class DesktopFlowFilesConfig {

    @Bean
    public RelativePathResolverFactory desktopRelativePathResolverFactory() {
        // One shared resolver serves every session. It turns the string into a Path with no base
        // folder, so in both directions a relative string stays relative and an absolute one stays
        // absolute.
        RelativePathResolver asGiven = new RelativePathResolver() {
            @Override
            public Path resolve(String relativePath, FileUsage usage) {
                return Path.of(relativePath);
            }

            @Override
            public Path relativize(String absolutePath, FileUsage usage) {
                return Path.of(absolutePath);
            }
        };
        return flowEditSession -> asGiven;
    }

    @Bean
    public EncryptionKeyRetrieverFactory desktopEncryptionKeyRetrieverFactory() {
        return flowEditSession -> () -> null;
    }
}
