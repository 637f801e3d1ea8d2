/*
 * Exposes a TCI charstring value stored behind TriTciChannel. Whole-string, per-character and
 * length operations each send this wrapper's id to the channel singleton, and this class caches
 * none of the results.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.CharstringValue;

class ExternalTciCStringValue extends ExternalTciValue implements CharstringValue {
    public ExternalTciCStringValue(long nId) {
        super(nId);
    }

    @Override
    public String getString() {
        return TriTciChannel.getInstance().getCStringValue(getId());
    }

    @Override
    public void setString(String sValue) {
        TriTciChannel.getInstance().setCStringValue(getId(), sValue);
    }

    @Override
    public char getChar(int position) {
        return TriTciChannel.getInstance().getCharAt(getId(), position);
    }

    @Override
    public void setChar(int nPos, char cVal) {
        // The channel call takes the character before the position, which is the reverse of this
        // method's parameter order.
        TriTciChannel.getInstance().setCharAt(getId(), cVal, nPos);
    }

    @Override
    public int getLength() {
        return TriTciChannel.getInstance().getCStringLength(getId());
    }

    @Override
    public void setLength(int nLen) {
        TriTciChannel.getInstance().setCStringLength(getId(), nLen);
    }
}
