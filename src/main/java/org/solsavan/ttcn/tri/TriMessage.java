package org.solsavan.ttcn.tri;

/**
 * An encoded message.
 */
public interface TriMessage {
	public byte[] getEncodedMessage();
}
