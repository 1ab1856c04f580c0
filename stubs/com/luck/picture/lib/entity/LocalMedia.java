// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// one picked (or shown) media item and the paths it has: path (a content Uri or a file path or
// URL), the sandbox copy, the original, compressed and cropped versions.
package com.luck.picture.lib.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private long id;
    private String path;
    private String realPath;
    private String originalPath;
    private String compressPath;
    private String cutPath;
    private String sandboxPath;
    private String mimeType;
    private String fileName;
    private int chooseModel;
    private int width;
    private int height;
    private long size;
    private long duration;
    private boolean original;
    private boolean compressed;
    private boolean cut;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public boolean isCut() { return cut; }
    public void setCut(boolean cut) { this.cut = cut; }
    public String getSandboxPath() { return sandboxPath; }
    public void setSandboxPath(String sandboxPath) { this.sandboxPath = sandboxPath; }
    public boolean isToSandboxPath() { return !TextUtils.isEmpty(sandboxPath); }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getChooseModel() { return chooseModel; }
    public void setChooseModel(int chooseModel) { this.chooseModel = chooseModel; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    /** The path to show or send: cropped, compressed, sandbox copy, else the picked path. */
    public String getAvailablePath() {
        if (cut && !TextUtils.isEmpty(cutPath)) {
            return cutPath;
        }
        if (compressed && !TextUtils.isEmpty(compressPath)) {
            return compressPath;
        }
        return isToSandboxPath() ? sandboxPath : path;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', sandboxPath='" + sandboxPath + "', mimeType='" + mimeType
                + "', width=" + width + ", height=" + height + ", size=" + size + "}";
    }
}
