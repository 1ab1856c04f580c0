package com.seltarel.oa.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

/**
 * Adds a comment to an application (multipart): the comment as JSON, its pictures and its files.
 */
public final class SubmitCommentApi implements IRequestApi {
    private String oaApplyComment;
    private List<File> images;
    private List<File> files;

    @Override
    public String getApi() {
        return "oa/record/addComment";
    }

    public SubmitCommentApi setOaApplyComment(String oaApplyComment) {
        this.oaApplyComment = oaApplyComment;
        return this;
    }

    public SubmitCommentApi setImages(List<File> images) {
        this.images = images;
        return this;
    }

    public SubmitCommentApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
