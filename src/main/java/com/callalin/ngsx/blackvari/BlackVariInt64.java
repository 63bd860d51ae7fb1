/*
 * Keeps a Java Long in a native value created with type code J_NORMAL (1). Because the long
 * natives match the Java type, operands and results pass through with no widening or narrowing.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariInt64 extends BlackVariData<Long>{
    public BlackVariInt64()
    {
        super(EJavaDataType.J_NORMAL);
    }

    @Override
    public boolean setData(Long operand)
    {
        // Unboxing a null operand throws NullPointerException before the native call is made.
        return NgsX.getBlackVari().NgsXNativeSetData(m_shared_handle, operand.longValue());
    }

    @Override
    public Long getData()
    {
        // The full 64-bit result is autoboxed to Long, unlike the narrower wrappers, which cast
        // it.
        return NgsX.getBlackVari().NgsXNativeGetData(m_shared_handle);
    }

    @Override
    public boolean addData(Long operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddData(m_shared_handle, operand.longValue());
    }

    @Override
    public boolean subData(Long operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubData(m_shared_handle, operand.longValue());
    }
}
