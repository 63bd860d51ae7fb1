/*
 * Keeps a Java Integer in a native value created with type code J_NORMAL (1). Operands are widened
 * from int to long for the shared long natives, and getData narrows the long result back to int.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariInt32 extends BlackVariData<Integer>{
    public BlackVariInt32()
    {
        super(EJavaDataType.J_NORMAL);
    }

    @Override
    public boolean setData(Integer operand)
    {
        // Unboxing a null operand throws NullPointerException; a non-null int is widened to long.
        return NgsX.getBlackVari().NgsXNativeSetData(m_shared_handle, operand.intValue());
    }

    @Override
    public Integer getData()
    {
        // The cast keeps only the low 32 bits; for example, a native 4294967297 (2^32 + 1) reads
        // back as 1.
        return (int)NgsX.getBlackVari().NgsXNativeGetData(m_shared_handle);
    }

    @Override
    public boolean addData(Integer operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddData(m_shared_handle, operand.intValue());
    }

    @Override
    public boolean subData(Integer operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubData(m_shared_handle, operand.intValue());
    }
}
