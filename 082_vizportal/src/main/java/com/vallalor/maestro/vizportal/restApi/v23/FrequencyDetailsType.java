package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * A schedule frequency: a required start time, an optional end time and a required interval list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "frequencyDetailsType", propOrder = {
    "intervals"
})
public class FrequencyDetailsType {

    // Required in the schema but may still be null on an object built in code.
    @XmlElement(required = true)
    protected FrequencyDetailsType.Intervals intervals;
    // Typed xs:time, so only the time-of-day fields of the calendar are meaningful.
    @XmlAttribute(name = "start", required = true)
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar start;
    // Optional; null means no end time is written.
    @XmlAttribute(name = "end")
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar end;

    /**
     * Gets the value of the intervals property.
     * 
     * @return
     *     possible object is
     *     {@link FrequencyDetailsType.Intervals }
     *     
     */
    public FrequencyDetailsType.Intervals getIntervals() {
        return intervals;
    }

    /**
     * Sets the value of the intervals property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrequencyDetailsType.Intervals }
     *     
     */
    public void setIntervals(FrequencyDetailsType.Intervals value) {
        this.intervals = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStart(XMLGregorianCalendar value) {
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEnd(XMLGregorianCalendar value) {
        this.end = value;
    }

    // Unrecognised attributes are collected here and written back out, so they survive a read and
    // write.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * 
     * <p>
     * the map is keyed by the name of the attribute and 
     * the value is the string value of the attribute.
     * 
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     * 
     * 
     * @return
     *     always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

    // The wrapper has no schema type name of its own, hence the empty name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "interval"
    })
    public static class Intervals {

        // The schema requires at least the element, yet an empty list is still possible in code.
        @XmlElement(required = true)
        protected List<IntervalType> interval;

        // Never null; add intervals to the returned live list, as there is no setter.
        public List<IntervalType> getInterval() {
            if (interval == null) {
            	interval = new ArrayList<IntervalType>();
            }
            return this.interval;
        }
    }

}
