/*
 * Checks that ZubronFactory builds a ZubronV0_9 client for version 0.9 and gives null for version
 * 2.0, and that the client's mashup calls reach the CampusServer gateway. A call made as student
 * returns notification categories. After a push registration with an FCM token the server holds
 * one registration, and a call made as nobody then gets HTTP code 401 in its headers.
 */
package com.melralor.zubron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.app.Constants;
import com.melralor.zubron.api.Zubron;
import com.melralor.zubron.api.ZubronMashupResponse;
import com.melralor.zubron.api.ZubronPushResponse;
import com.melralor.zubron.api.ZubronV0_9;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import server.CampusServer;

public class ZubronFactoryTest extends AppTest {

    private static JSONObject call(Zubron zubron, String user) throws Exception {
        // Each of the three listener outcomes stores its argument, so the wait ends on success,
        // gateway error or network error alike and every answer is parsed the same way.
        AtomicReference<Object> answer = new AtomicReference<>();
        ZubronMashupResponse listener = new ZubronMashupResponse() {
            public void mashupFinishedWithResponse(Object response) { answer.set(response); }
            public void mashupFinishedWithError(Object error) { answer.set(error); }
            public void mashupNetworkError(Object error) { answer.set(error); }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleId", "2");
        zubron.setMashupUserName(user);
        zubron.callMashup("notificationSyncCategoriesClient", params, listener);
        await(() -> answer.get() != null);
        // The answer's text is parsed as JSON and its response object returned; an answer that is
        // not a JSON object makes this throw.
        return new JSONObject(answer.get().toString()).getJSONObject("response");
    }

    @Test
    public void version09CallsTheGatewayAsTheUserOfItsTokenAlsoAfterAPushRegistration() throws Exception {
        Zubron zubron = ZubronFactory.createZubron(app, Constants.APP_KEY, Constants.SECRET_KEY, Constants.SERVER, "0.9");
        assertTrue(zubron instanceof ZubronV0_9);
        assertEquals("n1", call(zubron, "student").getJSONObject("syncCategories").getJSONArray("notifications").getJSONObject(0).getString("id"));
        zubron.callRegister(true, "fcm-token", new ZubronPushResponse() {
            // The registration callbacks do nothing; completion is seen through the server's
            // registration list instead.
            public void registrationResponse(Object response) { }
            public void registrationNetworkError(Object error) { }
            public void registrationError(Object error) { }
        });
        await(() -> CampusServer.registrations().size() == 1);
        assertEquals("401", call(zubron, "nobody").getJSONObject("headers").getString("httpCode"));
        assertNull(ZubronFactory.createZubron(app, Constants.APP_KEY, Constants.SECRET_KEY, Constants.SERVER, "2.0"));
    }
}
