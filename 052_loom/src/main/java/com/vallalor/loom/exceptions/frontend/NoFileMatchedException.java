/*
 * A LangUserException whose two message parameters are a directory path and a text form of the
 * matching rule, either a single pattern or a list of filters.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilter;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * No file of a file union's directory matches its pattern or filters (params: the directory, the
 * pattern or filters).
 */
public class NoFileMatchedException extends LangUserException {
    public NoFileMatchedException(@Nonnull ServerStatusInfo serverStatusInfo, File directory, String filePattern) {
        // getPath shows the directory as it was given, relative or absolute; a null directory
        // throws NullPointerException here.
        super(serverStatusInfo, directory.getPath(), filePattern);
    }

    public NoFileMatchedException(@Nonnull ServerStatusInfo serverStatusInfo, File directory,
                                  List<LoadInputUnionInputFilter> fileFilters) {
        // Each filter becomes text through String.valueOf, and the texts are joined with a comma
        // and a space, e.g. filters f1 and f2 give "f1, f2"; an empty list gives an empty string.
        super(serverStatusInfo, directory.getPath(),
            fileFilters.stream().map(String::valueOf).collect(Collectors.joining(", ")));
    }
}
