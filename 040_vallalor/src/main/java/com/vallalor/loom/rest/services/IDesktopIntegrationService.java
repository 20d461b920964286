package com.vallalor.loom.rest.services;

/**
 * The program's integration with the desktop app that starts it, a bean of every role.
 */
public interface IDesktopIntegrationService {
}
