/*
 * Imitates the test executor's end of the channel. It accepts one connection and reads frames on a
 * daemon thread, printing hello, timeout, error and step notices. Ack, ValueReply and EncodeReply
 * frames go onto a queue that call() waits on. Other codes are answered from a fixed type table
 * and an in-memory value store, and each reply carries the request's channel ids. Lines read from
 * standard input send Decode, Encode or GetModulePar requests and print the results.
 */
package org.altenix.ttcn.tritci;

import static org.altenix.ttcn.tritci.AbstractTriTciClass.*;
import static org.altenix.ttcn.tritci.ETriTciMessageCode.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * A plain stand-in for the TTCN-3 test executor (TE), which is not part of this project; not a copy
 * of one. It takes one connection from the channel, answers its requests from its own type table
 * (module Demo) and value store, prints what the platform adapter tells it, and sends Decode,
 * Encode and GetModulePar on the commands it reads: `decode TYPE HEX`, `encode ID`,
 * `modulepar MODULE NAME`. Usage: java ... TestExecutorStub PORT
 */
public class TestExecutorStub {

	/**
	 * A type; m_asNames are its field, variant or enumeration names, m_aTypes its field and
	 * variant types or its element type.
	 */
	private static class Typ {
		private long m_nId;
		private String m_sName;
		private int m_nClass;
		private String m_sEnc;
		private String m_sVariant;
		private String[] m_asExt = new String[0];
		private String[] m_asNames = new String[0];
		private Typ[] m_aTypes;
	}

	/**
	 * A value: m_obj holds a scalar (Long, Double, Boolean, or the int[] elements of a string or
	 * objid), m_items the values of a record's fields, a union's variants (null where not
	 * present), a record of's items or what an address holds.
	 */
	private static class Val {
		private Typ m_type;
		private boolean m_bPresent = true;
		private Object m_obj = 0L;
		private List<Val> m_items = new ArrayList<Val>();
	}

	private static final String[] VERDICTS = { "none", "pass", "inconc", "fail", "error" };

	private List<Typ> m_types = new ArrayList<Typ>();
	/**
	 * Values by the id each was handed to the channel under, until the channel unregisters it.
	 */
	private Map<Long, Val> m_values = new ConcurrentHashMap<Long, Val>();
	/**
	 * Values the TE keeps: what decode and modulepar gave, by the id printed.
	 */
	private Map<Long, Val> m_held = new ConcurrentHashMap<Long, Val>();
	private long m_nNextId = 0;
	private volatile int m_nRequests = 0;
	private int m_nNextChannel = 0;
	private BlockingQueue<AbstractTriAckMessage> m_replies = new LinkedBlockingQueue<AbstractTriAckMessage>();
	private ServerSocket m_server;
	private Socket m_socket;
	private DataOutputStream m_out;
	private Consumer<String> m_print;

	public static void main(String[] args) throws Exception {
		TestExecutorStub stub = new TestExecutorStub(new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1")), System.out::println);
		stub.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String sLine; (sLine = in.readLine()) != null; )
			if (!sLine.isBlank())
				stub.command(sLine.trim());
		stub.close();
	}

	public TestExecutorStub(ServerSocket server, Consumer<String> print) {
		m_server = server;
		m_print = print;
		Typ integer = type("integer", 10, null);
		type("float", 8, null);
		type("boolean", 3, null);
		Typ charstring = type("charstring", 5, null);
		type("universal charstring", 20, null);
		type("bitstring", 2, null);
		type("hexstring", 9, null);
		Typ octetstring = type("octetstring", 12, null);
		type("char", 4, null);
		type("universal char", 19, null);
		type("verdicttype", 21, null);
		type("objid", 11, null);
		type("address", 0, null);
		type("Color", 7, new String[] { "red", "green", "blue" });
		Typ msg = type("Msg", 13, new String[] { "id", "payload", "note" }, integer, octetstring, charstring);
		msg.m_sEnc = "TEXT";
		msg.m_sVariant = "fields";
		msg.m_asExt = new String[] { "tag=1" };
		type("IntList", 14, null, integer);
		type("Choice", 18, new String[] { "num", "text" }, integer, charstring);
	}

	private Typ type(String sName, int nClass, String[] asNames, Typ... aTypes) {
		Typ t = new Typ();
		t.m_nId = m_types.size();
		t.m_sName = sName;
		t.m_nClass = nClass;
		t.m_asNames = asNames != null ? asNames : t.m_asNames;
		t.m_aTypes = aTypes;
		m_types.add(t);
		return t;
	}

