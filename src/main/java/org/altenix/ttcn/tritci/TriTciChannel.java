/*
 * Connects the adapter to the TE over one socket and turns each type, value and platform operation
 * into a request, mostly followed by a waited reply. connect opens the socket, announces the
 * registered roles and starts a reader thread. That thread hands replies to the call stack, where
 * call waits for them, and starts one thread per TE request to run it in the adapter and send its
 * ack. Each frame is written whole under a lock on the output stream, so several threads can send
 * at once. The socket and stream are shared state: the channel's monitor guards them, and the
 * reader clears them when it ends.
 */
package org.altenix.ttcn.tritci;

import static org.altenix.ttcn.tritci.ETriTciMessageCode.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.EnumMap;

import org.solsavan.ttcn.tci.TciModuleId;
import org.solsavan.ttcn.tci.TciObjId;
import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;
import org.solsavan.ttcn.tri.TriComponentId;
import org.solsavan.ttcn.tri.TriPlatformTE;
import org.solsavan.ttcn.tri.TriPortIdList;
import org.solsavan.ttcn.tri.TriTimerId;

/**
 * The socket channel to the TE. A frame is its byte count, the message code, then the message.
 * Replies go to the call stack; the TE's requests run in the adapter, each on its own thread.
 */
public class TriTciChannel implements TriPlatformTE {

	private static TriTciChannel s_instance = new TriTciChannel();

	/**
	 * The messages the channel reads, by code; any other code reads as a TciRequest with no
	 * arguments.
	 */
	private static EnumMap<ETriTciMessageCode, AbstractTriTciMessage> s_prototypes = new EnumMap<ETriTciMessageCode, AbstractTriTciMessage>(ETriTciMessageCode.class);

	/**
	 * The map keeps one message per code, so a later registration with the same code replaces the
	 * earlier one.
	 */
	private static void register(AbstractTriTciMessage msg) {
		s_prototypes.put(msg.getMessageCode(), msg);
	}

	static {
		register(new TciReply(Ack, 0));
		register(new TciReply(BoolReply, 0, false));
		// Each sample value fixes the class its reply reads as: 0L makes LongIntReply read eight
		// bytes, and 0.0 makes DoubleReply read a double.
		register(new TciReply(LongIntReply, 0, 0L));
		register(new TciReply(TypeReply, 0, 0L));
		register(new TciReply(DoubleReply, 0, 0.0));
		register(new TciReply(SimpleStringReply, 0, ""));
		// The cast to Object makes the array one argument. Without it, the String[] would be taken
		// as the varargs array itself, and the reply would have no value slot.
		register(new TciReply(StringArrayReply, 0, (Object)new String[0]));
		register(new TciReply(ObjidReply, 0, new SimpleTciObjid()));
		register(new ValueReply());
		register(new TciEncodeReply());
		register(new TciDecodeMessage());
		register(new TciEncodeMessage());
		register(new TciGetModuleParMessage());
	}

	/**
	 * Milliseconds a call waits for its reply.
	 */
	private static final int WAITING_TIME = 30000;

	/**
	 * Matches replies to waiting calls: call registers there before sending, and the reader
	 * delivers acks to it.
	 */
	private TriTciCallStack m_callStack = new TriTciCallStack();
	private Socket m_socket;
	private DataOutputStream m_out;

	public static TriTciChannel getInstance() {
		return s_instance;
	}

	private TriTciChannel() {
	}

	/**
	 * Connects to the TE, says Hello with the roles registered in TciProvider, and starts reading.
	 */
	public void connect(String sHost, int nPort, String sAppName) throws IOException {
		Socket socket = new Socket(sHost, nPort);
		// PA is always announced. The CD and TM bits are added only for roles already registered
		// in TciProvider, so those must be set before connect.
		byte yMode = TriHelloMessage.SOCKET_MODE_PA;
		if (TciProvider.getInstance().getTciCDProvided() != null)
			yMode |= TriHelloMessage.SOCKET_MODE_CD;
		if (TciProvider.getInstance().getTciTMProvided() != null)
			yMode |= TriHelloMessage.SOCKET_MODE_TM;
		// Socket and stream are set together under the monitor, so send, close and the reader's
		// cleanup see a matching pair.
		synchronized (this) {
			m_socket = socket;
			m_out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}
		// Hello is sent before the reader starts, so it is the first frame this side writes on the
		// socket.
		send(new TriHelloMessage(sAppName, yMode));
		// The reader is given this socket rather than the field, so its cleanup can tell whether a
		// later connect has replaced it.
		new Thread(() -> read(socket), "TriTciChannel reader").start();
	}

