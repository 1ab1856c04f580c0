/*
 * Calls RequestHandler.requestSucceed directly on hand-built OkHttp responses, parsed as HttpData
 * of String by a handler built with a null argument. The checks map the body's code field to
 * outcomes: 200 returns the parsed data, 500 raises ResultException with the server's message and
 * parsed body, and 1001 raises TokenException. requestFail is checked to hand back that same
 * exception.
 */
package com.seltarel.oa.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.exception.ResultException;
import com.hjq.http.exception.TokenException;

import org.junit.Test;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestHandlerTest {
    /**
     * An anonymous TypeToken subclass keeps the generic argument, which plain class literals lose
     * to erasure.
     */
    private static final Type TYPE = new TypeToken<HttpData<String>>() {}.getType();
    private final RequestHandler handler = new RequestHandler(null);

    private static Response answer(String json) {
        // The Response builder requires a request, so one is attached; nothing is sent over the
        // network.
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1:18080/app/login/toLogin").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(json, MediaType.get("application/json")))
                .build();
    }

    @Test
    public void code200GivesTheAnswer() throws Exception {
        HttpData<?> data = (HttpData<?>) handler.requestSucceed(null, null,
                answer("{\"code\":200,\"message\":\"成功\",\"data\":\"t-1\"}"), TYPE);
        assertEquals(200, data.getCode());
        assertEquals("t-1", data.getData());
    }

    @Test
    public void otherCodesFailWithTheServersMessage() throws Exception {
        try {
            handler.requestSucceed(null, null, answer("{\"code\":500,\"message\":\"密码错误\"}"), TYPE);
            fail();
        } catch (ResultException e) {
            assertEquals("密码错误", e.getMessage());
            // The exception carries the parsed body, so callers can still read the server's code.
            assertEquals(500, ((HttpData<?>) e.getData()).getCode());
        }
        try {
            handler.requestSucceed(null, null, answer("{\"code\":1001,\"message\":\"登录已过期\"}"), TYPE);
            fail();
        } catch (TokenException e) {
            assertEquals("登录已过期", e.getMessage());
            // requestFail returns the token exception itself, not a wrapper.
            assertSame(e, handler.requestFail(null, null, e));
        }
    }
}
