/*
 * Exposes a TCI enumerated value behind TriTciChannel through two views, its name string and its
 * integer. Each view has its own channel call, and this wrapper keeps no copy of either.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.EnumeratedValue;

class ExternalTciEnumValue extends ExternalTciValue implements EnumeratedValue {
    public ExternalTciEnumValue(long nId) {
        super(nId);
    }

    @Override
    public String getEnum() {
        return TriTciChannel.getInstance().getEnumValue(getId());
    }

    @Override
    public void setEnum(String sValue) {
        TriTciChannel.getInstance().setEnumValue(getId(), sValue);
    }

    @Override
    public int getInt() {
        return TriTciChannel.getInstance().getEnumIntValue(getId());
    }

    /**
     * Writes the integer form directly and does not go through the name setter.
     */
    @Override
    public void setInt(int intValue) {
        TriTciChannel.getInstance().setEnumIntValue(getId(), intValue);
    }
}
