package com.seltarel.oa.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

/**
 * Adds a comment to a task (the other approvals; multipart): the comment as JSON, its pictures and its files.
 */
public final class SubmitOtherCommentApi implements IRequestApi {
    private String oaApplyComment;
    private List<File> images;
    private List<File> files;

    @Override
    public String getApi() {
        return "approveRecord/addComment";
    }

    public SubmitOtherCommentApi setOaApplyComment(String oaApplyComment) {
        this.oaApplyComment = oaApplyComment;
        return this;
    }

    public SubmitOtherCommentApi setImages(List<File> images) {
        this.images = images;
        return this;
    }

    public SubmitOtherCommentApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
