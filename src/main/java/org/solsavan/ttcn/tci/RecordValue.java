package org.solsavan.ttcn.tci;

/**
 * Record value, with fields by name.
 */
public interface RecordValue extends Value {
	public Value getField(String fieldName);
	public void setField(String fieldName, Value value);
	public String[] getFieldNames();
	public void setFieldOmitted(String fieldName);
}
