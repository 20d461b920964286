package com.vallalor.loom.runtime;

/**
 * The sign-in of the user a flow is compiled or run for, which data sources may use for their
 * credentials.
 */
public class Authentication {
}
