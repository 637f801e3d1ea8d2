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
import org.solsavan.ttcn.tci.TciCDProvided;
import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;
import org.solsavan.ttcn.tri.TriMessage;

import example.CodecExample;

/**
 * The real channel against the TE stand-in, with the example's codec and TM registered.
 */
class EndToEndTest {

	private static final CodecExample EXAMPLE = new CodecExample("Demo.count=3", "Demo.name=abc");
	private static BlockingQueue<String> s_lines = new LinkedBlockingQueue<String>();
	private static TestExecutorStub s_stub;
	private static TriTciChannel s_channel = TriTciChannel.getInstance();
	private static String s_sHello;

	@BeforeAll
	static void connect() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		s_stub = new TestExecutorStub(server, s_lines::add);
		TciProvider.getInstance().setTciCDProvided(EXAMPLE);
		TciProvider.getInstance().setTciTMProvided(EXAMPLE);
		CompletableFuture<Void> accepted = CompletableFuture.runAsync(() -> {
			try {
				s_stub.accept();
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		s_channel.connect("127.0.0.1", server.getLocalPort(), "EndToEndTest");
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
		TciProvider.getInstance().setTciCDProvided(EXAMPLE);
	}

	private static String line() throws InterruptedException {
		return s_lines.poll(5, TimeUnit.SECONDS);
	}

	private static String command(String sCommand) throws Exception {
		s_stub.command(sCommand);
		return line();
	}

	private static String hex(String sText) {
		return HexFormat.of().formatHex(sText.getBytes());
	}

	// The TE's requests

	@Test
	void helloCarriesAppNameAndRegisteredRoles() throws Exception {
		assertEquals("hello EndToEndTest mode 14", s_sHello);
	}

	@Test
	void decodeFillsTheHypothesisAndEncodeGivesTheBytesBack() throws Exception {
		String sDecoded = command("decode Msg " + hex("7,0AFF,hi"));
		assertTrue(sDecoded.matches("#\\d+ = \\{ id := 7, payload := '0AFF'O, note := \"hi\" \\} \\(bit position 0\\)"), sDecoded);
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
		TciProvider.getInstance().setTciCDProvided(new TciCDProvided() {
			public Value decode(TriMessage message, Type type) {
				return type.newInstance();
			}

			public TriMessage encode(Value value) {
				return null;
			}
		});
		String sDecoded = command("decode integer " + hex("1"));
		assertEquals("encode failed (code -1)", command("encode " + sDecoded.substring(1, sDecoded.indexOf(' '))));
	}
}
