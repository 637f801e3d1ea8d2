/*
 * Describes a TCI type known to TriTciChannel by a numeric id. Metadata such as the name, type
 * class, defining module, encoding, variant and extensions is fetched lazily on first use and
 * cached in fields, each guarded by a sentinel. The getters are synchronized on the instance, so
 * concurrent callers see one fetch result. Instances are equal when their ids match.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciModuleId;
import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;

class ExternalTciType implements Type {
    private long m_nId;
    private String m_sName;
    /**
     * A value of -1 means the type class has not been fetched yet.
     */
    private int m_nTypeClass = -1;
    private final static String UNKNOWN = "_unknown_";
    /**
     * UNKNOWN is compared by reference, so any string the channel returns, including an
     * equal-looking one, counts as fetched.
     */
    private String m_sEnc = UNKNOWN;

    private String m_sVariant = UNKNOWN;

    /**
     * The shared empty array is a sentinel, checked by identity, for extensions that have not been
     * fetched yet.
     */
    private static String[] EMPTY_EXT = new String[0];

    private String[] m_asExt = EMPTY_EXT;

    private TciModuleId m_moduleId;

    public ExternalTciType(long nId) {
        m_nId = nId;
    }

    @Override
    public synchronized TciModuleId getDefiningModule() {
        // A null result is not cached, so the channel is asked again on each call until it returns
        // a module.
        if (m_moduleId == null)
            m_moduleId = TriTciChannel.getInstance().getDefiningModule(m_nId);
        return m_moduleId;
    }

    @Override
    public synchronized String getName() {
        if (m_sName == null) {
            m_sName = TriTciChannel.getInstance().getTciTypeName(m_nId);
        }
        return m_sName;
    }

    @Override
    public synchronized int getTypeClass() {
        if (m_nTypeClass == -1) {
            // The channel's class code is converted by TciValueRef.toTypeClass4_2_2 before
            // caching. If the result is -1, the next call fetches it again.
            m_nTypeClass = TciValueRef.toTypeClass4_2_2(TriTciChannel.getInstance().getTypeClass(m_nId));
        }
        // Any negative class, whether freshly fetched or cached, raises a RuntimeException on
        // every call.
        if (m_nTypeClass < 0)
            throw new RuntimeException("TCI error");
        return m_nTypeClass;
    }

    @Override
    public synchronized Value newInstance() {
        // The new value is tied back to this type object. A null result from the channel is
        // returned as is.
        ExternalTciValue val = TriTciChannel.getInstance().createTciTypeInstance(m_nId);
        if (val != null)
            val.setType(this);
        return val;
    }

    @Override
    public synchronized String getTypeEncoding() {
        // Once the channel's answer is stored it is reused, even if that answer is null.
        if (m_sEnc == UNKNOWN)
            m_sEnc = TriTciChannel.getInstance().getTypeEncoding(m_nId);
        return m_sEnc;
    }

    @Override
    public synchronized String getTypeEncodingVariant() {
        if (m_sVariant == UNKNOWN)
            m_sVariant = TriTciChannel.getInstance().getTypeVariant(m_nId);
        return m_sVariant;
    }

    @Override
    public synchronized String[] getTypeExtension() {
        // If the channel returns a different empty array, it is cached. Only the original sentinel
        // triggers a refetch.
        if (m_asExt == EMPTY_EXT)
            m_asExt = TriTciChannel.getInstance().getTypeExtension(m_nId);
        return m_asExt;
    }

    public long getUniqueId() {
        return m_nId;
    }

    /**
     * Equality depends only on the channel id, so two wrappers created for the same id are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExternalTciType) {
            if (m_nId == ((ExternalTciType) obj).m_nId)
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id. Equal ids always hash equally, but ids that differ by
        // 2^32 collide.
        return (int) m_nId;
    }
}
