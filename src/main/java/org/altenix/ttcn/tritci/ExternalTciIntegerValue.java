/*
 * Exposes a TCI integer value stored behind TriTciChannel through both the 32-bit IntegerValue API
 * and the 64-bit IntegerValueEx API. Both APIs read and write the same channel integer for this
 * id.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.IntegerValue;

class ExternalTciIntegerValue extends ExternalTciValue implements IntegerValue, IntegerValueEx {
    public ExternalTciIntegerValue(long nId)
    {
        super(nId);
    }

    @Override
    public int getInteger() {
        // The (int) cast keeps only the low 32 bits of the channel value, so 4294967297 comes back
        // as 1. Use getInt64 for the full value.
        return (int)TriTciChannel.getInstance().getIntegerValue(getId());
    }

    @Override
    public void setInteger(int value) {
        TriTciChannel.getInstance().setIntegerValue(getId(), value);
    }

    @Override
    public long getInt64() {
        return TriTciChannel.getInstance().getIntegerValue(getId());
    }

    @Override
    public void setInt64(long value) {
        TriTciChannel.getInstance().setIntegerValue(getId(), value);
    }
}
