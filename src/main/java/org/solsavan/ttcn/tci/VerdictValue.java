package org.solsavan.ttcn.tci;

/**
 * Verdict value: none 0, pass 1, inconc 2, fail 3, error 4.
 */
public interface VerdictValue extends Value {
	public int getVerdict();
	public void setVerdict(int value);
}
