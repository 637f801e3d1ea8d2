/*
 * Exposes a TCI record value held behind TriTciChannel, with fields addressed by name. Field
 * reads, writes, the name list and omission are each forwarded with this wrapper's id, and field
 * values are handed over as their TCI value ids.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.RecordValue;
import org.solsavan.ttcn.tci.Value;

class ExternalTciRecordValue extends ExternalTciValue implements RecordValue {
    public ExternalTciRecordValue(long nId) {
        super(nId);
    }

    @Override
    public Value getField(String sFieldName) {
        return TriTciChannel.getInstance().getRecordItemValue(getId(), sFieldName);
    }

    @Override
    public void setField(String sFieldName, Value value) {
        // Only the value's id reaches the channel, keyed by this record's id and the field name.
        TriTciChannel.getInstance().setRecordItemValue(getId(), sFieldName, getTciValueId(value));
    }

    @Override
    public String[] getFieldNames() {
        return TriTciChannel.getInstance().getRecordFieldNames(getId());
    }

    @Override
    public void setFieldOmitted(String sFieldName) {
        // Omission is a separate channel call and is not done by passing a null value to setField.
        TriTciChannel.getInstance().setFieldOmitted(getId(), sFieldName);
    }
}
