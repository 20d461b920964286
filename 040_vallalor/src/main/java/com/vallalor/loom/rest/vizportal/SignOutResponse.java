package com.vallalor.loom.rest.vizportal;

/**
 * REST response of a sign-out; it carries nothing.
 */
public class SignOutResponse {
}
