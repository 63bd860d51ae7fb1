/*
 * Wraps the platform's default HTTPS socket factory so the sockets it creates can be looked up
 * afterwards. Each createSocket overload passes its arguments unchanged to the delegate, then
 * hands the result to saveSocket, which replaces the one weak reference the instance holds.
 * getSocket reads that reference, so it returns only the most recently created socket, or null
 * when none has been created yet or it has been garbage collected.
 */
package com.callalin.pub.bar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates to the default SSL socket factory and keeps a weak reference to the last created socket.
 */
public class NXSSLSocketFactory extends SSLSocketFactory {

    /**
     * Read once, when the instance is built, so later changes to the default factory do not reach
     * an existing instance.
     */
    final private SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * Kept weak so this factory never keeps a socket alive after all other references to it are
     * gone.
     */
    private WeakReference<Socket> socketWeakReference;

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    private Socket saveSocket(Socket socket) {
        socketWeakReference = new WeakReference<>(socket);
        return socketWeakReference.get();
    }

    public Socket getSocket() {
        if (socketWeakReference != null) {
            return socketWeakReference.get();
        }

        return null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        return saveSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return saveSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return saveSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return saveSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return saveSocket(delegate.createSocket(address, port, localAddress, localPort));
    }
}
