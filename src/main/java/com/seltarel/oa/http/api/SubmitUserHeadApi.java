package com.seltarel.oa.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * Uploads the user's new avatar (multipart): the user as JSON and the picture.
 */
public final class SubmitUserHeadApi implements IRequestApi {
    private String userModel;
    private File images;

    @Override
    public String getApi() {
        return "app/login/uploadHead";
    }

    public SubmitUserHeadApi setUserModel(String userModel) {
        this.userModel = userModel;
        return this;
    }

    public SubmitUserHeadApi setImages(File images) {
        this.images = images;
        return this;
    }
}
