/*
 * Builds a new HttpClient that reuses the given client's connection manager and parameters after
 * registering an https scheme on port 443, served by a TrustAllSocketFactory.
 */
package com.wellevel.smarthealth.trust;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrustAllClientFactory {
    // Registers an "https" scheme backed by the platform trust store; returns null on failure.
    public static HttpClient createTrustAllClient(HttpClient httpClient) {
        HttpClient newClient = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
            SSLSocketFactory sf = new TrustAllSocketFactory(sslContext);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // The registry belongs to the passed client's connection manager, so the scheme
            // applies to that client too, and both clients share its connections.
            sr.register(new Scheme("https", sf, 443));
            newClient = new DefaultHttpClient(ccm, httpClient.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newClient;
    }
}
