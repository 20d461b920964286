package com.vallalor.authorization.v2;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of the per-user request. userLuid and siteLuid each have a String getter, which
 * decodes UTF-8, and a ByteString getter, which returns the raw bytes. The undocumented singular
 * usecase follows the same enum rules as the list: the Value getters keep unknown numbers, and the
 * enum getters report them as UNRECOGNIZED. These getters read the single usecase and the list
 * independently.
 */
public interface PermissionDataForUserRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the user luid we are pulling the permission context for.
     * </pre>
     *
     * @return The userLuid.
     */
    String getUserLuid();
    /**
     * <pre>
     * the user luid we are pulling the permission context for.
     * </pre>
     *
     * @return The bytes for userLuid.
     */
    ByteString
    getUserLuidBytes();

    /**
     * <pre>
     * the site luid the permission context is being pulled in the context of.
     * </pre>
     *
     * @return The siteLuid.
     */
    String getSiteLuid();
    /**
     * <pre>
     * the site luid the permission context is being pulled in the context of.
     * </pre>
     *
     * @return The bytes for siteLuid.
     */
    ByteString
    getSiteLuidBytes();

    /**
     * @return The enum numeric value on the wire for usecase.
     */
    int getUsecaseValue();
    /**
     * @return The usecase.
     */
    PermissionSetUseCase getUsecase();

    /**
     * <pre>
     * use cases we filter the permission sets on.
     * </pre>
     *
     * @return A list containing the usecases.
     */
    java.util.List<PermissionSetUseCase> getUsecasesList();
    /**
     * <pre>
     * use cases we filter the permission sets on.
     * </pre>
     *
     * @return The count of usecases.
     */
    int getUsecasesCount();
    /**
     * <pre>
     * use cases we filter the permission sets on.
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The usecases at the given index.
     */
    PermissionSetUseCase getUsecases(int index);
    /**
     * <pre>
     * use cases we filter the permission sets on.
     * </pre>
     *
     * @return A list containing the enum numeric values on the wire for usecases.
     */
    java.util.List<Integer>
    getUsecasesValueList();
    /**
     * <pre>
     * use cases we filter the permission sets on.
     * </pre>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of usecases at the given index.
     */
    int getUsecasesValue(int index);
}
