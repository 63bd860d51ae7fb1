/*
 * Keeps a Java Double in a native value created with type code J_DOUBLE (3). Operands go to the
 * double-specific native calls, and the double that comes back is boxed.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariDouble extends BlackVariData<Double>{
    public BlackVariDouble()
    {
        super(EJavaDataType.J_DOUBLE);
    }

    @Override
    public boolean setData(Double operand)
    {
        // Unboxing a null operand throws NullPointerException before the native call is made.
        return NgsX.getBlackVari().NgsXNativeSetDoubleData(m_shared_handle, operand.doubleValue());
    }

    @Override
    public Double getData()
    {
        // The primitive double from the native side is autoboxed to Double here; no narrowing
        // takes place.
        return NgsX.getBlackVari().NgsXNativeGetDoubleData(m_shared_handle);
    }

    @Override
    public boolean addData(Double operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddDoubleData(m_shared_handle, operand.doubleValue());
    }

    @Override
    public boolean subData(Double operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubDoubleData(m_shared_handle, operand.doubleValue());
    }
}
