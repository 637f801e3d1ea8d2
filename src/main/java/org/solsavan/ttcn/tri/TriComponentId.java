package org.solsavan.ttcn.tri;

/**
 * Names a test component.
 */
public interface TriComponentId {
	public String getComponentName();
}
