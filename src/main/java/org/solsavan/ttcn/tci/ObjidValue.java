/*
 * Reads and sets an object identifier value as a TciObjId list.
 */
package org.solsavan.ttcn.tci;

/**
 * Object identifier value.
 */
public interface ObjidValue extends Value {
	public TciObjId getObjid();
	public void setObjid(TciObjId value);
}
