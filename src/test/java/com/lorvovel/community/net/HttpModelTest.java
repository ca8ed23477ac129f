package com.lorvovel.community.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.server.BackendServer;
import com.lorvovel.community.server.Request;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A form post through HttpModel reaches the backend stand-in (as proxy) and its answer comes back. */
@RunWith(AppRunner.class)
public class HttpModelTest {

    @Test
    public void postMapReachesTheBackend() throws Exception {
        BackendServer server = TestBackend.get();
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "sswitchapi");
        map.put("act", "switchAd");
        final String[] answer = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        HttpModel.getInstance().postMap(null, "http://api.example/api/play/adswitch", map, new ICallBack() {
            @Override
            public void success(String result) {
                answer[0] = result;
                done.countDown();
            }

            @Override
            public void fuail(ResultError err) {
                answer[1] = err.getUrl();
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(null, answer[1]);
        assertTrue(answer[0], answer[0].contains("\"adType\":\"qq\""));
        Request seen = server.awaitRequest("play/adswitch", 5000);
        assertEquals("http://api.example/api/play/adswitch", seen.url);
        assertEquals("switchAd", seen.param("act"));
    }
}
