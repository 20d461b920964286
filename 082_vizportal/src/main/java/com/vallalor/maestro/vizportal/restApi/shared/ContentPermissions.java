/*
 * Three content-permission settings; valueOf accepts only these exact constant names.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

@SuppressWarnings("WeakerAccess")
public enum ContentPermissions {
    LockedToProject,
    LockedToDatabase,
    ManagedByOwner,
}
