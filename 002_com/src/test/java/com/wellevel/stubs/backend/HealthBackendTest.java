package com.wellevel.stubs.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in over HTTPS, trusted through the platform trust store as the app's trust manager does. */
public class HealthBackendTest {
    HealthBackend backend;
    SSLContext tls;
    String cookie;

    @Before
    public void start() throws Exception {
        HealthBackend.trustOwnCertificate();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        backend = new HealthBackend().start(0);
        backend.patient("amy", "pw1");
        backend.add("amy", "basic", "PTNT_NM", "Amy Lee");
    }

    @After
    public void stop() { backend.stop(); }

    String post(String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(backend.url() + "/" + path).openConnection();
        c.setSSLSocketFactory(tls.getSocketFactory());
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) {
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) cookie = set.split(";")[0];
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginOpensSessionThatStoresUploads() throws Exception {
        assertTrue(post("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>bad</USR_PSSW></ID_RSD_INFO>")
                .contains("\"FAIL_CD\":\"sys.0008\""));
        assertTrue(post("selectPtntBscInfo", "<ID_RSD_INFO></ID_RSD_INFO>").contains("FAIL_SESSION"));
        assertTrue(post("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW></ID_RSD_INFO>")
                .startsWith("[{\"RSLT\":\"SUCCESS\"},{\"CNFG_CNT\""));
        assertTrue(post("selectPtntBscInfo", "<ID_RSD_INFO></ID_RSD_INFO>").contains("\"PTNT_NM\":\"Amy Lee\""));
        post("insertPtntSlfMsrmRslt", "<ID_RSD_INFO><MSRM_ITM_CD>M_1985</MSRM_ITM_CD><RCRD_DY>2026-01-02T08:00:00</RCRD_DY>"
                + "<ITM_VL>150</ITM_VL></ID_RSD_INFO>");
        assertEquals("150", backend.rows("amy", "measures").get(0).get("ITM_VL"));
        assertTrue(post("selectPtntMsrmHstr", "<ID_RSD_INFO></ID_RSD_INFO>").contains("{\"LIST_CNT\":\"1\"},{\"MSRM_NM\":\"M_1985\""));
        String path = post("uploadTest?name=a.jpg", "JPEG").replaceAll(".*SUCCESS\\((.*)\\).*", "$1");
        assertArrayEquals("JPEG".getBytes(), backend.file(path));
    }
}
