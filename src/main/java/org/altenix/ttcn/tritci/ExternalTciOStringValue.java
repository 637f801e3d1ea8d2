/*
 * Exposes a TCI octetstring value stored behind TriTciChannel. String, per-octet and length calls
 * forward this wrapper's id to the channel singleton, and octets are converted between signed
 * bytes and the 0..255 range.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.OctetstringValue;

class ExternalTciOStringValue extends ExternalTciValue
        implements OctetstringValue {
    public ExternalTciOStringValue(long nId) {
        super(nId);
    }

    @Override
    public String getString() {
        return TriTciChannel.getInstance().getOStringValue(getId());
    }

    @Override
    public void setString(String sValue) {
        TriTciChannel.getInstance().setOStringValue(getId(), sValue);
    }

    @Override
    public int getOctet(int position) {
        int nRes = TriTciChannel.getInstance().getOctetAt(getId(), position);
        // The channel returns a signed byte. Adding 256 to a negative result maps it into 0..255,
        // so -1 becomes 255 and -128 becomes 128.
        if (nRes < 0)
            nRes += 256;
        return nRes;
    }

    @Override
    public void setOctet(int nPos, int nVal) {
        // The octet goes to the channel before the position. The byte cast keeps the low 8 bits,
        // so 255 is sent as -1 and read back as 255 by getOctet.
        TriTciChannel.getInstance().setOctetAt(getId(), (byte)nVal, nPos);
    }

    @Override
    public int getLength() {
        return TriTciChannel.getInstance().getOStringLength(getId());
    }

    @Override
    public void setLength(int nLen) {
        TriTciChannel.getInstance().setOStringLength(getId(), nLen);
    }
}
