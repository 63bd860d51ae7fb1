/*
 * Keeps a Java Byte in a native value created with type code J_NORMAL (1) and passes it through
 * the long-based native calls. Each operand is widened to long on the way in, and getData narrows
 * the returned long back to a byte.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariByte extends BlackVariData<Byte>{
    public BlackVariByte()
    {
        super(EJavaDataType.J_NORMAL);
    }

    @Override
    public boolean setData(Byte operand)
    {
        // Unboxing a null operand throws NullPointerException before the native call is made.
        return NgsX.getBlackVari().NgsXNativeSetData(m_shared_handle, operand.byteValue());
    }

    @Override
    public Byte getData()
    {
        // Only the low 8 bits survive the two casts; for example, a native 300 becomes int 300 and
        // then byte 44.
        return Integer.valueOf((int)NgsX.getBlackVari().NgsXNativeGetData(m_shared_handle)).byteValue();
    }

    @Override
    public boolean addData(Byte operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddData(m_shared_handle, operand.byteValue());
    }

    @Override
    public boolean subData(Byte operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubData(m_shared_handle, operand.byteValue());
    }
}
