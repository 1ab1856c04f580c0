/*
 * Finds document files for a picker and hands them to a listener. loadDocuments runs
 * queryDocuments on an IO thread and delivers the list on the main thread. queryDocuments asks the
 * media store for files whose MIME type matches a fixed set of office, PDF and presentation types,
 * then adds files found directly in two fixed download directories, which are classified by
 * extension. A single instance and a static disposable container are shared by every load; release
 * disposes pending loads and getInstance recreates the container afterwards.
 */
package app.filepicker;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.seltarel.oa.R;
import com.seltarel.oa.common.HaoYaoApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import filesize.FileSizeUtils;
import io.reactivex.schedulers.Schedulers;
import app.util.CommonUtils;
import app.util.LogUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import model.FileIcon;
import model.FileItem;

public class DocumentScanner {

    /**
     * Holds the observer of each load still in flight; created lazily in getInstance and set to
     * null by release.
     */
    private static CompositeDisposable mCompositeDisposable;
    private static DocumentScanner instance;

    /**
     * Also recreates the disposable container when release has cleared it, so loads work again
     * after a getInstance call.
     */
    public static DocumentScanner getInstance() {
        if (null == instance) {
            instance = new DocumentScanner();
        }
        if (null == mCompositeDisposable) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return instance;
    }


