package org.solsavan.ttcn.tci;

import org.solsavan.ttcn.tri.TriMessage;

/**
 * The codec (CD) that the user plugs in: the TE calls it to decode and encode.
 */
public interface TciCDProvided {
	public Value decode(TriMessage message, Type decodingHypothesis);
	public TriMessage encode(Value value);
}
