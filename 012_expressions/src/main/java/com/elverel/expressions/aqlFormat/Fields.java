package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Used for OverExp parameters. This node reflects the frames column list.
 * 
 * <p>Java class for Fields complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Fields", propOrder = {
    "field"
})
public class Fields
    extends LogicalOpExtension
{

    // Stays null until the first getter or with-call. equals and hashCode treat a null list and an
    // empty list alike.
    protected List<String> field;

    /**
     * Gets the value of the field property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the field property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getField() {
        // Lazy creation means this getter never returns null, but calling it allocates the list as
        // a side effect.
        if (field == null) {
            field = new ArrayList<String>();
        }
        return this.field;
    }
    
    // A null array is ignored, but null elements inside it are added as they are.
    public Fields withField(String... values) {
        if (values!= null) {
            for (String value: values) {
                getField().add(value);
            }
        }
        return this;
    }

    public Fields withField(Collection<String> values) {
        if (values!= null) {
            getField().addAll(values);
        }
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // The class check comes first, so a subclass instance never equals a Fields, even with the
        // same list.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        com.elverel.expressions.aqlFormat.Fields that = ((com.elverel.expressions.aqlFormat.Fields) object);
        List<String> lhsField;
        // Only the list is compared. State held by LogicalOpExtension is not part of equality
        // here.
        lhsField = (((this.field!= null)&&(!this.field.isEmpty()))?this.getField():null);
        List<String> rhsField;
        rhsField = (((that.field!= null)&&(!that.field.isEmpty()))?that.getField():null);
        if ((this.field == null)||this.field.isEmpty()) {
            if ((that.field!= null)&&(!that.field.isEmpty())) {
                return false;
            }
        } else {
            if ((that.field == null)||that.field.isEmpty()) {
                return false;
            }
            if (!lhsField.equals(rhsField)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // A null or empty list hashes to 31, otherwise 31 plus the list hash. Editing the live
        // list after use as a hash key changes the hash.
        currentHashCode *= 31;
        List<String> theField;
        theField = (((this.field!= null)&&(!this.field.isEmpty()))?this.getField():null);
        if ((this.field!= null)&&(!this.field.isEmpty())) {
            currentHashCode += theField.hashCode();
        }
        return currentHashCode;
    }

}
