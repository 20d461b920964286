/*
 * Names each capability as an enum constant; valueOf matches only these exact mixed-case names, so
 * a string such as "read" throws IllegalArgumentException.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

@SuppressWarnings("WeakerAccess")
public enum CapabilityRestApi {
    AddComment,
    ChangeHierarchy,
    ChangePermissions,
    Connect,
    Delete,
    ExportData,
    ExportImage,
    ExportXml,
    Filter,
    InheritedProjectLeader,
    ProjectLeader,
    Read,
    ShareView,
    ViewComments,
    ViewUnderlyingData,
    WebAuthoring,
    Write,
}
