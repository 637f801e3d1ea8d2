/*
 * Hello message carrying an application name and a bitmap of requested socket modes, with one bit
 * per mode. serialize writes the name, a fixed int 8 and the mode byte, and does not call the base
 * serialize. deserializeProc reads the same three fields and discards the int.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TriHelloMessage extends AbstractTriTciMessage {

	public final static byte SOCKET_MODE_NONE = 0;
	public final static byte SOCKET_MODE_SA   =   1; 
	public final static byte SOCKET_MODE_PA   =   2; 
	public final static byte SOCKET_MODE_TM   =   4; 
	public final static byte SOCKET_MODE_CD   =   8; 
	public final static byte SOCKET_MODE_TL   =  16;
	public final static byte SOCKET_MODE_CH   =  32; 
	public final static byte SOCKET_MODE_XSA  =  64; 
	/**
	 * 128 does not fit a signed byte, so the cast stores it as -128, which still sets only the top
	 * bit. Modes combine with OR; for example SA|TM is 5.
	 */
	public final static byte SOCKET_MODE_XPA  = (byte)128;

	private String m_sAppName;
	private byte m_ySocketMode; // Bitmap

	public TriHelloMessage() {
		super();
	}

	public TriHelloMessage(String sAppName, byte socketMode) {
		super();
		m_sAppName = sAppName;
		m_ySocketMode = socketMode;
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.Hello;
	}

	public byte getRequestedMode() {
		return m_ySocketMode;
	}

	public String getApplicationName() {
		return m_sAppName;
	}

	public void serialize(ByteArrayOutputStream ms) {
		writeUString(ms, m_sAppName);
		writeInt(ms, 8);
		ms.write(m_ySocketMode);
	}

	protected void deserializeProc(ByteArrayInputStream ms)
	throws IOException 
	{
		m_sAppName = readUString(ms);
		readInt(ms);
		m_ySocketMode = readByte(ms);
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TriHelloMessage();
	}

}
