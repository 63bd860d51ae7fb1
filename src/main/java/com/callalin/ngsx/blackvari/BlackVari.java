/*
 * Declares the JNI entry points for values kept on the native side and reached through a long
 * handle. NgsXNativeCreateData returns a handle for a given type code. The other methods read,
 * set, add to or subtract from that value in long, double or float form, or release one handle or
 * all of them. The BlackVariData subclasses reach these methods through NgsX.getBlackVari() and
 * pass the handle they got at construction.
 */
package com.callalin.ngsx.blackvari;

public class BlackVari {

    // BlackVari 추가

    public native boolean NgsXNativeAddData(long blackvari_handle, long operand);
    public native boolean NgsXNativeAddDoubleData(long blackvari_handle, double operand);
    public native boolean NgsXNativeAddFloatData(long blackvari_handle, float operand);



    // 생성과 삭제
    public native long NgsXNativeCreateData(int blackvari_data_type);
    public native void NgsXNativeReleaseData(long blackvari_handle);
    /**
     * Takes no handle, unlike NgsXNativeReleaseData, so it is not tied to any single BlackVariData
     * object.
     */
    public native void NgsXNativeReleaseAllData();

    // Getter

    public native long NgsXNativeGetData(long blackvari_handle);
    public native double NgsXNativeGetDoubleData(long blackvari_handle);
    public native float NgsXNativeGetFloatData(long blackvari_handle);



    // Setter
    public native boolean NgsXNativeSetData(long blackvari_handle, long operand);
    public native boolean NgsXNativeSetDoubleData(long blackvari_handle, double operand);
    public native boolean NgsXNativeSetFloatData(long blackvari_handle, float operand);



    // 빼기

    public native boolean NgsXNativeSubData(long blackvari_handle, long operand);
    public native boolean NgsXNativeSubDoubleData(long blackvari_handle, double operand);
    public native boolean NgsXNativeSubFloatData(long blackvari_handle, float operand);

}
