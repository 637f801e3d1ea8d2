package org.altenix.ttcn.tritci;

/**
 * Integer value with 64-bit access.
 */
public interface IntegerValueEx {

	public long getInt64();

	public void setInt64(long value);
}
