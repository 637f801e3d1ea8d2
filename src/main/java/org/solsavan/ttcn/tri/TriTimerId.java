package org.solsavan.ttcn.tri;

/**
 * Names a timer.
 */
public interface TriTimerId {
	public String getTimerName();
}
