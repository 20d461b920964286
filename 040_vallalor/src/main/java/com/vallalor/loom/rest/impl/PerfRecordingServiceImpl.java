package com.vallalor.loom.rest.impl;

import com.vallalor.loom.rest.services.PerfRecordingService;

/**
 * The program's performance recording service.
 */
public class PerfRecordingServiceImpl implements PerfRecordingService {
}