	private Typ named(String sName) {
		for (Typ t : m_types)
			if (t.m_sName.equals(sName))
				return t;
		return null;
	}

	private static Val newVal(Typ t) {
		Val v = new Val();
		v.m_type = t;
		switch (t.m_nClass) {
		case 13:
			for (Typ field : t.m_aTypes)
				v.m_items.add(newVal(field));
			break;
		case 18:
			v.m_items.addAll(Collections.nCopies(t.m_asNames.length, (Val)null));
			break;
		case 0:
			v.m_items.add(null);
			break;
		case 3:
			v.m_obj = false;
			break;
		case 8:
			v.m_obj = 0.0;
			break;
		case 2, 5, 9, 11, 12, 20:
			v.m_obj = new int[0];
			break;
		}
		return v;
	}

	private synchronized long register(Val v) {
		m_values.put(++m_nNextId, v);
		return m_nNextId;
	}

	/**
	 * Count of values registered for the channel.
	 */
	int registeredCount() {
		return m_values.size();
	}

	/**
	 * Count of requests the channel has sent.
	 */
	int requestCount() {
		return m_nRequests;
	}

	public void accept() throws IOException {
		m_socket = m_server.accept();
		m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
		DataInputStream in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
		Thread reader = new Thread(() -> read(in), "TestExecutorStub reader");
		reader.setDaemon(true);
		reader.start();
	}

	public void close() throws IOException {
		m_socket.close();
		m_server.close();
	}

	private void read(DataInputStream in) {
		try {
			while (true) {
				ByteArrayInputStream ms = TriTciChannel.readFrame(in);
				ETriTciMessageCode code = ETriTciMessageCode.values()[readInt(ms)];
				if (code == Hello) {
					TriHelloMessage hello = new TriHelloMessage();
					hello.deserialize(ms);
					m_print.accept("hello " + hello.getApplicationName() + " mode " + (hello.getRequestedMode() & 0xFF));
				}
				else if (code == Ack || code == ValueReply || code == EncodeReply) {
					AbstractTriTciMessage reply = TriTciChannel.newMessage(code);
					reply.deserialize(ms);
					m_replies.add((AbstractTriAckMessage)reply);
				}
				else {
					m_nRequests++;
					TciRequest request = new TciRequest(code, 0L);
					request.deserialize(ms);
					AbstractTriAckMessage reply = answer(code, (Long)request.getArg(0), ms);
					if (reply != null) {
						reply.setClientChannelId(request.getClientChannelId());
						reply.setServerChannelId(request.getServerChannelId());
						TriTciChannel.writeFrame(m_out, reply);
					}
				}
			}
		}
		catch (IOException e) {
			// The channel has closed the connection.
		}
	}

	/**
	 * Computes the reply; the reply code is -1 if that fails.
	 */
	private AbstractTriAckMessage reply(ETriTciMessageCode replyCode, Callable<Object> result) {
		try {
			Object o = result.call();
			switch (replyCode) {
			case ValueReply:
				return new ValueReply(o == null ? null : ref((Val)o), 0);
			case TypeReply:
				return new TciReply(TypeReply, 0, o == null ? -1L : ((Typ)o).m_nId);
			case LongIntReply:
				return new TciReply(LongIntReply, 0, ((Number)o).longValue());
			case Ack:
				return new TciReply(Ack, 0);
			default:
				return new TciReply(replyCode, 0, o);
			}
		}
		catch (Exception e) {
			AbstractTriAckMessage reply = (AbstractTriAckMessage)TriTciChannel.newMessage(replyCode);
			reply.setReplyCode(-1);
			return reply;
		}
	}

	private TciValueRef ref(Val v) {
		return new TciValueRef(register(v), v.m_type.m_nClass);
	}

	private static int index(Val v, String sName) {
		int nIndex = Arrays.asList(v.m_type.m_asNames).indexOf(sName);
		if (nIndex < 0)
			throw new IllegalArgumentException(sName);
		return nIndex;
	}

	private static int radix(int nClass) {
		return nClass == 2 ? 2 : nClass == 9 ? 16 : 0;
	}

	/**
	 * The elements of a string: bits, hex digits, octets (from hex digits) or code points.
	 */
	private static int[] parse(int nClass, String s) {
		if (nClass == 12)
			return toInts(HexFormat.of().parseHex(s));
		if (radix(nClass) > 0)
			return s.chars().map(c -> digit(c, radix(nClass))).toArray();
		return s.codePoints().toArray();
	}

