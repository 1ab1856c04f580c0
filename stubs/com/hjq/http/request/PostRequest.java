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
 * A POST: a map given to body(...) goes as a JSON object; otherwise the request-API object's fields
 * go as a multipart form when one of them is a File or a list of Files, else as a JSON object.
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
        RequestBody body;
        if (mBody != null) {
            body = RequestBody.create(gson.toJson(mBody), JSON);
        } else if (hasFile(params)) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof Collection) {
                    for (Object item : (Collection<?>) param.getValue()) {
                        addPart(form, gson, param.getKey(), item);
                    }
                } else {
                    addPart(form, gson, param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            body = RequestBody.create(gson.toJson(params), JSON);
        }
        return new Request.Builder().url(url).post(body);
    }

    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    if (item instanceof File) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void addPart(MultipartBody.Builder form, Gson gson, String name, Object value) {
        if (value instanceof File) {
            File file = (File) value;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
            form.addFormDataPart(name, file.getName(), RequestBody.create(file, mediaType));
        } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            form.addFormDataPart(name, value.toString());
        } else if (value != null) {
            form.addFormDataPart(name, gson.toJson(value));
        }
    }
}
