/*
 * Mutable pair of a SemanticsValue and its occurrence count, used as the entries of
 * MatchValuesRequest; without an equals override, two instances are equal only if they are the
 * same object.
 */
package com.vallalor.semantics.api.contract.value;

public class DistinctValue {
	
	private SemanticsValue value;
	private long frequency;

	public DistinctValue(SemanticsValue value, long frequency) {
		this.value = value;
		this.frequency = frequency;
	}
	
	public SemanticsValue getValue() {
		return this.value;
	}
	
	public void setValue(SemanticsValue value) {
		this.value = value;
	}
	
	public long getFrequency() {
		return this.frequency;
	}
	
	public void setFrequency(long value) {
		this.frequency = value;
	}

}
