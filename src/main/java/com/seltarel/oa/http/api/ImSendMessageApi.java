package com.seltarel.oa.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

/**
 * Sends a chat message (multipart): the message as JSON, a picture and a file when it carries them.
 */
public final class ImSendMessageApi implements IRequestApi {
    private String imModel;
    private List<File> image;
    private List<File> files;

    @Override
    public String getApi() {
        return "im/sendMessage";
    }

    public ImSendMessageApi setImModel(String imModel) {
        this.imModel = imModel;
        return this;
    }

    public ImSendMessageApi setImage(List<File> image) {
        this.image = image;
        return this;
    }

    public ImSendMessageApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