	private static int[] toInts(byte[] ab) {
		int[] a = new int[ab.length];
		for (int i = 0; i < ab.length; i++)
			a[i] = ab[i] & 0xFF;
		return a;
	}

	private static int digit(int c, int nRadix) {
		int n = Character.digit(c, nRadix);
		if (n < 0)
			throw new IllegalArgumentException("not a digit: " + (char)c);
		return n;
	}

	private static String format(int nClass, int[] a) {
		StringBuilder sb = new StringBuilder();
		for (int n : a) {
			if (nClass == 12)
				sb.append(String.format("%02X", n));
			else if (radix(nClass) > 0)
				sb.append(Character.toUpperCase(Character.forDigit(n, radix(nClass))));
			else
				sb.appendCodePoint(n);
		}
		return sb.toString();
	}

	private AbstractTriAckMessage answer(ETriTciMessageCode code, long nId, ByteArrayInputStream ms) throws IOException {
		Typ t = nId >= 0 && nId < m_types.size() ? m_types.get((int)nId) : null;
		Val v = m_values.get(nId);
		switch (code) {
		case TimerTimeout:
		case TriPAErrorReq:
		case EndWait:
			m_print.accept(code + " " + readUString(ms));
			return null;
		case ProcessStep:
			m_print.accept(code + " " + String.join(" ", readStringArray(ms)));
			return null;
		case UnregisterTciObject:
			m_values.remove(nId);
			return null;
		case GetNamedType:
			String sName = readUString(ms);
			return reply(TypeReply, () -> named(sName));
		case GetTypeName:
			return reply(SimpleStringReply, () -> t.m_sName);
		case GetDefiningModule:
			return reply(SimpleStringReply, () -> t != null ? "Demo" : null);
		case GetTypeClass:
			return reply(LongIntReply, () -> TciValueRef.toMMTypeClass(t.m_nClass));
		case GetTypeEncoding:
			return reply(SimpleStringReply, () -> t.m_sEnc);
		case GetTypeVariant:
			return reply(SimpleStringReply, () -> t.m_sVariant);
		case GetTypeExtension:
			return reply(StringArrayReply, () -> t.m_asExt);
		case NewInstance:
			return reply(ValueReply, () -> newVal(t));
		case GetValueType:
			return reply(TypeReply, () -> v.m_type);
		case GetNotPresent:
			return reply(BoolReply, () -> !v.m_bPresent);
		case GetValueEncoding:
			return reply(SimpleStringReply, () -> v.m_type.m_sEnc);
		case GetValueVariant:
			return reply(SimpleStringReply, () -> v.m_type.m_sVariant);
		case GetIntegerValue:
		case GetCharValue:
		case GetUCharValue:
		case GetVerdictValue:
		case GetEnumIntValue:
		case GetFloatValue:
		case GetBoolValue:
			return reply(code == GetFloatValue ? DoubleReply : code == GetBoolValue ? BoolReply : LongIntReply, () -> v.m_obj);
		case SetIntegerValue:
			long nValue = readLong(ms);
			return reply(Ack, () -> v.m_obj = nValue);
		case SetCharValue:
		case SetUCharValue:
		case SetVerdictValue:
		case SetEnumIntValue:
			long nSmall = readInt(ms);
			return reply(Ack, () -> {
				if (nSmall < 0 || nSmall >= (code == SetEnumIntValue ? v.m_type.m_asNames.length : code == SetVerdictValue ? VERDICTS.length : Integer.MAX_VALUE))
					throw new IllegalArgumentException();
				return v.m_obj = nSmall;
			});
		case SetFloatValue:
			double dValue = readDouble(ms);
			return reply(Ack, () -> v.m_obj = dValue);
		case SetBoolValue:
			boolean bValue = readBool(ms);
			return reply(Ack, () -> v.m_obj = bValue);
		case GetEnumValue:
			return reply(SimpleStringReply, () -> v.m_type.m_asNames[(int)(long)(Long)v.m_obj]);
		case SetEnumValue:
			String sEnum = readUString(ms);
			return reply(Ack, () -> v.m_obj = (long)index(v, sEnum));
		case GetObjidValue:
			return reply(ObjidReply, () -> {
				SimpleTciObjid objid = new SimpleTciObjid();
				for (int n : (int[])v.m_obj)
					objid.add(new TciObjIdElementImpl(n));
				return objid;
			});
		case SetObjidValue:
			SimpleTciObjid objid = readObjid(ms);
			return reply(Ack, () -> {
				int[] a = new int[objid.size()];
				for (int i = 0; i < a.length; i++)
					a[i] = objid.get(i).getNumber();
				return v.m_obj = a;
			});
		case GetBStringValue:
		case GetHStringValue:
		case GetOStringValue:
		case GetCStringValue:
		case GetUStringValue:
			return reply(SimpleStringReply, () -> format(v.m_type.m_nClass, (int[])v.m_obj));
		case SetBStringValue:
		case SetHStringValue:
		case SetOStringValue:
		case SetCStringValue:
		case SetUStringValue:
			String sValue = readUString(ms);
			return reply(Ack, () -> v.m_obj = parse(v.m_type.m_nClass, sValue));
		case GetBitAt:
		case GetHexAt:
		case GetOctetAt:
		case GetCharAt:
		case GetUCharAt:
			int nPos = readInt(ms);
			return reply(LongIntReply, () -> code == GetOctetAt ? (byte)((int[])v.m_obj)[nPos] : ((int[])v.m_obj)[nPos]);
		case SetBitAt:
		case SetHexAt:
		case SetOctetAt:
		case SetCharAt:
		case SetUCharAt:
			int nElement = readInt(ms);
			int nAt = readInt(ms);
			return reply(Ack, () -> ((int[])v.m_obj)[nAt] = code == SetOctetAt ? nElement & 0xFF : nElement);
		case GetBStringLength:
		case GetHStringLength:
		case GetOStringLength:
		case GetCStringLength:
		case GetUStringLength:
			return reply(LongIntReply, () -> ((int[])v.m_obj).length);
		case SetBStringLength:
		case SetHStringLength:
		case SetOStringLength:
		case SetCStringLength:
		case SetUStringLength:
			int nLength = readInt(ms);
			return reply(Ack, () -> v.m_obj = Arrays.copyOf((int[])v.m_obj, nLength));
		case GetRecordItemValue:
		case GetUnionItemValue:
			String sField = readUString(ms);
			return reply(ValueReply, () -> v.m_items.get(index(v, sField)));
		case SetRecordItemValue:
		case SetUnionItemValue:
			String sItem = readUString(ms);
			Val item = m_values.get(readLong(ms));
			return reply(Ack, () -> {
				int nIndex = index(v, sItem);
				if (code == SetUnionItemValue)
					Collections.fill(v.m_items, null);
				return v.m_items.set(nIndex, item);
			});
		case GetRecordFieldNames:
		case GetVariantNames:
			return reply(StringArrayReply, () -> v.m_type.m_asNames);
		case SetFieldOmitted:
			String sOmitted = readUString(ms);
			return reply(Ack, () -> v.m_items.get(index(v, sOmitted)).m_bPresent = false);
		case PresentVariantName:
			return reply(SimpleStringReply, () -> {
				for (int i = 0; i < v.m_items.size(); i++)
					if (v.m_items.get(i) != null)
						return v.m_type.m_asNames[i];
				return null;
			});
		case GetRecordOfItem:
			int nItem = readInt(ms);
			return reply(ValueReply, () -> v.m_items.get(nItem));
		case SetRecordOfItem:
			Val element = m_values.get(readLong(ms));
			int nIndex = readInt(ms);
			return reply(Ack, () -> {
				resize(v, Math.max(nIndex + 1, v.m_items.size()));
				return v.m_items.set(nIndex, element);
			});
		case AppendRecordOfItem:
			Val appended = m_values.get(readLong(ms));
			return reply(Ack, () -> v.m_items.add(appended));
		case GetRecordOfElementType:
			return reply(TypeReply, () -> v.m_type.m_aTypes[0]);
		case GetRecordOfLength:
			return reply(LongIntReply, () -> v.m_items.size());
		case SetRecordOfLength:
			int nItems = readInt(ms);
			return reply(Ack, () -> resize(v, nItems));
		case GetRecordOfOffset:
			return reply(LongIntReply, () -> {
				if (v.m_type.m_nClass != 14)
					throw new IllegalArgumentException("not a record of");
				// A record of is indexed from 0.
				return 0;
			});
		case GetAddressValue:
			return reply(ValueReply, () -> v.m_items.get(0));
		case SetAddressValue:
			Val address = m_values.get(readLong(ms));
			return reply(Ack, () -> v.m_items.set(0, address));
		default:
			return new TciReply(Ack, -1);
		}
	}

