/*
 * JAXB binding with no fields, so it maps to an empty XML element that marks the workbook refresh
 * started event.
 */
package com.vallalor.maestro.vizportal.restApi.v38;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webhookSourceEventWorkbookRefreshStartedType")
public class WebhookSourceEventWorkbookRefreshStartedType {
}
