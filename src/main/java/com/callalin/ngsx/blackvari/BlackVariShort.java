/*
 * Keeps a Java Short in a native value created with type code J_NORMAL (1). Operands are widened
 * from short to long on the way in, and getData narrows the long result back to a short.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariShort extends BlackVariData<Short>{
    public BlackVariShort()
    {
        super(EJavaDataType.J_NORMAL);
    }

    @Override
    public boolean setData(Short operand)
    {
        // Unboxing a null operand throws NullPointerException before the native call is made.
        return NgsX.getBlackVari().NgsXNativeSetData(m_shared_handle, operand.shortValue());
    }

    @Override
    public Short getData()
    {
        // Only the low 16 bits survive the casts; for example, a native 70000 becomes int 70000
        // and then short 4464.
        return Integer.valueOf((int)NgsX.getBlackVari().NgsXNativeGetData(m_shared_handle)).shortValue();
    }

    @Override
    public boolean addData(Short operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddData(m_shared_handle, operand.shortValue());
    }

    @Override
    public boolean subData(Short operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubData(m_shared_handle, operand.shortValue());
    }
}
