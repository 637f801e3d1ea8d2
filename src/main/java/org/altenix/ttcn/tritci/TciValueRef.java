/*
 * Serializable reference to a remote TCI value, made of an id plus a type class code. createValue
 * turns it into the matching ExternalTci*Value wrapper. serialize and deserializeProc translate
 * the class code to and from the numbering used on the channel. The optional-reference helpers
 * write a boolean first so that a null reference can be sent.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TciValueRef extends AbstractTriTciClass {
	
	/**
	 * Sentinel id set by the no-argument constructor, for which createValue returns null; the type
	 * class of such a reference stays 0.
	 */
	public static final long EMPTY = Long.MAX_VALUE;
	private long m_nId;
	private int m_nCls;

	public TciValueRef(long nId, int nCls) {
		m_nId = nId;
		m_nCls = nCls;		
	}
	
	public TciValueRef() {
		m_nId = EMPTY;		
	}

	public long getId() {
		return m_nId;
	}
	
	public int getTypeClass() {
		return m_nCls;
	}
	
	/**
	 * Picks the wrapper by class code. Several codes share one wrapper: 1 and 18 give unions, 13
	 * and 16 records, and 14, 15 and 17 record-of values. Any code not listed, such as 6, gets the
	 * plain ExternalTciValue.
	 */
	ExternalTciValue createValue() {
		if (m_nId == EMPTY) {
			return null;
		}
		ExternalTciValue res = null;
		switch (m_nCls) {
		case 0:
			res = new ExternalTciAddressValue(m_nId);
			break;
		case 1:
		case 18:
			res = new ExternalTciUnionValue(m_nId);
			break;
		case 2:
			res = new ExternalTciBStringValue(m_nId);
			break;
		case 3:
			res = new ExternalTciBooleanValue(m_nId);
			break;
		case 4:
			res = new ExternalTciCharValue(m_nId);
			break;
		case 5:
			res = new ExternalTciCStringValue(m_nId);
			break;
		case 7:
			res = new ExternalTciEnumValue(m_nId);
			break;
		case 8:
			res = new ExternalTciFloatValue(m_nId);
			break;
		case 9:
			res = new ExternalTciHStringValue(m_nId);
			break;
		case 10:
			res = new ExternalTciIntegerValue(m_nId);
			break;
		case 11:
			res = new ExternalTciObjidValue(m_nId);
			break;
		case 12:
			res = new ExternalTciOStringValue(m_nId);
			break;
		case 13:
		case 16:
			res = new ExternalTciRecordValue(m_nId);
			break;
		case 14:
		case 15:
		case 17:
			res = new ExternalTciRecordOfValue(m_nId);
			break;
		case 19:
			res = new ExternalTciUCharValue(m_nId);
			break;
		case 20:
			res = new ExternalTciUStringValue(m_nId);
			break;
		case 21:
			res = new ExternalTciVerdictValue(m_nId);
			break;
		default:
			res = new ExternalTciValue(m_nId);
			break;
		}
		return res;
	}

	/**
	 * Writes a presence flag, then the reference only when it is non-null; deserializeOptionalRef
	 * reads in the same order.
	 */
	static void serializeOptionalRef(TciValueRef valRef, ByteArrayOutputStream ms) {
		writeBool(ms, valRef != null);
		if (valRef != null) {
			valRef.serialize(ms);
		}
	}


	static TciValueRef deserializeOptionalRef(ByteArrayInputStream ms) 
	throws IOException 
	{
		TciValueRef res = null;
		if (readBool(ms)) {
			res = new TciValueRef();
			res.deserialize(ms);
		}
		return res;
	}

	/**
	 * The class code is converted with toMMTypeClass before writing, so a code outside 0 to 21
	 * makes serialize throw IllegalArgumentException.
	 */
	public void serialize(ByteArrayOutputStream ms) {
		writeLong(ms, m_nId);
		writeInt(ms, toMMTypeClass(m_nCls));
	}

	protected void deserializeProc(ByteArrayInputStream ms)
	throws IOException 
	{
		m_nId = readLong(ms);
		// Received codes are mapped back with toTypeClass4_2_2, and codes outside 0 to 25 throw
		// IllegalArgumentException.
		m_nCls = toTypeClass4_2_2(readInt(ms));
	}


	// Maps a type class to the meta-model type class sent over the channel
	public static int toMMTypeClass(int n_typeClass){
		// Codes 0 to 14 keep their value, 16 to 21 each move down by one, and 15 moves to 21; for
		// example 16 becomes 15 and 15 becomes 21.
		if(n_typeClass == 0) {
			return 0;
		}
		if(n_typeClass == 1) {
			return 1;
		}
		if(n_typeClass == 2) {
			return 2;
		}
		if(n_typeClass == 3) {
			return 3;
		}
		if(n_typeClass == 4) {
			return 4;
		}
		if(n_typeClass == 5) {
			return 5;
		}
		if(n_typeClass == 6) {
			return 6;
		}
		if(n_typeClass == 7) {
			return 7;
		}
		if(n_typeClass == 8) {
			return 8;
		}
		if(n_typeClass == 9) {
			return 9;
		}
		if(n_typeClass == 10) {
			return 10;
		}
		if(n_typeClass == 11) {
			return 11;
		}
		if(n_typeClass == 12) {
			return 12;
		}
		if(n_typeClass == 13) {
			return 13;
		}
		if(n_typeClass == 14) {
			return 14;
		}
		if(n_typeClass == 16) {
			return 15;
		}
		if(n_typeClass == 17) {
			return 16;
		}
		if(n_typeClass == 18) {
			return 17;
		}
		if(n_typeClass == 19) {
			return 18;
		}
		if(n_typeClass == 20) {
			return 19;
		}
		if(n_typeClass == 21) {
			return 20;
		}
		if(n_typeClass == 15) {
			return 21;
		}
		
		throw new IllegalArgumentException();
	}
	
	// Maps a meta-model type class received over the channel back to a type class
	public static int toTypeClass4_2_2(int n_MM_TypeClass){
		// Inverse of toMMTypeClass for 0 to 21, for example 21 becomes 15 and 15 becomes 16; codes
		// 22 to 25 pass through unchanged.
		switch (n_MM_TypeClass){
		    case 0:
		    	return 0;
		    case 1:
		    	return 1;
		    case 2:
		    	return 2;
		    case 3:
		    	return 3;
		    case 4:
		    	return 4;
		    case 5:
		    	return 5;
		    case 6:
		    	return 6;
		    case 7:
		    	return 7;
		    case 8:
		    	return 8;
		    case 9:
		    	return 9;
		    case 10:
		    	return 10;
		    case 11:
		    	return 11;
		    case 12:
		    	return 12;
		    case 13:
		    	return 13;
		    case 14:
		    	return 14;
		    case 15:
		    	return 16;
		    case 16:
		    	return 17;
		    case 17:
		    	return 18;
		    case 18:
		    	return 19;
		    case 19:
		    	return 20;
		    case 20:
		    	return 21;
		    case 21:
		    	return 15;
		    case 22:
		    	return 22;
		    case 23:
		    	return 23;
		    case 24:
		    	return 24;
		    case 25:
		    	return 25;
			default:
				throw new IllegalArgumentException();
		}
	}

}
