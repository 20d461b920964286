/*
 * Four long version parts, all primitives, so every key is always written and an unset part
 * appears as 0.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** The version of the desktop analytics application installed beside this one. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TableauDesktopVersionPresModel extends BasePresentationModel {
    public long release;
    public long year;
    public long datestamp;
    public long timestamp;
}
