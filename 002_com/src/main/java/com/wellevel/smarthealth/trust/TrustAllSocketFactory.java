/*
 * Apache SSLSocketFactory subclass whose sockets come from a supplied SSLContext rather than the
 * parent's own, while the parent still supplies the hostname verifier.
 */
package com.wellevel.smarthealth.trust;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory that creates its sockets from the given SSL context.
 */
public class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * The TLS context created here is replaced by the constructor argument.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(final SSLContext context)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // The parent gets a null truststore; its own context is not used for sockets, since both
        // createSocket overloads go through sslContext.
        super((KeyStore) null);
        sslContext = context;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host,
            final int port, final boolean autoClose) throws IOException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // layered sockets skip the parent's check, so verify the host here
        try {
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        } catch (IOException e) {
            // Closing the layered socket on a host mismatch also closes the wrapped socket when
            // autoClose is true.
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }

}
