package com.vallalor.semantics.api.contract.value;

/**
 * Mutable value with nullable string, number, time and boolean slots; equals and hashCode look
 * only at the first non-null slot, in that order, and ignore case for strings.
 */
public class SemanticsValue {
	
	protected Double numberValue;
	protected String stringValue;
	protected Long timeValue;
	protected Boolean boolValue;
	
	public SemanticsValue(Double numberValue, String stringValue, Long timeValue, Boolean boolValue) {
		this.numberValue = numberValue;
		this.stringValue = stringValue;
		this.timeValue = timeValue;
		this.boolValue = boolValue;
	}
	
	public Double getNumberValue() {
		return this.numberValue;
	}
	
	public void setNumberValue(Double value) {
		this.numberValue = value;
	}
	
	public String getStringValue() {
		return this.stringValue;
	}
	
	public void setStringValue(String value) {
		this.stringValue = value;
	}

	public Long getTimeValue() {
		return this.timeValue;
	}
	
	public void setTimeValue(Long value) {
		this.timeValue = value;
	}

	public Boolean isBoolValue() {
		return this.boolValue;
	}
	
	public void setBoolValue(Boolean value) {
		this.boolValue = value;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SemanticsValue)) {
			return false;
		}
		
		SemanticsValue val = (SemanticsValue) o;
		if (stringValue != null) {
			return stringValue.equalsIgnoreCase(val.getStringValue());
		} else if (numberValue != null) {
			return numberValue.equals(val.getNumberValue());
		} else if (timeValue != null) {
			return timeValue.equals(val.getTimeValue());
		} else if (boolValue != null) {
			return boolValue.equals(val.isBoolValue());
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (stringValue != null) {
			int h = 0;
			// Walks by code point rather than by char, so a surrogate pair is folded as one
			// character.
			for (int i = 0; i < stringValue.length(); ) {
				int cp = stringValue.codePointAt(i);
				// Folding through upper and then lower case gives strings that differ only in case
				// the same hash, which keeps it consistent with equalsIgnoreCase; "Ab" and "aB"
				// both give 31*97+98 = 3105.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
				i += Character.charCount(cp);
			}
			return h;
		} else if (numberValue != null) {
			return numberValue.hashCode();
		} else if (timeValue != null) {
			return timeValue.hashCode();
		} else if (boolValue != null) {
			return boolValue.hashCode();
		}
		// A value with all slots null hashes to 0.
		return 0;
	}
}
