/*
 * Wraps the platform's default SSLSocketFactory: every createSocket variant builds its socket
 * through that factory and passes it to handshaken. handshaken turns on HTTPS-style host-name
 * checking and completes the TLS handshake before returning the socket. A failed handshake closes
 * the socket and rethrows, so callers get either a handshaken socket or an IOException.
 */
package com.wellevel.liveweb.user.chat_client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory of the chat connection: sockets from the platform's default TLS context (its trust
 * store decides which servers are accepted), with the handshake done before the socket is handed out.
 */
public class JallanorSSL extends SSLSocketFactory {
	private final SSLSocketFactory base = (SSLSocketFactory) SSLSocketFactory.getDefault();

	private Socket handshaken(Socket s) throws IOException {
		try {
			SSLSocket ssl = (SSLSocket) s;
			SSLParameters params = ssl.getSSLParameters();
			// With "HTTPS" endpoint identification, the handshake also checks the server
			// certificate against the host name the socket was created for.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
		} catch (IOException e) {
			// Closing on failure keeps a half-open socket from being left behind; a failure while
			// closing is ignored so the handshake error is the one thrown.
			try {
				s.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		return s;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return base.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return base.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return handshaken(base.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return handshaken(base.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return handshaken(base.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return handshaken(base.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return handshaken(base.createSocket(address, port, localAddress, localPort));
	}
}
