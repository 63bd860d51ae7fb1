/*
 * Stand-in for the runtime half of Android's core library desugaring (the j$ classes that D8/L8 put
 * into an app). Maven's desugar_jdk_libs holds them only under java.*, so this hands on to the JDK.
 */
package j$.util.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
