/*
 * Round-trips message kinds through the channel's framing: each message is written as a frame,
 * read back, its leading code read as an int, and its fields deserialized into an empty instance
 * of the same kind. Re-serialized bytes of the original and the copy are then compared. A second
 * test checks that readMessage builds reply classes by code and gives other codes back as plain
 * requests that keep their channel ids. A third checks that TciValueRef's two type-class mappings
 * undo each other and reject values outside their ranges, both when called directly and when a ref
 * is deserialized or serialized.
 */
package org.altenix.ttcn.tritci;

import static org.altenix.ttcn.tritci.ETriTciMessageCode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class MessageTest {

	/**
	 * Serializes a message into a byte array; comparing these bytes for the original and the
	 * read-back copy checks all serialized fields at once, without relying on equals in the
	 * message classes.
	 */
	private static byte[] body(AbstractTriTciMessage msg) {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		msg.serialize(ms);
		return ms.toByteArray();
	}

	@Test
	void eachKindReadsBackFromItsFrame() throws Exception {
		SimpleTciObjid objid = new SimpleTciObjid();
		objid.add(new TciObjIdElementImpl(4));
		// The request carries a non-ASCII string, a null array element and an objid, and sets a
		// client channel id, so several argument kinds and the id must survive the round trip.
		TciRequest request = new TciRequest(SetRecordItemValue, 5L, "näme", 7, 1.5, true, new String[] { "a", null }, objid);
		request.setClientChannelId(3);
		// Edge cases include a null reply value, a negative reply code, Long.MIN_VALUE and a hello
		// mode with two bits set.
		List<AbstractTriTciMessage> messages = List.of(request,
				new TciReply(SimpleStringReply, -2, (Object)null),
				new TciReply(LongIntReply, 0, Long.MIN_VALUE),
				new TciValueParamRequest(AppendRecordOfItem, 9L, 10L),
				new TciSetRecordOfItemMessage(9L, 10L, 2),
				new ValueReply(new TciValueRef(11L, 15), 16, 0),
				new TciEncodeReply(new TriMessageImpl(new byte[] { 1, -1 }), 0),
				new TciDecodeMessage(new TriMessageImpl(new byte[] { 2 }), 12L),
				new TciEncodeMessage(new TciValueRef(13L, 10)),
				new TciGetModuleParMessage(new TciModuleParameterIdImpl("Demo", "p")),
				new TriHelloMessage("app", (byte)(TriHelloMessage.SOCKET_MODE_PA | TriHelloMessage.SOCKET_MODE_XPA)));
		for (AbstractTriTciMessage msg : messages) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			TriTciChannel.writeFrame(new DataOutputStream(frame), msg);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame.toByteArray()));
			// in.available() being 0 afterwards shows readFrame consumed the whole frame that
			// writeFrame produced.
			ByteArrayInputStream ms = TriTciChannel.readFrame(in);
			assertEquals(0, in.available(), "frame length of " + msg.getMessageCode());
			// The body starts with the code's ordinal; reading it here leaves ms positioned at the
			// message's own fields.
			assertEquals(msg.getMessageCode().ordinal(), AbstractTriTciClass.readInt(ms));
			AbstractTriTciMessage read = msg.createEmptyInstance();
			read.deserialize(ms);
			// Nothing left in ms shows deserialize reads exactly as many bytes as serialize wrote
			// for this kind.
			assertEquals(0, ms.available(), "body of " + msg.getMessageCode());
			assertEquals(msg.getMessageCode(), read.getMessageCode());
			assertArrayEquals(body(msg), body(read), "fields of " + msg.getMessageCode());
		}
	}

	@Test
	void channelReadsRepliesByCodeAndOtherCodesAsBareRequests() throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frames);
		// The cast makes the String[] a single Object argument; passed uncast to a variadic Object
		// parameter, it would become the argument array itself.
		TriTciChannel.writeFrame(out, new TciReply(StringArrayReply, 0, (Object)new String[] { "x" }));
		// StartControl is not one of the reply codes, so readMessage is expected to give a plain
		// request; server channel id 4 checks that the id is kept.
		TciRequest unknown = new TciRequest(StartControl);
		unknown.setServerChannelId(4);
		TriTciChannel.writeFrame(out, unknown);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(frames.toByteArray()));
		TciReply reply = (TciReply)TriTciChannel.readMessage(TriTciChannel.readFrame(in));
		assertArrayEquals(new String[] { "x" }, (String[])reply.getValue());
		AbstractTriTciMessage request = TriTciChannel.readMessage(TriTciChannel.readFrame(in));
		assertEquals(StartControl, request.getMessageCode());
		assertEquals(4, request.getServerChannelId());
		assertFalse(request.isSupportedInAdapter());
	}

	@Test
	void valueRefMapsTypeClassesBothWaysAndRejectsOthers() throws Exception {
		// For every n from 0 to 21, converting to the other numbering and back must give n.
		for (int n = 0; n <= 21; n++)
			assertEquals(n, TciValueRef.toTypeClass4_2_2(TciValueRef.toMMTypeClass(n)));
		// The orders differ: 15 maps to 21 and 16 maps to 15.
		assertEquals(21, TciValueRef.toMMTypeClass(15));
		assertEquals(15, TciValueRef.toMMTypeClass(16));
		// toTypeClass4_2_2 takes values up to 25, a wider range than the 0..21 that toMMTypeClass
		// accepts.
		assertEquals(25, TciValueRef.toTypeClass4_2_2(25));
		assertThrows(IllegalArgumentException.class, () -> TciValueRef.toMMTypeClass(22));
		assertThrows(IllegalArgumentException.class, () -> TciValueRef.toMMTypeClass(-1));
		assertThrows(IllegalArgumentException.class, () -> TciValueRef.toTypeClass4_2_2(26));

		// A serialized ref is built by hand: id 1, then class 21. Deserializing converts 21 back
		// to 15, the inverse of the mapping above, and class 15 makes createValue give a record-of
		// value.
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		AbstractTriTciClass.writeLong(ms, 1L);
		AbstractTriTciClass.writeInt(ms, 21);
		TciValueRef ref = new TciValueRef();
		ref.deserialize(new ByteArrayInputStream(ms.toByteArray()));
		assertEquals(15, ref.getTypeClass());
		assertInstanceOf(ExternalTciRecordOfValue.class, ref.createValue());
		// serialize maps the class through toMMTypeClass, so class 22 fails there.
		assertThrows(IllegalArgumentException.class, () -> new TciValueRef(1L, 22).serialize(new ByteArrayOutputStream()));
	}
}
