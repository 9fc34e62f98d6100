package com.lge.heschl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.lge.voiceshutter.library.LGKeyRec;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecEngineTest {
    @Test
    public void wordHeardAfterTheKeywordIsTheResult() throws Exception {
        final String[][] results = new String[1][];
        final CountDownLatch ended = new CountDownLatch(1);
        LGKeyRec.hear("shutter");
        ShadowLGRec.hear("YES");

        new RecEngine(new RecCallback() {
            public void onBegin() {}
            public void onResult(String[] words) { results[0] = words; }
            public void onEnd() { ended.countDown(); }
        }, "GRAM_IT_BH", null).start();

        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertArrayEquals(new String[] { "YES" }, results[0]);
    }
}
