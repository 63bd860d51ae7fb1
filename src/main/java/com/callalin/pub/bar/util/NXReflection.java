/*
 * Thin wrappers over java.lang.reflect that find a class by fully qualified name and then create
 * an instance, call a public method or read a public field. Every path catches any Exception and
 * returns null. A null result can therefore mean a missing class or member, a failed call, or a
 * method or field that really returned null or void. invokeStaticMethod and invokeInstanceMethod
 * both funnel into invokeMethod and differ only in the receiver they pass.
 */
package com.callalin.pub.bar.util;

public class NXReflection {

    public static Object createDefaultInstance(String className) {
        try {
            Class<?> cls = Class.forName(className);
            return cls.newInstance();

        } catch (Exception e) {}

        return null;
    }

    /**
     * parameterTypes must match the types of a public constructor exactly, or getConstructor
     * throws and null is returned.
     */
    public static Object createInstance(String className, Class<?>[] parameterTypes, Object... parameter) {
        try {
            Class<?> cls = Class.forName(className);
            return cls.getConstructor(parameterTypes).newInstance(parameter);

        } catch (Exception e) {}

        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... parameter) {
        return invokeMethod(className, methodName, null, parameterTypes, parameter);
    }

    public static Object invokeInstanceMethod(Object instance, String className, String methodName, Class<?>[] parameterTypes, Object... parameter) {
        if (instance == null) { return null; }
        return invokeMethod(className, methodName, instance, parameterTypes, parameter);
    }

    /**
     * getMethod finds only public methods, inherited ones included; a null instance works only for
     * static methods, otherwise the NullPointerException from invoke is caught and null is
     * returned.
     */
    public static Object invokeMethod(String className, String methodName, Object instance, Class<?>[] parameterTypes, Object... parameter) {
        try {
            Class<?> cls = Class.forName(className);
            return cls.getMethod(methodName, parameterTypes).invoke(instance, parameter);

        } catch (Exception e) {}

        return null;
    }

    public static Object readField(String className, String fieldName) {
        return readField(className, fieldName, null);
    }

    public static Object readField(String className, String fieldName, Object instance) {
        try {
            Class<?> cls = Class.forName(className);
            return cls.getField(fieldName).get(instance);

        } catch (Exception e) {}

        return null;
    }
}
