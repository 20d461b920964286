/*
 * Binds the source part of a webhook to XML through JAXB, with one optional child element per
 * event kind, thirteen in all, each bound to its own Java type. Access is by FIELD, so the
 * unmarshaller fills the protected fields directly, and the getters and setters serve only Java
 * callers; any check placed in a setter is skipped when a document is read. A field left null is
 * not written on marshal, and a field whose element is absent stays null after unmarshal, so
 * callers test for null to see which events are named. Nothing in the class limits how many events
 * are set at once.
 */
package com.vallalor.maestro.vizportal.restApi.v38;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not XML element names, and fixes the order of child elements
 * on output. Renaming a field means updating this list too, or JAXB rejects the class when the
 * context is created. The workbook refresh events come after the view-deleted event, so they
 * follow it in the XML, even though the workbook updated, created and deleted events come before
 * it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webhookSourceType", propOrder = {
    "webhookSourceEventDatasourceRefreshStarted",
    "webhookSourceEventDatasourceRefreshSucceeded",
    "webhookSourceEventDatasourceRefreshFailed",
    "webhookSourceEventDatasourceUpdated",
    "webhookSourceEventDatasourceCreated",
    "webhookSourceEventDatasourceDeleted",
    "webhookSourceEventWorkbookUpdated",
    "webhookSourceEventWorkbookCreated",
    "webhookSourceEventWorkbookDeleted",
    "webhookSourceEventViewDeleted",
    "webhookSourceEventWorkbookRefreshStarted",
    "webhookSourceEventWorkbookRefreshSucceeded",
    "webhookSourceEventWorkbookRefreshFailed"
})
public class WebhookSourceType {

    // Element names are kebab-case and set explicitly. Without name, JAXB would use the field
    // name, e.g. webhookSourceEventDatasourceRefreshStarted, and documents that use the hyphenated
    // names would no longer bind.
    @XmlElement(name = "webhook-source-event-datasource-refresh-started")
    protected WebhookSourceEventDatasourceRefreshStartedType webhookSourceEventDatasourceRefreshStarted;
    @XmlElement(name = "webhook-source-event-datasource-refresh-succeeded")
    protected WebhookSourceEventDatasourceRefreshSucceededType webhookSourceEventDatasourceRefreshSucceeded;
    @XmlElement(name = "webhook-source-event-datasource-refresh-failed")
    protected WebhookSourceEventDatasourceRefreshFailedType webhookSourceEventDatasourceRefreshFailed;
    @XmlElement(name = "webhook-source-event-datasource-updated")
    protected WebhookSourceEventDatasourceUpdatedType webhookSourceEventDatasourceUpdated;
    @XmlElement(name = "webhook-source-event-datasource-created")
    protected WebhookSourceEventDatasourceCreatedType webhookSourceEventDatasourceCreated;
    @XmlElement(name = "webhook-source-event-datasource-deleted")
    protected WebhookSourceEventDatasourceDeletedType webhookSourceEventDatasourceDeleted;
    // WebhookSourceEventWorkbookUpdatedType has no fields, so only the element's presence carries
    // meaning; an instance round-trips as an empty element.
    @XmlElement(name = "webhook-source-event-workbook-updated")
    protected WebhookSourceEventWorkbookUpdatedType webhookSourceEventWorkbookUpdated;
    @XmlElement(name = "webhook-source-event-workbook-created")
    protected WebhookSourceEventWorkbookCreatedType webhookSourceEventWorkbookCreated;
    @XmlElement(name = "webhook-source-event-workbook-deleted")
    protected WebhookSourceEventWorkbookDeletedType webhookSourceEventWorkbookDeleted;
    @XmlElement(name = "webhook-source-event-view-deleted")
    protected WebhookSourceEventViewDeletedType webhookSourceEventViewDeleted;
    // WebhookSourceEventWorkbookRefreshStartedType and
    // WebhookSourceEventWorkbookRefreshSucceededType have no fields, so assigning new instances
    // writes empty webhook-source-event-workbook-refresh-started and -succeeded elements.
    @XmlElement(name = "webhook-source-event-workbook-refresh-started")
    protected WebhookSourceEventWorkbookRefreshStartedType webhookSourceEventWorkbookRefreshStarted;
    @XmlElement(name = "webhook-source-event-workbook-refresh-succeeded")
    protected WebhookSourceEventWorkbookRefreshSucceededType webhookSourceEventWorkbookRefreshSucceeded;
    @XmlElement(name = "webhook-source-event-workbook-refresh-failed")
    protected WebhookSourceEventWorkbookRefreshFailedType webhookSourceEventWorkbookRefreshFailed;

    // Returns null when the datasource-refresh-started element was absent from the document read
    // or was never set. The stored object itself is returned, so changes made to it show up on the
    // next marshal.
    public WebhookSourceEventDatasourceRefreshStartedType getWebhookSourceEventDatasourceRefreshStarted() {
        return webhookSourceEventDatasourceRefreshStarted;
    }

