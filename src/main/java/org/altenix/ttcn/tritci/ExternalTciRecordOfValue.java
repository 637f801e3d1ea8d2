/*
 * Exposes a TCI record-of value held behind TriTciChannel. Element reads, writes and appends, the
 * element type, the length and the offset are all fetched through this wrapper's id. Element
 * values are passed to the channel by their TCI value id and not as Java objects.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.RecordOfValue;
import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;

class ExternalTciRecordOfValue extends ExternalTciValue implements RecordOfValue {
    public ExternalTciRecordOfValue(long nId) {
        super(nId);
    }

    @Override
    public Value getField(int nPos) {
        return TriTciChannel.getInstance().getRecordOfItemAt(getId(), nPos);
    }

    @Override
    public void setField(int nPos, Value value) {
        // The element is identified by getTciValueId, and the channel receives the position as its
        // last argument.
        TriTciChannel.getInstance().setRecordOfItemAt(getId(), getTciValueId(value), nPos);
    }

    @Override
    public void appendField(Value value) {
        // The new element goes to the channel as an id only. Its effect on the length is decided
        // by the channel.
        TriTciChannel.getInstance().appendRecordOfField(getId(), getTciValueId(value));
    }

    @Override
    public Type getElementType() {
        return TriTciChannel.getInstance().getRecordOfElementType(getId());
    }

    @Override
    public int getLength() {
        return TriTciChannel.getInstance().getRecordOfLength(getId());
    }

    @Override
    public void setLength(int nLen) {
        TriTciChannel.getInstance().setRecordOfLength(getId(), nLen);
    }

    @Override
    public int getOffset() {
        // The offset is read from the channel. No local field is kept for it.
        return TriTciChannel.getInstance().getRecordOfOffset(getId());
    }
}
