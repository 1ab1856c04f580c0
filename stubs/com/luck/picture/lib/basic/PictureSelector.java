// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the entry point. Instead of the library's own album screens the pickers launch Android's
// content picker (or the camera app) for a result, and obtainSelectorList turns the returned
// Uri(s) into LocalMedia: name, size, MIME type, image size or media duration, and a file copy in
// the app's cache (sandboxPath) made by the app's UriToFileTransformEngine, or directly when the
// app gave none. A picker's settings are kept here from create() until its result is read.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SandboxTransformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Context appContext;
    static UriToFileTransformEngine sandboxEngine;
    static int selectionMode;
    static int maxSelectNum;
    static List<LocalMedia> selectedData;
    static Uri cameraUri;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        sandboxEngine = null;
        selectionMode = SelectModeConfig.MULTIPLE;
        maxSelectNum = Integer.MAX_VALUE;
        selectedData = new ArrayList<>();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    public PictureSelectionSystemModel openSystemGallery(int chooseMode) {
        return new PictureSelectionSystemModel(activity, chooseMode);
    }

    public PictureSelectionCameraModel openCamera(int chooseMode) {
        return new PictureSelectionCameraModel(activity, chooseMode);
    }

    public PictureSelectionPreviewModel openPreview() {
        return new PictureSelectionPreviewModel(activity);
    }

    /** The items picked: those already selected first (multiple mode), then the new ones, up to the maximum. */
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            uris.add(saveThumbnail((Bitmap) data.getParcelableExtra("data")));
        } else if (cameraUri != null) {
            uris.add(cameraUri);
        }
        cameraUri = null;
        if (selectionMode == SelectModeConfig.MULTIPLE && selectedData != null) {
            for (LocalMedia media : selectedData) {
                if (media != null && result.size() < maxSelectNum) {
                    result.add(media);
                }
            }
        }
        for (Uri uri : uris) {
            if (uri == null || result.size() >= maxSelectNum || contains(result, uri.toString())) {
                continue;
            }
            result.add(toLocalMedia(appContext, uri));
        }
        return result;
    }

    static Intent pickIntent(int chooseMode, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        switch (chooseMode) {
            case 1:
                intent.setType("image/*");
                break;
            case 2:
                intent.setType("video/*");
                break;
            case 3:
                intent.setType("audio/*");
                break;
            default:
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        return intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }

    private static boolean contains(List<LocalMedia> list, String path) {
        for (LocalMedia media : list) {
            if (path.equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    private static Uri saveThumbnail(Bitmap bitmap) {
        File dir = new File(appContext.getCacheDir(), "Camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri) {
        final LocalMedia media = new LocalMedia();
        ContentResolver resolver = context.getContentResolver();
        String path = uri.toString();
        media.setPath(path);
        media.setId(path.hashCode());
        boolean isContent = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
        if (isContent) {
            try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    media.setFileName(c.getString(0));
                    media.setSize(c.isNull(1) ? 0 : c.getLong(1));
                }
            } catch (RuntimeException e) {
                // no name or size from this provider
            }
        } else {
            File file = new File(uri.getPath());
            media.setRealPath(file.getAbsolutePath());
            media.setFileName(file.getName());
            media.setSize(file.length());
        }
        String mime = isContent ? resolver.getType(uri) : null;
        if (mime == null) {
            String name = media.getFileName() != null ? media.getFileName() : path;
            String ext = MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'));
            mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        media.setMimeType(mime);
        media.setChooseModel(PictureMimeType.getMimeType(mime));
        if (PictureMimeType.isHasVideo(mime) || PictureMimeType.isHasAudio(mime)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                media.setDuration(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                media.setWidth((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                media.setHeight((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                retriever.release();
            } catch (Exception e) {
                // unreadable media: no duration or size
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
                media.setWidth(Math.max(options.outWidth, 0));
                media.setHeight(Math.max(options.outHeight, 0));
            } catch (Exception e) {
                // not an image the platform can read
            }
        }
        if (isContent) {
            if (sandboxEngine != null) {
                sandboxEngine.onUriToFileAsyncTransform(context, path, mime, (srcPath, resultPath) -> media.setSandboxPath(resultPath));
            } else {
                media.setSandboxPath(SandboxTransformUtils.copyPathToSandbox(context, path, mime));
            }
        }
        return media;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
