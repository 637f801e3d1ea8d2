package org.solsavan.ttcn.tri;

/**
 * This interface contains the methods of TE that can be called by TS based on
 * events occurred in SA/SE.
 */
public interface TriPlatformTE {
	/**
	 * Notify TE about a timeout. The TriTimerId carries a local data structure
	 * created in SA and specific to the particular timer.
	 * @param timerId the timer that expired
	 */
	public void triTimeout(TriTimerId timerId);
	
	/**
	 * PA detected an error, TE receives this fact from PA via TS here
	 * @param errorMessage user-readable textual description of the error
	 */
	public void triPAErrorReq(String errorMessage);
	
	/**
	 * Reports the result of a processing step.
	 * @param portIdList the list of ports from the requested step for which queue is non empty.
	 */
	public void triProcessStep(TriPortIdList portIdList);
	
	/**
	 * Signals that waiting for the given component has ended.
	 * @param componentId the component that was waited for
	 */
	public void triEndWait(TriComponentId componentId);
	
}
