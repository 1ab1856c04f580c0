/*
 * Describes one multipart request: getApi gives the relative path, and the chained setters fill
 * the three parts the HTTP library sends.
 */
package com.seltarel.oa.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

/**
 * Submits a new application (multipart): the form as JSON, its pictures and its files.
 */
public final class SubmitLeaveInfoApi implements IRequestApi {
    /**
     * The form is already serialised to JSON by the caller; this class does no encoding.
     */
    private String oaRecordForm;
    private List<File> images;
    private List<File> files;

    @Override
    public String getApi() {
        return "oa/record/submitApply";
    }

    public SubmitLeaveInfoApi setOaRecordForm(String oaRecordForm) {
        this.oaRecordForm = oaRecordForm;
        return this;
    }

    public SubmitLeaveInfoApi setImages(List<File> images) {
        this.images = images;
        return this;
    }

    public SubmitLeaveInfoApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
