/*
 * Runs TriTciChannel over a real loopback socket against TestExecutorStub, with CodecExample
 * registered as both the codec and the test management. The stub takes text commands from the
 * tests and hands each line it reports to a shared queue. command sends one command and returns
 * the next line from the queue. One connection is made before all tests and closed after them. A
 * test may replace the codec, and the after-each hook puts the example back. The tests cover TE
 * requests, type and value operations carried out in the TE, factory objects and platform
 * notifications.
 */
package org.altenix.ttcn.tritci;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HexFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.solsavan.ttcn.tci.*;
import org.solsavan.ttcn.tri.TriMessage;
import org.solsavan.ttcn.tri.TriPortId;
import org.solsavan.ttcn.tri.TriPortIdList;

import example.CodecExample;

/**
 * The real channel against the TE stand-in, with the example's codec and TM registered.
 */
class EndToEndTest {

	/**
	 * The module parameters Demo.count=3 and Demo.name=abc are what moduleParametersComeFromTheTM
	 * reads back.
	 */
	private static final CodecExample EXAMPLE = new CodecExample("Demo.count=3", "Demo.name=abc");
	/**
	 * Lines are taken strictly in order. A line a test leaves unread would become the answer to a
	 * later command.
	 */
	private static BlockingQueue<String> s_lines = new LinkedBlockingQueue<String>();
	private static TestExecutorStub s_stub;
	private static TriTciChannel s_channel = TriTciChannel.getInstance();
	/**
	 * The hello line is the first line reported after connecting. It is taken in connect so that
	 * later commands don't read it.
	 */
	private static String s_sHello;

