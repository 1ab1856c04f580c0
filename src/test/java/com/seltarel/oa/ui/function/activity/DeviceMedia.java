package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.luck.picture.lib.R;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.luck.picture.lib.utils.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The device that hosts the picture library (PictureSelector) in the tests: its media store
 * ("media", the gallery) holding the pictures a test puts there, a camera app that answers
 * ACTION_IMAGE_CAPTURE, and a user who allows both; with the steps a user takes in the library.
 */
public class DeviceMedia extends ContentProvider {
    private static final List<File> FILES = new ArrayList<>();
    private static File dir;

    /** Installs the media store, with the given pictures in its gallery, and the camera app. */
    public static void install(byte[]... pictures) throws IOException {
        Context app = ApplicationProvider.getApplicationContext();
        dir = app.getExternalFilesDir("DCIM");
        FILES.clear();
        for (byte[] picture : pictures) {
            FILES.add(new File(dir, "IMG_" + FILES.size() + ".png"));
            Files.write(FILES.get(FILES.size() - 1).toPath(), picture);
        }
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        opened();
    }

    /** A PNG of the given size, of noise (the library leaves out pictures under 1 KB). */
    public static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** In the library's album that `app` opened, the user ticks the gallery's first picture and taps 完成. */
    public static void pickFirstPicture(Activity app) throws Exception {
        ShadowActivity.IntentForResult open = started(app, PictureSelectorSupporterActivity.class.getName());
        Activity album = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, open.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler);
        await(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.btnCheck).performClick();
        album.findViewById(R.id.ps_complete_select).performClick();
        answer(app, open, album);
    }

    /** The library's camera screen that `app` opened starts the camera app, which saves `photo` where it was asked. */
    public static void takePhoto(Activity app, byte[] photo) throws Exception {
        ShadowActivity.IntentForResult open = started(app, PictureSelectorTransparentActivity.class.getName());
        Activity screen = Robolectric.buildActivity(PictureSelectorTransparentActivity.class, open.intent).setup().get();
        Intent capture = started(screen, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(FILES.get((int) ContentUris.parseId(output) - 1).toPath(), photo);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        answer(app, open, screen);
    }

    /** The library's screen, once done, answers `app`. */
    private static void answer(Activity app, ShadowActivity.IntentForResult open, Activity library) throws InterruptedException {
        await(library::isFinishing);
        shadowOf(app).receiveResult(open.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        opened();
    }

    /** The library ignores an opening within 600 ms (of its clock, which is the test's) of the last one: that is long ago. */
    private static void opened() {
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -60_000L);
    }

    /** The next intent started (for a result) whose component class or action is `name`; others started meanwhile are passed over. */
    static ShadowActivity.IntentForResult started(Activity by, String name) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = {null};
        await(() -> {
            for (ShadowActivity.IntentForResult i; found[0] == null && (i = shadowOf(by).getNextStartedActivityForResult()) != null; ) {
                if (name.equals(i.intent.getAction()) || i.intent.getComponent() != null && name.equals(i.intent.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return query(uri, projection, (Bundle) null, null);
    }

    /** The pictures from the page's offset on (or the one the Uri names), with whichever columns are asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        String limit = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = limit == null ? 0 : Integer.parseInt(limit.replaceAll(".* offset ", "")); i < FILES.size(); i++) {
            if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != i + 1) continue;
            File file = FILES.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case "_id": case "bucket_id": row[c] = i + 1; break;
                    case "_data": row[c] = file.getAbsolutePath(); break;
                    case "mime_type": row[c] = "image/png"; break;
                    case "_display_name": case "bucket_display_name": row[c] = file.getName(); break;
                    case "_size": row[c] = file.length(); break;
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** A new picture (the camera's), in a file of its own. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        FILES.add(new File(dir, "IMG_" + FILES.size() + ".png"));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(FILES.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
