/*
 * Tests TriTciCallStack. A reply reaches only the call registered on its client channel, and only
 * when it has the message code that call waits for. A nested call made while handling a TE request
 * pauses the outer call's waiting time. A new call answers on the first server channel saved for
 * its thread. A call that gets no reply gives null once its waiting time ends.
 */
package org.altenix.ttcn.tritci;

import static org.altenix.ttcn.tritci.ETriTciMessageCode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class CallStackTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test starts with an empty
	 * stack.
	 */
	private TriTciCallStack m_stack = new TriTciCallStack();

	/**
	 * The value reference's contents play no part in routing; only the client channel id does.
	 */
	private static ValueReply reply(int nClientId) {
		ValueReply reply = new ValueReply(new TciValueRef(nClientId, 10), 0);
		reply.setClientChannelId(nClientId);
		return reply;
	}

	@Test
	void replyGoesToTheCallOfItsChannelAndOnlyWithTheRequiredCode() throws Exception {
		TciRequest first = new TciRequest(NewInstance, 1L);
		TriTciCallData firstCall = m_stack.registerCall(first, ValueReply, 5000, false);
		TciRequest second = new TciRequest(NewInstance, 2L);
		// Registered from another thread, the second call gets its own client channel. No TE
		// request was saved on that thread, so its server channel stays -1.
		TriTciCallData secondCall = CompletableFuture.supplyAsync(() -> m_stack.registerCall(second, ValueReply, 5000, false)).get();
		int nSecond = second.getClientChannelId();
		assertNotEquals(first.getClientChannelId(), nSecond);
		assertEquals(-1, second.getServerChannelId());

		TciReply wrongCode = new TciReply(Ack, 0);
		wrongCode.setClientChannelId(nSecond);
		// Refused because the call waits for ValueReply, not Ack.
		assertFalse(m_stack.acceptMessage(wrongCode, false));
		ValueReply secondReply = reply(nSecond);
		assertTrue(m_stack.acceptMessage(secondReply, false));
		assertSame(secondReply, secondCall.waitForAck());
		// Once the call has taken its reply, a second reply on the same channel is refused.
		assertFalse(m_stack.acceptMessage(reply(nSecond), false));

		ValueReply firstReply = reply(first.getClientChannelId());
		assertTrue(m_stack.acceptMessage(firstReply, false));
		assertSame(firstReply, firstCall.waitForAck());
		assertFalse(m_stack.isInCall());
	}

	@Test
	void nestedCallPausesTheOuterCallsWaitingTime() throws Exception {
		TciRequest outer = new TciRequest(GetTypeName, 1L);
		// The outer call waits 300 ms and the nested call waits 600 ms. The test passes only if
		// the outer clock stops while the nested call runs.
		TriTciCallData outerCall = m_stack.registerCall(outer, ValueReply, 300, false);
		long nStart = System.currentTimeMillis();
		CompletableFuture<AbstractTriAckMessage> outerAck = CompletableFuture.supplyAsync(outerCall::waitForAck);
		Thread.sleep(100);

		// The TE's request comes on the outer call's channel, and its handler calls back.
		TciDecodeMessage teRequest = new TciDecodeMessage(new TriMessageImpl(new byte[0]), 3L);
		teRequest.setClientChannelId(outer.getClientChannelId());
		// saveRemoteId stores server channel 7, so the nested call answers on it, as the assert
		// below checks.
		teRequest.setServerChannelId(7);
		AbstractTriAckMessage nestedAck = CompletableFuture.supplyAsync(() -> {
			m_stack.saveRemoteId(teRequest, false);
			TciRequest nested = new TciRequest(GetTypeName, 2L);
			TriTciCallData nestedCall = m_stack.registerCall(nested, ValueReply, 600, false);
			assertEquals(7, nested.getServerChannelId());
			AbstractTriAckMessage ack = nestedCall.waitForAck();
			m_stack.unregisterCall();
			return ack;
		}).get();
		// Nothing answers the nested call, so it times out after 600 ms and gives null.
		assertNull(nestedAck);
		assertFalse(outerAck.isDone(), "the outer call timed out while the nested one ran");

		ValueReply outerReply = reply(outer.getClientChannelId());
		assertTrue(m_stack.acceptMessage(outerReply, false));
		assertSame(outerReply, outerAck.get());
		// The 100 ms sleep plus the 600 ms nested wait add up to at least 700 ms, far past the
		// outer call's 300 ms. The outer call was still waiting anyway.
		assertTrue(System.currentTimeMillis() - nStart >= 700);
	}

	@Test
	void unregisterCallPopsOnlyTheCallOfTheThreadsFirstSlot() {
		// This thread took two requests of the TE, each on a new channel, before its own call.
		for( int nServerId : new int[] {5, 6} ) {
			TciDecodeMessage teRequest = new TciDecodeMessage(new TriMessageImpl(new byte[0]), 3L);
			teRequest.setServerChannelId(nServerId);
			m_stack.saveRemoteId(teRequest, false);
		}
		TciRequest request = new TciRequest(GetTypeName, 1L);
		m_stack.registerCall(request, ValueReply, 200, false);
		// Two requests were saved, with server ids 5 and 6. The call takes 5, the first one.
		assertEquals(5, request.getServerChannelId());
		m_stack.unregisterCall();
		assertFalse(m_stack.isInCall());
	}

	@Test
	void callWithNoReplyGivesNullAfterItsWaitingTime() {
		TriTciCallData call = m_stack.registerCall(new TciRequest(GetTypeName, 1L), ValueReply, 200, false);
		long nStart = System.currentTimeMillis();
		// The call gives null only after its full 200 ms have passed.
		assertNull(call.waitForAck());
		assertTrue(System.currentTimeMillis() - nStart >= 200);
	}
}
