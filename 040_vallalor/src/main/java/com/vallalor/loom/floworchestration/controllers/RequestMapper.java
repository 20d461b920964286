/*
 * Exposes two plain-text GET endpoints for the flow processor. One is a health check that reports
 * alive, busy or unlicensed from the orchestration service; the other returns the current released
 * document version string. Spring registers the controller only when the flow-orchestration
 * condition matches, and both handlers write their body straight to the servlet response with the
 * same no-cache headers.
 */
package com.vallalor.loom.floworchestration.controllers;

import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.floworchestration.service.FlowOrchestrationService;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Conditional(EnableFlowOrchestrationCondition.class)
public class RequestMapper {

  private final FlowOrchestrationService flowOrchestrationService;

  protected Logger logger = LoggerFactory.getLogger(RequestMapper.class);

  /**
   * The status suffixes start with a space because they are appended directly to the agent type,
   * giving e.g. "flowprocessor is busy".
   */
  public static final String CHARSET = "UTF-8";
  public static final String TEXT_PLAIN = "text/plain";
  public static final String IS_ALIVE = " is alive";
  public static final String IS_BUSY = " is busy";
  public static final String IS_UNLICENSED = " is unlicensed";

  @Autowired
  public RequestMapper(final FlowOrchestrationService flowOrchestrationService) {
    this.flowOrchestrationService = flowOrchestrationService;
  }

  @PostConstruct
  public void initialize() {
    logger.info("Flow processor RequestMapper started successfully.");
  }

  @RequestMapping(value = "/check_status", method = RequestMethod.GET)
  public void checkStatus(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    final String agentType = "flowprocessor";

    String status = agentType + IS_ALIVE;

    // Licensing is checked first and busy state only for a licensed service, so a service that is
    // both unlicensed and busy reports unlicensed.
    if (flowOrchestrationService.isLicensed()) {
      if (flowOrchestrationService.isServiceBusy()) {
        status = agentType + IS_BUSY;
      }
    } else {
      status = agentType + IS_UNLICENSED;
      logger.info("Reporting a state of: [{}]", status);
    }
    response.setStatus(HttpServletResponse.SC_OK);
    response.setHeader("Pragma", "");
    // Stops clients and proxies from reusing a cached status, since the answer can change between
    // calls.
    response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");
    response.setContentType(String.format("%s; charset=%s", TEXT_PLAIN, CHARSET));
    // Content length uses the character count; for these ASCII status texts that equals the UTF-8
    // byte count, e.g. 22 for "flowprocessor is alive".
    response.setContentLength(status.length());
    final Writer writer =
        new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), CHARSET));
    writer.write(status);
    // The flush is needed because the BufferedWriter holds the text until then.
    writer.flush();
  }

  @RequestMapping(value = "/softwareVersion", method = RequestMethod.GET)
  public void getSoftwareVersion(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    // Asks the versioner for the current released version and sends its version string as the
    // whole body.
    final MaestroSoftwareVersion documentVersion =
        MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();

    final String documentVersionString = documentVersion.getVersionString();

    response.setStatus(HttpServletResponse.SC_OK);
    response.setHeader("Pragma", "");
    response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");
    response.setContentType(String.format("%s; charset=%s", TEXT_PLAIN, CHARSET));
    response.setContentLength(documentVersionString.length());
    final Writer writer =
        new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), CHARSET));
    writer.write(documentVersionString);
    writer.flush();
  }
}
