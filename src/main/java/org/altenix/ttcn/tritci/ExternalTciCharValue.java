/*
 * Reads and writes a single TCI char value through the TriTciChannel singleton, keyed by this
 * wrapper's id.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.CharValue;

class ExternalTciCharValue extends ExternalTciValue implements CharValue {
    public ExternalTciCharValue(long nId) {
        super(nId);
    }

    @Override
    public char getChar() {
        return TriTciChannel.getInstance().getCharValue(getId());
    }

    @Override
    public void setChar(char cVal) {
        TriTciChannel.getInstance().setCharValue(getId(), cVal);
    }
}
