/*
 * Robolectric tests that feed JSON straight to RPBaseHelper.handleResponse and to ErrorParser,
 * with no network involved. Each helper gets a callback that appends either the parsed result or
 * "code:msg" to one shared list, so results are checked by position in call order. A successful
 * response has code 0000 and carries its payload under data.
 */
package com.easemob.redpacketsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.helper.network.ErrorParser;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    private final List<Object> results = new ArrayList<>();

    /**
     * Returns the same helper, so a test can call handleResponse on it in one expression.
     */
    private <T> RPBaseHelper<T> recording(RPBaseHelper<T> helper) {
        helper.setCallback(new RPValueCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onError(String code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        return helper;
    }

    private static JSONObject ok(String data) throws Exception {
        return new JSONObject("{\"code\":\"0000\",\"message\":\"ok\",\"data\":" + data + "}");
    }

    @Test
    public void successCodeReachesTheParserAndOtherCodesTheFailure() throws Exception {
        recording(new GenerateIdRequest()).handleResponse(ok("{\"ID\":\"rp-1\"}"));
        recording(new VerifyAliPayRequest()).handleResponse(ok("{\"TradeStatus\":1}"));
        recording(new GenerateIdRequest()).handleResponse(new JSONObject("{\"code\":\"3013\",\"message\":\"out\"}"));
        // A null response goes to onError with code -103, the same code ErrorParser gives a
        // ParseError.
        recording(new GenerateIdRequest()).handleResponse(null);
        assertEquals("rp-1", results.get(0));
        assertEquals(1, results.get(1));
        assertEquals("3013:out", results.get(2));
        assertTrue(((String) results.get(3)).startsWith("-103:"));
    }

    @Test
    public void tokenAndSettingsAnswersAreStored() throws Exception {
        // Initialized here because the token and settings answers are read back from this store.
        RPPreferenceManager.init(RuntimeEnvironment.getApplication());
        recording(new RPTokenRequest()).handleResponse(ok("{\"Token\":\"t-1\",\"ExpiresIn\":60}"));
        // ExpiresIn counts seconds: 60 becomes an expiry about 60000 ms after handling, so the
        // time left must lie in (50000, 60000].
        long left = RPPreferenceManager.getInstance().getTokenExpiresTime() - System.currentTimeMillis();
        assertEquals("t-1", results.get(0));
        assertTrue(left > 50000 && left <= 60000);

        recording(new SettingsRequest()).handleResponse(ok("{\"Greetings\":[\"hi\",\"yo\"],\"MaxCount\":7}"));
        assertEquals("yo", ((String[]) results.get(1))[1]);
        assertEquals(7, RPPreferenceManager.getInstance().getMaxPacketCount());
        // The stored settings time must be less than 5 s before now, so it is set while the
        // response is handled.
        assertTrue(System.currentTimeMillis() - RPPreferenceManager.getInstance().getSettingExpiresTime() < 5000);
    }

    @Test
    public void errorParserMapsVolleyErrorsToCodes() {
        assertEquals("-100", ErrorParser.parseError(new TimeoutError()).optString("code"));
        assertEquals("-101", ErrorParser.parseError(new NoConnectionError()).optString("code"));
        assertEquals("-102", ErrorParser.parseError(new ServerError()).optString("code"));
        // A ServerError that carries a response reports its HTTP status, 500 here, instead of
        // -102.
        NetworkResponse response = new NetworkResponse(500, new byte[0], null, false);
        assertEquals("500", ErrorParser.parseError(new ServerError(response)).optString("code"));
        assertEquals("-103", ErrorParser.parseError(new ParseError()).optString("code"));
    }
}
