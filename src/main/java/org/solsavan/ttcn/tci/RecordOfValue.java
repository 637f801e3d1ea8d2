package org.solsavan.ttcn.tci;

/**
 * Record of value, with items by position.
 */
public interface RecordOfValue extends Value {
	public Value getField(int position);
	public void setField(int position, Value value);
	public void appendField(Value value);
	public Type getElementType();
	public int getLength();
	public void setLength(int length);
	public int getOffset();
}
