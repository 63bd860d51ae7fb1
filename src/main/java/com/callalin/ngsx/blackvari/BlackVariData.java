/*
 * Base class for typed wrappers around one native value. The constructor asks the native side for
 * a new value using the subclass's type code and keeps the returned handle. Subclasses send set,
 * get, add and subtract through that handle. releaseData or finalize hands the handle back, and
 * zero marks a handle that is no longer held.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public abstract class BlackVariData<T>{
    /**
     * Maps Java value kinds to the integer codes given to NgsXNativeCreateData. The byte, short,
     * 32-bit and 64-bit wrappers all use J_NORMAL (1), float uses 2 and double uses 3.
     */
    protected enum EJavaDataType
    {
        J_NORMAL(1),
        J_FLOAT(2),
        J_DOUBLE(3);
        private int m_n_blackvari_data;
        private EJavaDataType(int blackvari_data)
        {
            m_n_blackvari_data = blackvari_data;
        }
        public int getBlackVariData()
        {
            return m_n_blackvari_data;
        }
    }

    protected final long INVALID_BLACKVARI_KEY = 0;

    /**
     * Set once by the constructor and reset to 0 by releaseData; every subclass call passes it as
     * is.
     */
    protected long m_shared_handle = 0;

    protected BlackVariData(EJavaDataType e_java_data_type)
    {
        m_shared_handle = NgsX.getBlackVari().NgsXNativeCreateData(e_java_data_type.getBlackVariData());
    }

    public abstract boolean setData(T operand);
    public abstract T getData();
    public abstract boolean addData(T operand);
    public abstract boolean subData(T operand);

    /**
     * Resetting the handle to 0 makes finalize skip a second release. Later get, set, add or sub
     * calls then pass 0 to the native side.
     */
    public void releaseData()
    {
        NgsX.getBlackVari().NgsXNativeReleaseData(m_shared_handle);
        m_shared_handle = 0;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases only if releaseData has not already done so.
        if (m_shared_handle != 0)
            NgsX.getBlackVari().NgsXNativeReleaseData(m_shared_handle);
        super.finalize();
    }


}