	@BeforeAll
	static void connect() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of 1, on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		s_stub = new TestExecutorStub(server, s_lines::add);
		// Registered before connecting, so the hello line checked later names these roles.
		TciProvider.getInstance().setTciCDProvided(EXAMPLE);
		TciProvider.getInstance().setTciTMProvided(EXAMPLE);
		// accept runs on another thread so connect can proceed on this one. runAsync takes a
		// Runnable, so the checked exception is wrapped.
		CompletableFuture<Void> accepted = CompletableFuture.runAsync(() -> {
			try {
				s_stub.accept();
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		s_channel.connect("127.0.0.1", server.getLocalPort(), "EndToEndTest");
		// A failure in accept shows up here as an ExecutionException, and a hang shows up as a
		// timeout after 5 s.
		accepted.get(5, TimeUnit.SECONDS);
		s_sHello = line();
	}

	@AfterAll
	static void close() throws Exception {
		s_channel.close();
		s_stub.close();
	}

	@AfterEach
	void registerExample() {
		// Some tests clear or replace the codec. This restores the example after every test.
		TciProvider.getInstance().setTciCDProvided(EXAMPLE);
	}

	private static String line() throws InterruptedException {
		// Returns null after 5 s with no line, so the assertion fails instead of the test hanging.
		return s_lines.poll(5, TimeUnit.SECONDS);
	}

	private static String command(String sCommand) throws Exception {
		s_stub.command(sCommand);
		return line();
	}

	private static String hex(String sText) {
		// Gives lowercase hex of the text's bytes, e.g. hex("1") gives "31". The encode answer is
		// compared after toUpperCase.
		return HexFormat.of().formatHex(sText.getBytes());
	}

	// The TE's requests

	@Test
	void helloCarriesAppNameAndRegisteredRoles() throws Exception {
		assertEquals("hello EndToEndTest mode 14", s_sHello);
	}

	@Test
	void decodeFillsTheHypothesisAndEncodeGivesTheBytesBack() throws Exception {
		// The answer has the form "#<ref> = <value> (bit position 0)", with the fields filled from
		// the comma-separated text.
		String sDecoded = command("decode Msg " + hex("7,0AFF,hi"));
		assertTrue(sDecoded.matches("#\\d+ = \\{ id := 7, payload := '0AFF'O, note := \"hi\" \\} \\(bit position 0\\)"), sDecoded);
		// Takes the ref between '#' and the first space, e.g. "12" from "#12 = ...". Encoding that
		// value must give back the original bytes.
		assertEquals("encoded " + hex("7,0AFF,hi").toUpperCase(), command("encode " + sDecoded.substring(1, sDecoded.indexOf(' '))));
		assertTrue(command("decode IntList " + hex("1,2,3")).matches("#\\d+ = \\{ 1, 2, 3 \\} .*"));
	}

	@Test
	void moduleParametersComeFromTheTM() throws Exception {
		assertTrue(command("modulepar Demo count").matches("#\\d+ = 3"));
		assertTrue(command("modulepar Demo name").matches("#\\d+ = \"abc\""));
		assertEquals("no value (code 0)", command("modulepar Demo unknown"));
	}

	@Test
	void codecFailuresAreAnsweredWithNegativeCodes() throws Exception {
		TciProvider.getInstance().setTciCDProvided(null);
		assertEquals("decode failed (code -1)", command("decode Msg " + hex("1,00,x")));
		assertEquals("decode failed (code -1)", command("decode float " + hex("1.5")), "the example has no float codec");
		// This codec's decode gives an empty instance of the hypothesis type, and its encode gives
		// null. A null result is answered as an encode failure.
		TciProvider.getInstance().setTciCDProvided(new TciCDProvided() {
			public Value decode(TriMessage message, Type type) {
				return type.newInstance();
			}

			public TriMessage encode(Value value) {
				return null;
			}
		});
		// Decoding through this codec still succeeds, which gives a value ref to encode.
		String sDecoded = command("decode integer " + hex("1"));
		assertEquals("encode failed (code -1)", command("encode " + sDecoded.substring(1, sDecoded.indexOf(' '))));
	}

	// Types, values, factory and platform notifications

	private static Value make(String sType) {
		// getNamedType gives null for an unknown name, so make throws a NullPointerException for
		// such a type.
		return s_channel.getNamedType(sType).newInstance();
	}

	@Test
	void typeAttributesAreFetchedOnceThenCached() {
		Type type = s_channel.getNamedType("Msg");
		assertEquals("Msg", type.getName());
		assertEquals("Demo", type.getDefiningModule().getModuleName());
		assertEquals(13, type.getTypeClass());
		assertEquals("TEXT", type.getTypeEncoding());
		assertEquals("fields", type.getTypeEncodingVariant());
		assertArrayEquals(new String[] { "tag=1" }, type.getTypeExtension());
		// A type with no encoding variant gives null, not an empty string.
		assertNull(s_channel.getNamedType("integer").getTypeEncodingVariant());
		assertEquals(14, s_channel.getNamedType("IntList").getTypeClass());
		assertNull(s_channel.getNamedType("NoSuchType"));

		// Reading every attribute again must send no further request to the stub.
		int nRequests = s_stub.requestCount();
		type.getName();
		type.getDefiningModule();
		type.getTypeClass();
		type.getTypeEncoding();
		type.getTypeEncodingVariant();
		type.getTypeExtension();
		assertEquals(nRequests, s_stub.requestCount());
	}

	@Test
	void valueKnowsItsTypePresenceAndEncodingAndIsReleasedWhenCollected() throws Exception {
		RecordValue msg = (RecordValue)make("Msg");
		assertEquals("Msg", msg.getType().getName());
		assertEquals("TEXT", msg.getValueEncoding());
		assertEquals("fields", msg.getValueEncodingVariant());
		Value note = msg.getField("note");
		assertEquals("charstring", note.getType().getName());
		assertFalse(note.notPresent());
		msg.setFieldOmitted("note");
		// The field value fetched before the omission now reports notPresent, so presence is not
		// fixed when the field is fetched.
		assertTrue(note.notPresent());

		int nRegistered = s_stub.registeredCount();
		// The 20 values are dropped at once. If the TE releases them when they are collected, the
		// stub's count falls back.
		for (int i = 0; i < 20; i++)
			make("integer");
		// Runs the collector up to 50 times, 50 ms apart, about 2.5 s at most, and stops early
		// once the count is back.
		for (int i = 0; i < 50 && s_stub.registeredCount() > nRegistered; i++) {
			System.gc();
			System.runFinalization();
			Thread.sleep(50);
		}
		assertTrue(s_stub.registeredCount() <= nRegistered);
	}

	@Test
	void scalarsAreSetAndReadInTheTE() {
		IntegerValue integer = (IntegerValue)make("integer");
		integer.setInteger(-42);
		assertEquals(-42, integer.getInteger());
		((IntegerValueEx)integer).setInt64((1L << 40) + 1);
		assertEquals((1L << 40) + 1, ((IntegerValueEx)integer).getInt64());
		assertEquals(1, integer.getInteger());
		FloatValue flt = (FloatValue)make("float");
		flt.setFloat(1.5f);
		assertEquals(1.5f, flt.getFloat());
		BooleanValue bool = (BooleanValue)make("boolean");
		bool.setBoolean(true);
		assertTrue(bool.getBoolean());
		CharValue chr = (CharValue)make("char");
		chr.setChar('x');
		assertEquals('x', chr.getChar());
		UniversalCharValue uchar = (UniversalCharValue)make("universal char");
		uchar.setUniversalChar(0x1F600);
		assertEquals(0x1F600, uchar.getUniversalChar());
		VerdictValue verdict = (VerdictValue)make("verdicttype");
		verdict.setVerdict(3);
		assertEquals(3, verdict.getVerdict());
		EnumeratedValue color = (EnumeratedValue)make("Color");
		color.setEnum("blue");
		// blue is at index 2 and green at index 1 of the Color enumeration.
		assertEquals(2, color.getInt());
		color.setInt(1);
		assertEquals("green", color.getEnum());
		// An unknown name throws and leaves the value unchanged.
		assertThrows(RuntimeException.class, () -> color.setEnum("purple"));
		assertEquals("green", color.getEnum());
	}

	@Test
	void stringsWholeByPositionAndByLength() {
		BitstringValue bits = (BitstringValue)make("bitstring");
		bits.setString("0101");
		// "0101" becomes "1101". Growing it to length 5 appends a 0, giving "11010".
		bits.setBit(0, 1);
		assertEquals(0, bits.getBit(2));
		bits.setLength(5);
		assertEquals("11010", bits.getString());
		assertEquals(5, bits.getLength());
		HexstringValue hex = (HexstringValue)make("hexstring");
		hex.setString("0af");
		// "0af" becomes "0bf", so element 2 is still 15. Cutting it to length 2 gives "0B", read
		// back in uppercase.
		hex.setHex(1, 11);
		assertEquals(15, hex.getHex(2));
		hex.setLength(2);
		assertEquals("0B", hex.getString());
		OctetstringValue octets = (OctetstringValue)make("octetstring");
		octets.setString("0AFF");
		assertEquals(255, octets.getOctet(1));
		// 200 is C8, so the string becomes "C8FF". Length 3 appends a zero octet.
		octets.setOctet(0, 200);
		octets.setLength(3);
		assertEquals("C8FF00", octets.getString());
		assertEquals(3, octets.getLength());
		CharstringValue chars = (CharstringValue)make("charstring");
		chars.setString("abc");
		// "abc" becomes "axc", then "ax" after cutting to length 2.
		chars.setChar(1, 'x');
		chars.setLength(2);
		assertEquals('x', chars.getChar(1));
		assertEquals("ax", chars.getString());
		UniversalCharstringValue uchars = (UniversalCharstringValue)make("universal charstring");
		// The last character is a surrogate pair in the Java string but counts as one element, so
		// the length is 3.
		uchars.setString("a\u00e9\ud83d\ude00");
		assertEquals(3, uchars.getLength());
		assertEquals(0x1F600, uchars.getChar(2));
		// "Ωé😀" becomes "Ωé" after cutting to length 2.
		uchars.setChar(0, 0x3A9);
		uchars.setLength(2);
		assertEquals("\u03a9\u00e9", uchars.getString());
	}

	@Test
	void structuredValuesHoldOtherValues() {
		RecordValue msg = (RecordValue)make("Msg");
		assertArrayEquals(new String[] { "id", "payload", "note" }, msg.getFieldNames());
		IntegerValue id = (IntegerValue)make("integer");
		id.setInteger(9);
		msg.setField("id", id);
		assertEquals(9, ((IntegerValue)msg.getField("id")).getInteger());

		RecordOfValue list = (RecordOfValue)make("IntList");
		assertEquals("integer", list.getElementType().getName());
		list.appendField(id);
		// Setting index 3 on a list of length 1 grows it to 4. The new items 1 and 2 read as
		// integer 0.
		list.setField(3, id);
		assertEquals(4, list.getLength());
		assertEquals(0, ((IntegerValue)list.getField(1)).getInteger());
		assertEquals(9, ((IntegerValue)list.getField(3)).getInteger());
		assertEquals(0, list.getOffset());
		list.setLength(1);
		assertEquals(1, list.getLength());

		UnionValue choice = (UnionValue)make("Choice");
		assertArrayEquals(new String[] { "num", "text" }, choice.getVariantNames());
		// A new union has no present variant, and after setting num the other variant reads null.
		assertNull(choice.getPresentVariantName());
		choice.setVariant("num", id);
		assertEquals("num", choice.getPresentVariantName());
		assertEquals(9, ((IntegerValue)choice.getVariant("num")).getInteger());
		assertNull(choice.getVariant("text"));

		AddressValue address = (AddressValue)make("address");
		// A new address value holds no value.
		assertNull(address.getAddress());
		address.setAddress(id);
		assertEquals(9, ((IntegerValue)address.getAddress()).getInteger());
	}

	@Test
	void factoryObjectsWorkWithTheTE() {
		TciFactory factory = TciProvider.getInstance().getTciFactory();
		assertEquals("Demo", factory.createModuleId("Demo").getModuleName());
		TciObjId objid = factory.createObjId();
		// Builds the object identifier 0 4 0, one element at a time.
		for (int n : new int[] { 0, 4, 0 }) {
			TciObjIdElement element = factory.createObjIdElement();
			element.setNumber(n);
			objid.add(element);
		}
		ObjidValue objidValue = (ObjidValue)make("objid");
		objidValue.setObjid(objid);
		TciObjId read = objidValue.getObjid();
		assertEquals(3, read.size());
		assertEquals(4, read.get(1).getNumber());

		// Runs a module-parameter request directly in the adapter, as the TE would, and reads the
		// value from the ValueReply's reference.
		AdapterProcessingResult result = new TciGetModuleParMessage(factory.createTciModuleParameterId("Demo", "count")).processInAdapter();
		IntegerValue count = (IntegerValue)((ValueReply)result.getAck()).getValueRef().createValue();
		assertEquals(3, count.getInteger());
		TciParameter parameter = factory.createParameter();
		parameter.setParameter(count);
		TciParameterList parameters = factory.createParameterList();
		parameters.add(parameter);
		// The parameter list gives back the same Value object that was stored.
		assertSame(count, parameters.get(0).getParameter());
		assertEquals(1, parameters.size());
	}

	@Test
	void platformNotificationsReachTheTE() throws Exception {
		// Each id is given as a lambda because each id interface has a single method.
		s_channel.triTimeout(() -> "T1");
		assertEquals("TimerTimeout T1", line());
		s_channel.triPAErrorReq("port lost");
		assertEquals("TriPAErrorReq port lost", line());
		s_channel.triProcessStep(new TriPortIdList() {
			public int size() {
				return 2;
			}

			public TriPortId get(int nIndex) {
				// Port ids are built from their index, and the notification lists them in that
				// order.
				return () -> "p" + nIndex;
			}
		});
		assertEquals("ProcessStep p0 p1", line());
		s_channel.triEndWait(() -> "mtc");
		assertEquals("EndWait mtc", line());
	}
}
