/*
 * Keeps a Java Float in a native value created with type code J_FLOAT (2). Operands go to the
 * float-specific native calls, and the float that comes back is boxed.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariFloat extends BlackVariData<Float>{
    public BlackVariFloat()
    {
        super(EJavaDataType.J_FLOAT);
    }

    @Override
    public boolean setData(Float operand)
    {
        // Unboxing a null operand throws NullPointerException before the native call is made.
        return NgsX.getBlackVari().NgsXNativeSetFloatData(m_shared_handle, operand.floatValue());
    }

    @Override
    public Float getData()
    {
        // The primitive float from the native side is autoboxed to Float here; no narrowing takes
        // place.
        return NgsX.getBlackVari().NgsXNativeGetFloatData(m_shared_handle);
    }

    @Override
    public boolean addData(Float operand)
    {
        return NgsX.getBlackVari().NgsXNativeAddFloatData(m_shared_handle, operand.floatValue());
    }

    @Override
    public boolean subData(Float operand)
    {
        return NgsX.getBlackVari().NgsXNativeSubFloatData(m_shared_handle, operand.floatValue());
    }
}
