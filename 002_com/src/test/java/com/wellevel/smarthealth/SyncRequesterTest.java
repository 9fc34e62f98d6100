package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server calls through the app's https client to the backend stand-in: each reply reaches the caller's handler, the
 * login's session is kept.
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
        final File photo = File.createTempFile("wound", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        final List<Object> replies = new ArrayList<>();
        final SyncRequester[] requester = {null};
        requester[0] = new SyncRequester(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what == 1 ? msg.obj : null);
                if (replies.size() == 2) { // the next calls go out from a reply, as the sync classes chain them
                    requester[0].sendRequest("selectTlPtntList", "<ID_RSD_INFO></ID_RSD_INFO>", 3);
                    requester[0].sendRequest("uploadTest", photo.getPath(), 4);
                }
            }
        }, 1);
        SQLiteDatabase db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        requester[0].sendRequest("selectPtntLgnInfm", login("pw1"), 3);
        requester[0].sendRequest("selectPtntLgnInfm", login("wrong"), 3);
        // the main thread goes on with the database while the worker calls the server
        HealthDao2 settings = new HealthDao2(db);
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(50);
        assertNull(settings.getSetting("cookie_info")); // the worker's reply waits: it left the main thread's connection open
        for (int i = 0; i < 100 && replies.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        backend.stop();
        assertEquals(4, replies.size()); // each reply reached the caller's handler as a success (what 1)
        assertEquals(-1, replies.indexOf(null));
        assertFalse(replies.toString(), replies.subList(2, 4).toString().contains("FAIL_SESSION")); // the session's cookie went out
        assertFalse(UHealthService.getCookieInformation().isEmpty()); // the login's session kept
    }
}