    // Passing null removes this element from the next marshalled output; other events set earlier
    // stay set, because nothing else in the class changes.
    public void setWebhookSourceEventDatasourceRefreshStarted(WebhookSourceEventDatasourceRefreshStartedType value) {
        this.webhookSourceEventDatasourceRefreshStarted = value;
    }

    public WebhookSourceEventDatasourceRefreshSucceededType getWebhookSourceEventDatasourceRefreshSucceeded() {
        return webhookSourceEventDatasourceRefreshSucceeded;
    }

    public void setWebhookSourceEventDatasourceRefreshSucceeded(WebhookSourceEventDatasourceRefreshSucceededType value) {
        this.webhookSourceEventDatasourceRefreshSucceeded = value;
    }

    public WebhookSourceEventDatasourceRefreshFailedType getWebhookSourceEventDatasourceRefreshFailed() {
        return webhookSourceEventDatasourceRefreshFailed;
    }

    public void setWebhookSourceEventDatasourceRefreshFailed(WebhookSourceEventDatasourceRefreshFailedType value) {
        this.webhookSourceEventDatasourceRefreshFailed = value;
    }

    public WebhookSourceEventDatasourceUpdatedType getWebhookSourceEventDatasourceUpdated() {
        return webhookSourceEventDatasourceUpdated;
    }

    public void setWebhookSourceEventDatasourceUpdated(WebhookSourceEventDatasourceUpdatedType value) {
        this.webhookSourceEventDatasourceUpdated = value;
    }

    public WebhookSourceEventDatasourceCreatedType getWebhookSourceEventDatasourceCreated() {
        return webhookSourceEventDatasourceCreated;
    }

    public void setWebhookSourceEventDatasourceCreated(WebhookSourceEventDatasourceCreatedType value) {
        this.webhookSourceEventDatasourceCreated = value;
    }

    public WebhookSourceEventDatasourceDeletedType getWebhookSourceEventDatasourceDeleted() {
        return webhookSourceEventDatasourceDeleted;
    }

    public void setWebhookSourceEventDatasourceDeleted(WebhookSourceEventDatasourceDeletedType value) {
        this.webhookSourceEventDatasourceDeleted = value;
    }

    public WebhookSourceEventWorkbookUpdatedType getWebhookSourceEventWorkbookUpdated() {
        return webhookSourceEventWorkbookUpdated;
    }

    public void setWebhookSourceEventWorkbookUpdated(WebhookSourceEventWorkbookUpdatedType value) {
        this.webhookSourceEventWorkbookUpdated = value;
    }

    public WebhookSourceEventWorkbookCreatedType getWebhookSourceEventWorkbookCreated() {
        return webhookSourceEventWorkbookCreated;
    }

    public void setWebhookSourceEventWorkbookCreated(WebhookSourceEventWorkbookCreatedType value) {
        this.webhookSourceEventWorkbookCreated = value;
    }

    public WebhookSourceEventWorkbookDeletedType getWebhookSourceEventWorkbookDeleted() {
        return webhookSourceEventWorkbookDeleted;
    }

    public void setWebhookSourceEventWorkbookDeleted(WebhookSourceEventWorkbookDeletedType value) {
        this.webhookSourceEventWorkbookDeleted = value;
    }

    public WebhookSourceEventViewDeletedType getWebhookSourceEventViewDeleted() {
        return webhookSourceEventViewDeleted;
    }

    public void setWebhookSourceEventViewDeleted(WebhookSourceEventViewDeletedType value) {
        this.webhookSourceEventViewDeleted = value;
    }

    public WebhookSourceEventWorkbookRefreshStartedType getWebhookSourceEventWorkbookRefreshStarted() {
        return webhookSourceEventWorkbookRefreshStarted;
    }

    // Mark this event by passing a new WebhookSourceEventWorkbookRefreshStartedType instance;
    // passing null drops the element from output.
    public void setWebhookSourceEventWorkbookRefreshStarted(WebhookSourceEventWorkbookRefreshStartedType value) {
        this.webhookSourceEventWorkbookRefreshStarted = value;
    }

    public WebhookSourceEventWorkbookRefreshSucceededType getWebhookSourceEventWorkbookRefreshSucceeded() {
        return webhookSourceEventWorkbookRefreshSucceeded;
    }

    public void setWebhookSourceEventWorkbookRefreshSucceeded(WebhookSourceEventWorkbookRefreshSucceededType value) {
        this.webhookSourceEventWorkbookRefreshSucceeded = value;
    }

    // A null result means the workbook-refresh-failed element is absent. It is the last child in
    // propOrder, so when present it is written after every other event.
    public WebhookSourceEventWorkbookRefreshFailedType getWebhookSourceEventWorkbookRefreshFailed() {
        return webhookSourceEventWorkbookRefreshFailed;
    }

    public void setWebhookSourceEventWorkbookRefreshFailed(WebhookSourceEventWorkbookRefreshFailedType value) {
        this.webhookSourceEventWorkbookRefreshFailed = value;
    }
}
