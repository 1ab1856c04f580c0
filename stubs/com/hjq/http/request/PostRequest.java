// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: a map given to body(...) goes as a JSON object; otherwise the fields of a request-API object
 * go as a multipart form (a File, or each File of a list, as a file part); with neither, an empty JSON object.
 */
public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private Map<String, ?> mBody;

    public PostRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    public PostRequest body(Map<String, ?> body) {
        mBody = body;
        return this;
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        Gson gson = new Gson();
        RequestBody body = null;
        if (mBody != null) {
            body = RequestBody.create(gson.toJson(mBody), JSON);
        } else if (!params.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean empty = true;
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof Collection) {
                    for (Object item : (Collection<?>) param.getValue()) {
                        empty &= !addPart(form, gson, param.getKey(), item);
                    }
                } else {
                    empty &= !addPart(form, gson, param.getKey(), param.getValue());
                }
            }
            body = empty ? null : form.build();
        }
        if (body == null) {
            body = RequestBody.create("{}", JSON);
        }
        return new Request.Builder().url(url).post(body);
    }

    /** Adds one part: a File as a file, text, numbers and booleans as they are, other objects as JSON. */
    private static boolean addPart(MultipartBody.Builder form, Gson gson, String name, Object value) {
        if (value instanceof File) {
            File file = (File) value;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
            form.addFormDataPart(name, file.getName(), RequestBody.create(file, mediaType));
        } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            form.addFormDataPart(name, value.toString());
        } else if (value != null) {
            form.addFormDataPart(name, gson.toJson(value));
        } else {
            return false;
        }
        return true;
    }
}
