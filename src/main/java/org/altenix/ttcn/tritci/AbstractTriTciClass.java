/*
 * Turns the channel's primitive fields into bytes and reads them back, and is the base for every
 * message and carried object. Each subclass writes its fields in serialize and reads them in the
 * same order in deserializeProc; readers call deserialize as the entry point. writeArgs and
 * readArgs carry an argument list without type tags, so the reader's samples must match the
 * writer's classes slot by slot and in order.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.solsavan.ttcn.tci.TciObjId;

/**
 * Base of everything that crosses the channel. Numbers are big-endian, as DataOutputStream writes
 * them; a UString is its UTF-8 byte count (-1 for null) and the bytes.
 */
abstract class AbstractTriTciClass {

	public abstract void serialize(ByteArrayOutputStream ms);

	protected abstract void deserializeProc(ByteArrayInputStream ms) throws IOException;

	public void deserialize(ByteArrayInputStream ms) throws IOException {
		deserializeProc(ms);
	}

	static void writeBool(ByteArrayOutputStream ms, boolean bValue) {
		ms.write(bValue ? 1 : 0);
	}

	static void writeInt(ByteArrayOutputStream ms, int nValue) {
		// Writes four bytes, high first. write keeps the low eight bits of each shift, so
		// 0x01020304 gives 01 02 03 04 and -1 gives FF FF FF FF.
		for (int nShift = 24; nShift >= 0; nShift -= 8)
			ms.write(nValue >>> nShift);
	}

	static void writeLong(ByteArrayOutputStream ms, long nValue) {
		// The high half goes first, then the low half, giving eight bytes in big-endian order.
		writeInt(ms, (int)(nValue >>> 32));
		writeInt(ms, (int)nValue);
	}

	static void writeDouble(ByteArrayOutputStream ms, double dValue) {
		writeLong(ms, Double.doubleToLongBits(dValue));
	}

	static void writeUString(ByteArrayOutputStream ms, String sValue) {
		if (sValue == null) {
			writeInt(ms, -1);
			return;
		}
		byte[] ab = sValue.getBytes(StandardCharsets.UTF_8);
		writeInt(ms, ab.length);
		ms.write(ab, 0, ab.length);
	}

	static void writeStringArray(ByteArrayOutputStream ms, String[] asValue) {
		// A count of -1 marks a null array; readStringArray turns any negative count back into
		// null.
		writeInt(ms, asValue == null ? -1 : asValue.length);
		for (int i = 0; asValue != null && i < asValue.length; i++)
			writeUString(ms, asValue[i]);
	}

	static void writeObjid(ByteArrayOutputStream ms, TciObjId objid) {
		writeInt(ms, objid.size());
		for (int i = 0; i < objid.size(); i++)
			writeInt(ms, objid.get(i).getNumber());
	}

	static byte readByte(ByteArrayInputStream ms) throws IOException {
		int n = ms.read();
		// read returns -1 at the end of the stream, and that must not pass as the byte 0xFF.
		if (n < 0)
			throw new EOFException();
		return (byte)n;
	}

	static boolean readBool(ByteArrayInputStream ms) throws IOException {
		return readByte(ms) != 0;
	}

	static int readInt(ByteArrayInputStream ms) throws IOException {
		int nRes = 0;
		for (int i = 0; i < 4; i++)
			nRes = (nRes << 8) | (readByte(ms) & 0xFF);
		return nRes;
	}

	static long readLong(ByteArrayInputStream ms) throws IOException {
		// Masking the low half keeps its sign bit from filling the high half. Halves 0 and
		// 0x80000000 read as 2147483648, not -2147483648.
		return ((long)readInt(ms) << 32) | (readInt(ms) & 0xFFFFFFFFL);
	}

	static double readDouble(ByteArrayInputStream ms) throws IOException {
		return Double.longBitsToDouble(readLong(ms));
	}

	static byte[] readBytes(ByteArrayInputStream ms, int nCount) throws IOException {
		byte[] ab = ms.readNBytes(nCount);
		// readNBytes returns fewer bytes at the end of the stream, so a short read is reported as
		// EOF instead of giving a truncated value.
		if (ab.length < nCount)
			throw new EOFException();
		return ab;
	}

	static String readUString(ByteArrayInputStream ms) throws IOException {
		int nLen = readInt(ms);
		// Any negative length reads as null, which is the form writeUString writes for null.
		return nLen < 0 ? null : new String(readBytes(ms, nLen), StandardCharsets.UTF_8);
	}

	static String[] readStringArray(ByteArrayInputStream ms) throws IOException {
		int nCount = readInt(ms);
		if (nCount < 0)
			return null;
		String[] asRes = new String[nCount];
		for (int i = 0; i < nCount; i++)
			asRes[i] = readUString(ms);
		return asRes;
	}

	static SimpleTciObjid readObjid(ByteArrayInputStream ms) throws IOException {
		SimpleTciObjid res = new SimpleTciObjid();
		// A count of zero or below gives an empty identifier.
		for (int i = readInt(ms); i > 0; i--)
			res.add(new TciObjIdElementImpl(readInt(ms)));
		return res;
	}

	/**
	 * Writes each argument by its class: String as UString, Integer as int32, Long as int64,
	 * Double, Boolean, String[] and TciObjId. A null is a null UString or String[].
	 */
	static void writeArgs(ByteArrayOutputStream ms, Object[] aArgs) {
		for (Object arg : aArgs) {
			// null is checked first and written as a null UString, so the reader needs a String or
			// null sample in that slot. A class not listed here is cast to TciObjId, so a Byte or
			// Character throws ClassCastException.
			if (arg == null || arg instanceof String)
				writeUString(ms, (String)arg);
			else if (arg instanceof Integer)
				writeInt(ms, (Integer)arg);
			else if (arg instanceof Long)
				writeLong(ms, (Long)arg);
			else if (arg instanceof Double)
				writeDouble(ms, (Double)arg);
			else if (arg instanceof Boolean)
				writeBool(ms, (Boolean)arg);
			else if (arg instanceof String[])
				writeStringArray(ms, (String[])arg);
			else
				writeObjid(ms, (TciObjId)arg);
		}
	}

	/**
	 * Reads arguments of the same classes as the given samples; a null sample is a UString.
	 */
	static Object[] readArgs(ByteArrayInputStream ms, Object[] aSamples) throws IOException {
		// The samples give only the class of each slot; their values are never read.
		Object[] aRes = new Object[aSamples.length];
		for (int i = 0; i < aSamples.length; i++) {
			Object sample = aSamples[i];
			if (sample == null || sample instanceof String)
				aRes[i] = readUString(ms);
			else if (sample instanceof Integer)
				aRes[i] = readInt(ms);
			else if (sample instanceof Long)
				aRes[i] = readLong(ms);
			else if (sample instanceof Double)
				aRes[i] = readDouble(ms);
			else if (sample instanceof Boolean)
				aRes[i] = readBool(ms);
			else if (sample instanceof String[])
				aRes[i] = readStringArray(ms);
			else
				aRes[i] = readObjid(ms);
		}
		return aRes;
	}
}
