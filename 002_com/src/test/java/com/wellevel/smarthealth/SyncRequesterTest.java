package com.wellevel.smarthealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server calls through the app's https client to the backend stand-in: replies in order, the login's session kept,
 * a file upload stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRequesterTest {
    static String login(String password) {
        return "<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>" + password + "</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>";
    }

    @Test
    public void loginThenSessionCall() throws Exception {
        HealthBackend.trustOwnCertificate();
        HealthBackend backend = new HealthBackend().start(0);
        backend.patient("amy", "pw1");
        backend.add("amy", "tiles", "TL_CD", "BP");
        UHealthService.appContext = RuntimeEnvironment.getApplication();
        UHealthService.serverIp = backend.url();
        final List<Object> replies = new ArrayList<>();
        SyncRequester requester = new SyncRequester(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { replies.add(msg.what == 1 ? msg.obj : null); }
        }, 1);
        requester.sendRequest("selectPtntLgnInfm", login("wrong"), 3);
        requester.sendRequest("selectPtntLgnInfm", login("pw1"), 3);
        requester.sendRequest("selectTlPtntList", "<ID_RSD_INFO></ID_RSD_INFO>", 3);
        File photo = File.createTempFile("wound", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        requester.sendRequest("uploadTest", photo.getPath(), 4);
        for (int i = 0; i < 100 && replies.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        backend.stop();
        assertEquals("sys.0008", ((JSONArray) replies.get(0)).getJSONObject(1).getString("FAIL_CD"));
        assertEquals(backend.rows("amy", "tiles").size() + "", ((JSONArray) replies.get(1)).getJSONObject(1).getString("TL_CNT"));
        assertEquals("BP", ((JSONArray) replies.get(2)).getJSONObject(1).getString("TL_CD"));
        String stored = ((JSONArray) replies.get(3)).getJSONObject(0).getString("RSLT");
        assertArrayEquals(new byte[] {1, 2, 3}, backend.file(stored.substring(8, stored.length() - 1)));
    }
}
