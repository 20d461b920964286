/*
 * The flags are boxed Booleans, so unlike the primitive flags elsewhere they can be null and then
 * vanish from the JSON. This keeps true, false and absent as three distinct states. The SQL
 * parameters are untyped objects.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** The initial SQL block of a connection dialog: whether it is offered and shown, its text and parameters. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InitialSQLPresModel extends BasePresentationModel {
    public Boolean isSupported;
    public Boolean isInitialSqlVisible;
    public String initialSQL;
    public Object[] initialSQLParameters;
    public Boolean doValidation;
    public String learnMoreUri;
}
