package com.vallalor.loom.rest.impl;

import com.vallalor.loom.rest.services.IDesktopIntegrationService;

/**
 * The program's integration with the desktop app that starts it.
 */
public class DesktopIntegrationService implements IDesktopIntegrationService {
}