    /**
     * Columns read by parseCursor; each is looked up by name with getColumnIndexOrThrow, so
     * dropping one here makes parsing throw.
     */
    private final String[] DOC_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.TITLE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};

    /**
     * Observable.create routes an exception thrown here to onError, which reports onScanFailed to
     * the listener.
     */
    private void emitDocuments(ObservableEmitter<List<FileItem>> emitter) throws Exception {
        emitter.onNext(queryDocuments());
        emitter.onComplete();
    }

    /**
     * The observer is added to the shared container so release can dispose it; its terminal
     * callbacks remove it again.
     */
    public void loadDocuments(ScanListener listener) {
        Observable<List<FileItem>> observable = Observable.create(this::emitDocuments);
        DisposableObserver<List<FileItem>> subscriber = createObserver(listener);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        mCompositeDisposable.add(subscriber);
    }

    public final DisposableObserver<List<FileItem>> createObserver(ScanListener listener) {
        return new DisposableObserver<List<FileItem>>() {
            @Override
            public void onError(@NonNull Throwable t) {
                if (null != listener) {
                    listener.onScanFailed();
                }
                // Both terminal callbacks remove only this observer from the static container
                // shared by every load.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.remove(this);
                }
            }

            @Override
            public void onNext(@NonNull List<FileItem> documents) {
                // A null listener is allowed, and a null list is not forwarded.
                if (null != listener && documents != null) {
                    listener.onScanned(documents);
                }
            }

            @Override
            public void onComplete() {
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.remove(this);
                }
            }
        };
    }


    /**
     * clear disposes every pending load, dispose marks the container unusable, and the null lets
     * getInstance build a fresh one.
     */
    public void release() {
        if (mCompositeDisposable == null) {
            return;
        }
        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
        LogUtils.log("ObservableQueryData 回收");
    }


    /**
     * When used through loadDocuments, both callbacks arrive on the main thread.
     */
    public interface ScanListener {
        void onScanned(List<FileItem> documents);

        void onScanFailed();
    }


    /**
     * The selection arguments are MIME types looked up from file extensions by MimeTypeMap.
     */
    public final List<FileItem> queryDocuments() {
        List<FileItem> result = new ArrayList<>();
        String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("potx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppsx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"), MimeTypeMap.getSingleton().getMimeTypeFromExtension("xltx")};
        // Rows whose MIME type equals any argument are returned, newest added first.
        Cursor cursor = HaoYaoApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri("external"), DOC_PROJECTION, MediaStore.Files.FileColumns.MIME_TYPE + "= ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ", selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // A null cursor leaves the result as an empty list, so the extra directory files can still
        // be added.
        if (cursor != null) {
            result = parseCursor(cursor);
            cursor.close();
        }

        List<FileItem> documents = scanChatDownloads();
        if (documents != null && documents.size() > 0) {
            result.addAll(documents);
            // Only when extra files were found is the merged list re-sorted by modified time;
            // otherwise the date-added order from the query is kept.
            Collections.sort(result, new ModifiedTimeComparator());
        }

        return result;
    }

    public final List<FileItem> parseCursor(Cursor cursor) {
        List<FileItem> result = new ArrayList<>();
        // Rows are skipped when their path is null, when getFileIcon gives no icon for the path,
        // or when the path is a directory.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            // An empty display name falls back to the title column.
            if (TextUtils.isEmpty(display_name)) {
                display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
            }
            if (path != null) {
                FileIcon icon = FileSizeUtils.getFileIcon(FileSelection.getInstance().getFileTypes(), path);
                if (icon != null) {
                    File temp = new File(path);
                    if (!temp.isDirectory()) {
                        FileItem item = new FileItem(id, display_name, path);
                        item.setIcon(icon);
                        String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                        // A null or empty MIME type is stored as an empty string.
                        if (type != null && !TextUtils.isEmpty(type)) {
                            item.setMimeType(type);
                        } else {
                            item.setMimeType("");
                        }
                        // The size is stored as the text read from the column.
                        item.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                        // Rows with an empty modified time get no time and sort after items
                        // that have one.
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)))) {
                            // The column holds seconds; the formatter takes milliseconds.
                            item.setModifiedTime(CommonUtils.formatDateTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED))) * 1000));
                        }

                        // Marks the item selected when the current selection already contains an
                        // equal item.
                        if (FileSelection.getInstance().files.contains(item)) {
                            item.setSelected(true);
                        }
                        // Drops a row equal to one already collected, keeping the first.
                        if (!result.contains(item)) {
                            result.add(item);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists two fixed absolute directories under primary external storage; listFiles gives null
     * when a directory is missing or unreadable, and that directory is then skipped. Only direct
     * children are scanned, and files from the first directory precede those from the second.
     */
    public final List<FileItem> scanChatDownloads() {
        List<FileItem> result = new ArrayList<>();
        File weChatFiles = new File("/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download");
        File qqFiles = new File("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        File[] wechat = weChatFiles.listFiles();
        File[] qq = qqFiles.listFiles();
        if (wechat != null && wechat.length > 0) {
            //微信下载文件目录
            List<FileItem> documents = scanFiles(wechat, "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download");
            result.addAll(documents);
        }

        if (qq != null && qq.length > 0) {
            //qq下载文件目录
            List<FileItem> documents = scanFiles(qq, "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
            result.addAll(documents);
        }

        return result;
    }

    /**
     * Every non-directory entry becomes an item; the extension only picks the icon, with a generic
     * icon for any other name. path must be the directory the files were listed from, since
     * buildItem rebuilds each full path from it. Any exception ends the loop and returns the items
     * built so far.
     */
    public List<FileItem> scanFiles(File[] list, String path) {
        List<FileItem> items = new ArrayList<>();
        try {
            for (File f : list) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    // Trimming and lower-casing make the suffix test case-insensitive: "Report.PDF
                    // " becomes "report.pdf" and gets the PDF icon.
                    String red = name.trim().toLowerCase();
                    if (red.endsWith(".pdf")) {
                        items.add(buildItem(name, path, R.mipmap.file_picker_pdf));
                    } else if (red.endsWith(".txt")) {
                        items.add(buildItem(name, path, R.mipmap.file_picker_txt));
                    } else if (red.endsWith(".docx") || red.endsWith(".doc")) {
                        items.add(buildItem(name, path, R.mipmap.file_picker_word));
                    } else if (red.endsWith(".ppt") || red.endsWith(".pptx")) {
                        items.add(buildItem(name, path, R.mipmap.file_picker_ppt));
                    } else if (red.endsWith(".xls") || red.endsWith(".xlsx")) {
                        items.add(buildItem(name, path, R.mipmap.file_picker_excle));
                    } else {
                        items.add(buildItem(name, path, R.mipmap.file_unkonwn));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Same classification for one file: returns a list with one item, or an empty list for a
     * directory or on an exception.
     */
    public List<FileItem> scanFile(File f, String path) {
        List<FileItem> items = new ArrayList<>();
        try {
            if (!f.isDirectory()) {
                String name = f.getName();
                String red = name.trim().toLowerCase();
                if (red.endsWith(".pdf")) {
                    items.add(buildItem(name, path, R.mipmap.file_picker_pdf));
                } else if (red.endsWith(".txt")) {
                    items.add(buildItem(name, path, R.mipmap.file_picker_txt));
                } else if (red.endsWith(".docx") || red.endsWith(".doc")) {
                    items.add(buildItem(name, path, R.mipmap.file_picker_word));
                } else if (red.endsWith(".ppt") || red.endsWith(".pptx")) {
                    items.add(buildItem(name, path, R.mipmap.file_picker_ppt));
                } else if (red.endsWith(".xls") || red.endsWith(".xlsx")) {
                    items.add(buildItem(name, path, R.mipmap.file_picker_excle));
                } else {
                    items.add(buildItem(name, path, R.mipmap.file_unkonwn));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * The full path is dirpath joined with name.
     */
    public final FileItem buildItem(String name, String dirpath, int iconRes) {
        FileItem item = new FileItem(name, new File(dirpath, name).getAbsolutePath());

        // lastModified is in milliseconds and is 0 for a missing file, which then gets the
        // formatted time for 0.
        item.setModifiedTime(CommonUtils.formatDateTime((new File(dirpath, name).lastModified())));
        // The size is the byte length as a decimal string, "0" for a missing file.
        item.setSize("" + new File(dirpath, name).length());
        item.setIcon(new FileIcon(name, iconRes));
        return item;
    }

    // Newest first; items without a time sort last.
    public static class ModifiedTimeComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            // A null item compares equal to anything.
            if (item1 == null || item2 == null) {
                return 0;
            }
            boolean empty1 = TextUtils.isEmpty(item1.getModifiedTime());
            boolean empty2 = TextUtils.isEmpty(item2.getModifiedTime());
            // Boolean.compare(false, true) is -1, so an item with a time goes before one without;
            // two items without a time compare equal.
            if (empty1 || empty2) {
                return Boolean.compare(empty1, empty2);
            }

            Long lhs = CommonUtils.parseDateTime(item1.getModifiedTime());
            Long rhs = CommonUtils.parseDateTime(item2.getModifiedTime());
            // Arguments are reversed for descending order: times 200 and 100 give
            // Long.compare(100, 200) = -1, so the newer item1 comes first.
            return Long.compare(rhs, lhs);
        }
    }
}