	private static Val resize(Val v, int nLength) {
		while (v.m_items.size() > nLength)
			v.m_items.remove(v.m_items.size() - 1);
		while (v.m_items.size() < nLength)
			v.m_items.add(newVal(v.m_type.m_aTypes[0]));
		return v;
	}

	/**
	 * The value as TTCN-3-like text.
	 */
	private static String text(Val v) {
		if (v == null || !v.m_bPresent)
			return "omit";
		Typ t = v.m_type;
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < v.m_items.size(); i++) {
			Val item = v.m_items.get(i);
			if (t.m_nClass == 14)
				items.add(text(item));
			else if (item != null)
				items.add(t.m_asNames[i] + " := " + text(item));
		}
		switch (t.m_nClass) {
		case 0:
			return text(v.m_items.get(0));
		case 13, 14, 18:
			return items.isEmpty() ? "{ }" : "{ " + String.join(", ", items) + " }";
		case 7:
			return t.m_asNames[(int)(long)(Long)v.m_obj];
		case 21:
			return VERDICTS[(int)(long)(Long)v.m_obj];
		case 4, 19:
			return "\"" + Character.toString((int)(long)(Long)v.m_obj) + "\"";
		case 5, 20:
			return "\"" + format(t.m_nClass, (int[])v.m_obj) + "\"";
		case 2, 9, 12:
			return "'" + format(t.m_nClass, (int[])v.m_obj) + "'" + (t.m_nClass == 2 ? "B" : t.m_nClass == 9 ? "H" : "O");
		case 11:
			return "objid { " + Arrays.stream((int[])v.m_obj).mapToObj(String::valueOf).collect(Collectors.joining(" ")) + " }";
		default:
			return String.valueOf(v.m_obj);
		}
	}

	/**
	 * Sends a request of the TE on a new channel and waits for the reply.
	 */
	private AbstractTriAckMessage call(AbstractTriTciMessage request) throws IOException, InterruptedException {
		synchronized (this) {
			request.setServerChannelId(m_nNextChannel++);
		}
		TriTciChannel.writeFrame(m_out, request);
		AbstractTriAckMessage reply = m_replies.poll(60, TimeUnit.SECONDS);
		if (reply == null)
			throw new IOException("No reply to " + request.getMessageCode());
		return reply;
	}

	/**
	 * Prints the value that a reply carries as #ID = TEXT, and keeps it; false if it carries none.
	 */
	private boolean printValue(AbstractTriAckMessage reply, String sSuffix) {
		TciValueRef ref = reply instanceof ValueReply ? ((ValueReply)reply).getValueRef() : null;
		Val v = ref != null && reply.getReplyCode() >= 0 ? m_values.get(ref.getId()) : null;
		if (v == null)
			return false;
		m_held.put(ref.getId(), v);
		m_print.accept("#" + ref.getId() + " = " + text(v) + sSuffix);
		return true;
	}

	public void command(String sLine) throws IOException, InterruptedException {
		String[] as = sLine.split("\\s+");
		switch (as[0]) {
		case "decode":
			Typ t = named(as[1]);
			if (t == null) {
				m_print.accept("unknown type " + as[1]);
				return;
			}
			AbstractTriAckMessage decoded = call(new TciDecodeMessage(new TriMessageImpl(HexFormat.of().parseHex(as.length > 2 ? as[2] : "")), t.m_nId));
			if (!printValue(decoded, decoded instanceof ValueReply ? " (bit position " + ((ValueReply)decoded).getBitPosition() + ")" : ""))
				m_print.accept("decode failed (code " + decoded.getReplyCode() + ")");
			return;
		case "encode":
			Val v = m_held.get(Long.parseLong(as[1]));
			if (v == null) {
				m_print.accept("unknown value #" + as[1]);
				return;
			}
			AbstractTriAckMessage encoded = call(new TciEncodeMessage(ref(v)));
			TriMessageImpl msg = encoded instanceof TciEncodeReply ? ((TciEncodeReply)encoded).getMessage() : null;
			if (msg != null && encoded.getReplyCode() >= 0)
				m_print.accept("encoded " + HexFormat.of().withUpperCase().formatHex(msg.getEncodedMessage()));
			else
				m_print.accept("encode failed (code " + encoded.getReplyCode() + ")");
			return;
		case "modulepar":
			AbstractTriAckMessage par = call(new TciGetModuleParMessage(new TciModuleParameterIdImpl(as[1], as[2])));
			if (!printValue(par, ""))
				m_print.accept("no value (code " + par.getReplyCode() + ")");
			return;
		default:
			m_print.accept("commands: decode TYPE HEX, encode ID, modulepar MODULE NAME");
		}
	}
}