	/**
	 * Closing makes the reader's blocked read throw, which ends its loop and clears the shared
	 * state.
	 */
	public synchronized void close() throws IOException {
		if (m_socket != null)
			m_socket.close();
	}

	private void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				AbstractTriTciMessage msg = readMessage(readFrame(in));
				// Replies go to the waiting caller. Anything else is a TE request and runs on its
				// own thread, because handling one, as the codec's decode does, can call the TE.
				// The reader must stay free to deliver that call's reply.
				if (msg instanceof AbstractTriAckMessage)
					m_callStack.acceptMessage(msg, false);
				else
					new Thread(() -> runInAdapter(msg), "TriTciChannel " + msg.getMessageCode()).start();
			}
		}
		catch (IOException e) {
			// The socket has ended, by close() or by the TE.
		}
		finally {
			synchronized (this) {
				// Clears the fields only if no newer connect has replaced this socket meanwhile.
				if (m_socket == socket) {
					m_socket = null;
					m_out = null;
				}
			}
			// Runs on every exit from the loop, whatever ended it.
			m_callStack.clear();
		}
	}

	private void runInAdapter(AbstractTriTciMessage msg) {
		m_callStack.saveRemoteId(msg, false);
		// A request the adapter does not run is answered with Ack -1, so that the TE waits for nothing.
		AbstractTriAckMessage ack = msg.isSupportedInAdapter() ? msg.processInAdapter().getAck() : new TciReply(Ack, -1);
		m_callStack.fillCommunicationIds(ack, false, true);
		try {
			send(ack);
		}
		catch (IOException e) {
			// The TE has gone, so nobody waits for the reply.
		}
	}

	static ByteArrayInputStream readFrame(DataInputStream in) throws IOException {
		// The length comes first as a 4-byte int. readFully blocks until that many bytes arrive,
		// or throws EOFException when the stream ends first.
		byte[] ab = new byte[in.readInt()];
		in.readFully(ab);
		return new ByteArrayInputStream(ab);
	}

	/**
	 * @return an empty message of the given code, to deserialize into
	 */
	static AbstractTriTciMessage newMessage(ETriTciMessageCode code) {
		AbstractTriTciMessage proto = s_prototypes.get(code);
		// A prototype gives a fresh instance with the right sample classes. An unregistered code
		// becomes a TciRequest with no arguments, so only its header is read and the rest of the
		// frame is skipped.
		return proto != null ? proto.createEmptyInstance() : new TciRequest(code);
	}

	static AbstractTriTciMessage readMessage(ByteArrayInputStream ms) throws IOException {
		// The code travels as the enum ordinal, so both sides need the same constant order.
		AbstractTriTciMessage msg = newMessage(ETriTciMessageCode.values()[AbstractTriTciClass.readInt(ms)]);
		msg.deserialize(ms);
		return msg;
	}

	static void writeFrame(DataOutputStream out, AbstractTriTciMessage msg) throws IOException {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		// The body is built in memory first, so that its size can go in front of it.
		AbstractTriTciClass.writeInt(ms, msg.getMessageCode().ordinal());
		msg.serialize(ms);
		// The lock keeps the length, body and flush of one frame together when several threads
		// send.
		synchronized (out) {
			out.writeInt(ms.size());
			ms.writeTo(out);
			out.flush();
		}
	}

	private void send(AbstractTriTciMessage msg) throws IOException {
		DataOutputStream out;
		// The stream is read under the monitor but written outside it, so a slow write does not
		// hold up connect, close or the reader's cleanup.
		synchronized (this) {
			out = m_out;
		}
		if (out == null)
			throw new IOException("Not connected");
		writeFrame(out, msg);
	}

	/**
	 * Sends a request and waits for its reply.
	 * @throws RuntimeException if there is no reply within the waiting time, or its code is
	 * negative
	 */
	private AbstractTriAckMessage call(AbstractTriTciMessage msg, ETriTciMessageCode requiredAck) {
		// The call is registered before sending, so a fast reply cannot arrive before anyone waits
		// for it.
		TriTciCallData callData = m_callStack.registerCall(msg, requiredAck, WAITING_TIME, false);
		AbstractTriAckMessage ack;
		try {
			send(msg);
			ack = callData.waitForAck();
		}
		catch (IOException e) {
			// A send failure, or a null from waitForAck (no reply within the waiting time),
			// unregisters the call before throwing.
			m_callStack.unregisterCall();
			throw new RuntimeException(e);
		}
		if (ack == null) {
			m_callStack.unregisterCall();
			throw new RuntimeException("No reply to " + msg.getMessageCode());
		}
		// A negative reply code is the TE's error, such as -1, and becomes an exception that names
		// the request.
		if (ack.getReplyCode() < 0)
			throw new RuntimeException(msg.getMessageCode() + " failed with code " + ack.getReplyCode());
		return ack;
	}

	private AbstractTriAckMessage call(ETriTciMessageCode code, ETriTciMessageCode requiredAck, long nId, Object... aArgs) {
		// The object id goes first as a Long, so arguments (5, 'x') for object 9 are sent as 9L,
		// 5, 'x'.
		Object[] aAll = new Object[aArgs.length + 1];
		aAll[0] = nId;
		System.arraycopy(aArgs, 0, aAll, 1, aArgs.length);
		return call(new TciRequest(code, aAll), requiredAck);
	}

	private Object get(ETriTciMessageCode code, ETriTciMessageCode requiredAck, long nId, Object... aArgs) {
		// Used only with reply codes whose prototype is a TciReply, so the cast holds for the
		// message the reader builds.
		return ((TciReply)call(code, requiredAck, nId, aArgs)).getValue();
	}

	private String getString(ETriTciMessageCode code, long nId, Object... aArgs) {
		return (String)get(code, SimpleStringReply, nId, aArgs);
	}

	private long getLong(ETriTciMessageCode code, long nId, Object... aArgs) {
		// Unboxes the Long that a LongIntReply reads; callers narrow it to int or char as the
		// value needs.
		return (Long)get(code, LongIntReply, nId, aArgs);
	}

	private boolean getBool(ETriTciMessageCode code, long nId) {
		return (Boolean)get(code, BoolReply, nId);
	}

	private String[] getStrings(ETriTciMessageCode code, long nId) {
		return (String[])get(code, StringArrayReply, nId);
	}

	private ExternalTciValue getValue(ETriTciMessageCode code, long nId, Object... aArgs) {
		TciValueRef ref = ((ValueReply)call(code, ValueReply, nId, aArgs)).getValueRef();
		// A reply with no value reference gives null.
		return ref == null ? null : ref.createValue();
	}

	/**
	 * @return the type, or null for the TE's type id -1
	 */
	private ExternalTciType getType(ETriTciMessageCode code, long nId, Object... aArgs) {
		long nTypeId = (Long)get(code, TypeReply, nId, aArgs);
		return nTypeId == -1 ? null : new ExternalTciType(nTypeId);
	}

	private void set(ETriTciMessageCode code, long nId, Object... aArgs) {
		call(code, Ack, nId, aArgs);
	}

	/**
	 * Tells the TE something; nothing is waited for.
	 */
	private void notifyTE(ETriTciMessageCode code, Object arg) {
		try {
			// Sent with -1 as its object id and without registering a call, so this thread does
			// not wait.
			send(new TciRequest(code, -1L, arg));
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the TE's type of that name, or null if it has none
	 */
	public Type getNamedType(String sName) {
		// The lookup is by name alone, so the object id is -1; each call is a round trip to the
		// TE.
		return getType(GetNamedType, -1, sName);
	}

	// Types

	TciModuleId getDefiningModule(long nId) {
		String sName = getString(GetDefiningModule, nId);
		// A null name from the TE gives null rather than a module id holding null.
		return sName == null ? null : new TciModuleIdImpl(sName);
	}

	String getTciTypeName(long nId) {
		return getString(GetTypeName, nId);
	}

	int getTypeClass(long nId) {
		// The class arrives as a long, and narrowing to int keeps its low 32 bits.
		return (int)getLong(GetTypeClass, nId);
	}

	ExternalTciValue createTciTypeInstance(long nId) {
		return getValue(NewInstance, nId);
	}

	String getTypeEncoding(long nId) {
		return getString(GetTypeEncoding, nId);
	}

	String getTypeVariant(long nId) {
		return getString(GetTypeVariant, nId);
	}

	String[] getTypeExtension(long nId) {
		return getStrings(GetTypeExtension, nId);
	}

	// Values

	/**
	 * Tells the TE that Java no longer holds the object; sent only while connected.
	 */
	void unregisterTciObject(long nId) {
		try {
			// No reply is waited for, so releasing an object does not wait for the TE's answer.
			send(new TciRequest(UnregisterTciObject, nId));
		}
		catch (IOException e) {
			// Not connected: the TE holds nothing for this side.
		}
	}

	ExternalTciType getValueType(long nId) {
		return getType(GetValueType, nId);
	}

	boolean getNotPresent(long nId) {
		return getBool(GetNotPresent, nId);
	}

	String getValueEncoding(long nId) {
		return getString(GetValueEncoding, nId);
	}

	String getValueVariant(long nId) {
		return getString(GetValueVariant, nId);
	}

	long getIntegerValue(long nId) {
		return getLong(GetIntegerValue, nId);
	}

	/**
	 * The long is boxed as a Long, so the value is sent as eight bytes after the id.
	 */
	void setIntegerValue(long nId, long nValue) {
		set(SetIntegerValue, nId, nValue);
	}

	double getFloatValue(long nId) {
		return (Double)get(GetFloatValue, DoubleReply, nId);
	}

	void setFloatValue(long nId, double dValue) {
		set(SetFloatValue, nId, dValue);
	}

	boolean getBoolValue(long nId) {
		return getBool(GetBoolValue, nId);
	}

	void setBoolValue(long nId, boolean bValue) {
		set(SetBoolValue, nId, bValue);
	}

	char getCharValue(long nId) {
		// A char travels as a number: the setter sends it as an int, and the getter narrows the
		// long back to 16 bits.
		return (char)getLong(GetCharValue, nId);
	}

	/**
	 * The cast to int makes the argument an Integer; a boxed Character would reach the TciObjId
	 * cast in writeArgs.
	 */
	void setCharValue(long nId, char cValue) {
		set(SetCharValue, nId, (int)cValue);
	}

	int getUCharValue(long nId) {
		return (int)getLong(GetUCharValue, nId);
	}

	void setUCharValue(long nId, int nValue) {
		set(SetUCharValue, nId, nValue);
	}

	int getVerdictValue(long nId) {
		return (int)getLong(GetVerdictValue, nId);
	}

	void setVerdictValue(long nId, int nValue) {
		set(SetVerdictValue, nId, nValue);
	}

	String getEnumValue(long nId) {
		return getString(GetEnumValue, nId);
	}

	void setEnumValue(long nId, String sValue) {
		set(SetEnumValue, nId, sValue);
	}

	int getEnumIntValue(long nId) {
		return (int)getLong(GetEnumIntValue, nId);
	}

	void setEnumIntValue(long nId, int nValue) {
		set(SetEnumIntValue, nId, nValue);
	}

	TciObjId getObjidValue(long nId) {
		return (TciObjId)get(GetObjidValue, ObjidReply, nId);
	}

	void setObjidValue(long nId, TciObjId objid) {
		set(SetObjidValue, nId, objid);
	}

	Value getAddressValue(long nId) {
		return getValue(GetAddressValue, nId);
	}

	void setAddressValue(long nId, long nItemId) {
		// The value is handed over by its id in a request of its own type, not among the generic
		// arguments.
		call(new TciValueParamRequest(SetAddressValue, nId, nItemId), Ack);
	}

	// Strings

	String getBStringValue(long nId) {
		return getString(GetBStringValue, nId);
	}

	void setBStringValue(long nId, String sValue) {
		set(SetBStringValue, nId, sValue);
	}

	int getBitAt(long nId, int nPos) {
		return (int)getLong(GetBitAt, nId, nPos);
	}

	/**
	 * The byte is sent as an int because writeArgs has no branch for Byte. The value and then the
	 * position follow the object id, and the hex and octet setters below use the same order.
	 */
	void setBitAt(long nId, byte yValue, int nPos) {
		set(SetBitAt, nId, (int)yValue, nPos);
	}

	int getBStringLength(long nId) {
		return (int)getLong(GetBStringLength, nId);
	}

	void setBStringLength(long nId, int nLen) {
		set(SetBStringLength, nId, nLen);
	}

	String getHStringValue(long nId) {
		return getString(GetHStringValue, nId);
	}

	void setHStringValue(long nId, String sValue) {
		set(SetHStringValue, nId, sValue);
	}

	int getHexAt(long nId, int nPos) {
		return (int)getLong(GetHexAt, nId, nPos);
	}

	void setHexAt(long nId, byte yValue, int nPos) {
		set(SetHexAt, nId, (int)yValue, nPos);
	}

	int getHStringLength(long nId) {
		return (int)getLong(GetHStringLength, nId);
	}

	void setHStringLength(long nId, int nLen) {
		set(SetHStringLength, nId, nLen);
	}

	String getOStringValue(long nId) {
		return getString(GetOStringValue, nId);
	}

	void setOStringValue(long nId, String sValue) {
		set(SetOStringValue, nId, sValue);
	}

	int getOctetAt(long nId, int nPos) {
		return (int)getLong(GetOctetAt, nId, nPos);
	}

	void setOctetAt(long nId, byte yValue, int nPos) {
		set(SetOctetAt, nId, (int)yValue, nPos);
	}

	int getOStringLength(long nId) {
		return (int)getLong(GetOStringLength, nId);
	}

	void setOStringLength(long nId, int nLen) {
		set(SetOStringLength, nId, nLen);
	}

	String getCStringValue(long nId) {
		return getString(GetCStringValue, nId);
	}

	void setCStringValue(long nId, String sValue) {
		set(SetCStringValue, nId, sValue);
	}

	char getCharAt(long nId, int nPos) {
		return (char)getLong(GetCharAt, nId, nPos);
	}

	/**
	 * The char is sent as an int, before the position, in the same way as setCharValue.
	 */
	void setCharAt(long nId, char cValue, int nPos) {
		set(SetCharAt, nId, (int)cValue, nPos);
	}

	int getCStringLength(long nId) {
		return (int)getLong(GetCStringLength, nId);
	}

	void setCStringLength(long nId, int nLen) {
		set(SetCStringLength, nId, nLen);
	}

	String getUStringValue(long nId) {
		return getString(GetUStringValue, nId);
	}

	void setUStringValue(long nId, String sValue) {
		set(SetUStringValue, nId, sValue);
	}

	int getUCharAt(long nId, int nPos) {
		return (int)getLong(GetUCharAt, nId, nPos);
	}

	void setUCharAt(long nId, int nValue, int nPos) {
		set(SetUCharAt, nId, nValue, nPos);
	}

	int getUStringLength(long nId) {
		return (int)getLong(GetUStringLength, nId);
	}

	void setUStringLength(long nId, int nLen) {
		set(SetUStringLength, nId, nLen);
	}

	// Structured values

	Value getRecordItemValue(long nId, String sName) {
		return getValue(GetRecordItemValue, nId, sName);
	}

	void setRecordItemValue(long nId, String sName, long nItemId) {
		set(SetRecordItemValue, nId, sName, nItemId);
	}

	String[] getRecordFieldNames(long nId) {
		return getStrings(GetRecordFieldNames, nId);
	}

	void setFieldOmitted(long nId, String sName) {
		set(SetFieldOmitted, nId, sName);
	}

	Value getRecordOfItemAt(long nId, int nPos) {
		return getValue(GetRecordOfItem, nId, nPos);
	}

	void setRecordOfItemAt(long nId, long nItemId, int nPos) {
		// A message type of its own carries the object, the item and the position.
		call(new TciSetRecordOfItemMessage(nId, nItemId, nPos), Ack);
	}

	void appendRecordOfField(long nId, long nItemId) {
		// Appends by item id through a TciValueParamRequest, in the same way as setAddressValue.
		call(new TciValueParamRequest(AppendRecordOfItem, nId, nItemId), Ack);
	}

	Type getRecordOfElementType(long nId) {
		return getType(GetRecordOfElementType, nId);
	}

	int getRecordOfLength(long nId) {
		return (int)getLong(GetRecordOfLength, nId);
	}

	void setRecordOfLength(long nId, int nLen) {
		set(SetRecordOfLength, nId, nLen);
	}

	int getRecordOfOffset(long nId) {
		return (int)getLong(GetRecordOfOffset, nId);
	}

	Value getUnionItemValue(long nId, String sName) {
		return getValue(GetUnionItemValue, nId, sName);
	}

	void setUnionItemValue(long nId, String sName, long nItemId) {
		set(SetUnionItemValue, nId, sName, nItemId);
	}

	String[] getVariantNames(long nId) {
		return getStrings(GetVariantNames, nId);
	}

	String getPresentVariant(long nId) {
		return getString(PresentVariantName, nId);
	}

	// TriPlatformTE

	public void triTimeout(TriTimerId timerId) {
		// Only the timer's name goes to the TE.
		notifyTE(TimerTimeout, timerId.getTimerName());
	}

	public void triPAErrorReq(String sErrorMessage) {
		notifyTE(TriPAErrorReq, sErrorMessage);
	}

	public void triProcessStep(TriPortIdList portIdList) {
		// The port names go as one string array, in the list's order.
		String[] asNames = new String[portIdList.size()];
		for (int i = 0; i < asNames.length; i++)
			asNames[i] = portIdList.get(i).getPortName();
		notifyTE(ProcessStep, asNames);
	}

	public void triEndWait(TriComponentId componentId) {
		// Only the component's name goes to the TE, and nothing is waited for.
		notifyTE(EndWait, componentId.getComponentName());
	}
}
