/*
 * Provides reflection helpers that load classes and call public methods by name. forName turns a
 * missing class into null, while the invoke helpers pass every exception, including a missing
 * class or method, to the caller.
 */
package kr.co.callalin.npaccount.crashlytics;

import java.lang.reflect.Method;

public class NXPCrashlyticsReflectionUtil {
    static Class forName(String name){
        try{
            return Class.forName(name);
        }catch (ClassNotFoundException e){
            return null;
        }
    }

    /**
     * Calls a static method, which is why the target instance is null.
     */
    static Object invokeStaticMethod(String clazzName, String methodName, Class[] paramTypes, Object... args) throws Exception {
        return invokeMethod(Class.forName(clazzName), methodName, null, paramTypes, args);
    }

    /**
     * Looks the method up on the runtime class of the instance, so a null instance throws.
     */
    static Object invokeInstanceMethod(Object instance, String methodName, Class[] paramTypes, Object... args) throws Exception {
        return invokeMethod(instance.getClass(), methodName, instance, paramTypes, args);
    }

    private static Object invokeMethod(Class<?> clazz, String methodName, Object instance, Class[] paramTypes, Object... args) throws Exception {
        // getMethod finds only public methods, inherited ones included; a null paramTypes counts
        // as no parameters.
        Method method = clazz.getMethod(methodName, paramTypes);
        return method.invoke(instance, args);
    }
}
