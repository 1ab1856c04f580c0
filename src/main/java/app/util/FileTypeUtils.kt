/*
 * Chooses icon resources from a file name or type string using fixed extension lists, and launches
 * PictureSelector screens for picking images, audio or a camera photo, and for previewing images.
 * Each launched picker installs a sandbox-file engine that routes through one of the private
 * deliverPicked helpers. Every picker reports back under request code 188. Icon lookups try their
 * groups in a fixed order and keep a default icon when nothing matches. Public aliases forward to
 * the same pickers and lookups.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import model.FileItem
import com.seltarel.oa.R
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.http.glide.GlideEngine
import java.util.Locale

class FileTypeUtils {
    companion object{
        /**
         * Extensions are stored without a dot, in lowercase and all-uppercase forms. The name
         * lookup prepends the dot, while the type lookup compares the whole type string exactly.
         */
        private var pdfs =
            arrayOf("pdf", "PDF")
        private var docs =
            arrayOf("doc", "docx", "dot", "dotx", "DOC", "DOCX", "DOT", "DOTX")
        private var ppts =
            arrayOf("ppt", "pptx", "PPT", "PPTX")
        private var xlss =
            arrayOf("xls", "xlt", "xlsx", "xltx", "XLS", "XLT", "XLSX", "XLTX")
        private var txts = arrayOf("txt", "TXT", "text", "TEXT")
        private var imgs =
            arrayOf("png", "jpg", "jpeg", "gif", "PNG", "JPG", "JPEG", "GIF","HEIC","heic")


        /**
         * Passes the path returned by copyPathToSandbox back to the library, keyed by requestKey.
         * With a null listener, the safe call skips the whole call, including the copy.
         */
        private fun deliverPickedFile(
            context: Context?,
            requestKey: String?,
            resultKey: String?,
            listener: OnKeyValueResultCallbackListener?
        ) {
            listener?.onCallback(
                requestKey,
                SandboxTransformUtils.copyPathToSandbox(context, requestKey, resultKey)
            )
        }


        /**
         * Same body as deliverPickedFile; used by openTextPicker.
         */
        private fun deliverPickedImage(
            context: Context?,
            requestKey: String?,
            resultKey: String?,
            listener: OnKeyValueResultCallbackListener?
        ) {
            listener?.onCallback(
                requestKey,
                SandboxTransformUtils.copyPathToSandbox(context, requestKey, resultKey)
            )
        }

        /**
         * Same body again; shared by openMediaPicker and openCamera.
         */
        private fun deliverPickedMedia(
            context: Context?,
            requestKey: String?,
            resultKey: String?,
            listener: OnKeyValueResultCallbackListener?
        ) {
            listener?.onCallback(
                requestKey,
                SandboxTransformUtils.copyPathToSandbox(context, requestKey, resultKey)
            )
        }


        /**
         * Same body again; used by openAudioPicker.
         */
        private fun deliverPickedDocument(
            context: Context?,
            requestKey: String?,
            resultKey: String?,
            listener: OnKeyValueResultCallbackListener?
        ) {
            listener?.onCallback(
                requestKey,
                SandboxTransformUtils.copyPathToSandbox(context, requestKey, resultKey)
            )
        }

        /**
         * Picks an icon for a FileItem from its trimmed, lowercased name, trying PDF, then text,
         * then image extensions. For example, "Scan.PDF " becomes "scan.pdf", which ends with
         * ".pdf" and gets the PDF icon. The text icon is also the default, so "report.docx" keeps
         * it.
         */
        @SuppressLint("DefaultLocale")
        fun getFileIconResByName(item: FileItem): Int {
            var hasSelect = false
            var resId = R.mipmap.file_picker_show_txt
            for (index in pdfs.indices) {
                if (item.name.trim()
                        .lowercase(Locale.ROOT)
                        .endsWith("." + pdfs[index])) {
                        hasSelect = true
                    resId = R.mipmap.file_picker_show_pdf
                }
            }
            if (!hasSelect) {
                for (index in txts.indices) {
                    if (item.name.trim()
                            .lowercase(Locale.ROOT)
                            .endsWith("." + txts[index])) {
                            hasSelect = true
                        resId = R.mipmap.file_picker_show_txt
                    }
                }
            }
            // The image group comes last, so it does not need to set hasSelect.
            if (!hasSelect) {
                for (index in imgs.indices) {
                    if (item.name.trim()
                            .lowercase(Locale.ROOT)
                            .endsWith("." + imgs[index])) {
                        resId = R.mipmap.file_picker_show_jpg
                    }
                }
            }
            return resId
        }
        /**
         * Compares fileType case-sensitively and without a dot, trying PDF, Word, PowerPoint,
         * Excel, text, then image groups. For example, "docx" and "DOCX" give file_picker_word,
         * while "Docx" or ".docx" keep file_unkonwn.
         */
        fun getFileIconResByType(item: ImageOrFileList): Int {
            var hasSelect = false
            var resId = R.mipmap.file_unkonwn
            for (index in pdfs.indices) {
                if (item.fileType == pdfs[index]) {
                    hasSelect = true
                    resId = R.mipmap.file_picker_pdf
                }
            }
            if (!hasSelect) {
                for (index in docs.indices) {
                    if (item.fileType == docs[index]) {
                        hasSelect = true
                        resId = R.mipmap.file_picker_word
                    }
                }
            }
            if (!hasSelect) {
                for (index in ppts.indices) {
                    if (item.fileType == ppts[index]) {
                        hasSelect = true
                        resId = R.mipmap.file_picker_ppt
                    }
                }
            }
            if (!hasSelect) {
                for (index in xlss.indices) {
                    if (item.fileType == xlss[index]) {
                        hasSelect = true
                        resId = R.mipmap.file_picker_excle
                    }
                }
            }
            if (!hasSelect) {
                for (index in txts.indices) {
                    if (item.fileType == txts[index]) {
                        hasSelect = true
                        resId = R.mipmap.file_picker_txt
                    }
                }
            }
            if (!hasSelect) {
                for (index in imgs.indices) {
                    if (item.fileType == imgs[index]) {
                        resId = R.mipmap.file_picker_show_jpg
                    }
                }
            }
            return resId
        }

        /**
         * True only when fileType exactly equals one listed image extension. For example, "HEIC"
         * and "jpg" give true, while "Jpg" gives false.
         */
        fun isImageFile(item: ImageOrFileList):Boolean{
            var hasSelect = false
            for (index in imgs.indices) {
                if (item.fileType == imgs[index]) {
                    hasSelect = true
                }
            }
            return hasSelect
        }

        /**
         * Opens the in-app gallery restricted to images, with no camera tile, selection mode 1 and
         * the Glide engine. The pick is copied through deliverPickedFile and returned to the
         * activity under 188.
         */
        fun openDocumentPicker(activity: Activity) {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(false)
                .setSandboxFileEngine { context, requestKey, resultKey, listener ->
                    deliverPickedFile(context, requestKey, resultKey, listener)
                }
                .setSelectionMode(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(188)
        }



        /**
         * Preview listener that returns false from the long-press hook and ignores delete events.
         */
        class NoOpPickerCallback : OnExternalPreviewEventListener {
            override fun onLongPressDownload(context: Context?, item: LocalMedia?): Boolean = false
            override fun onPreviewDelete(count: Int) {}
        }

        /**
         * Uses the system gallery instead of the in-app one. The image is copied through
         * deliverPickedImage and delivered under 188 via forSystemResultActivity.
         */
        fun openTextPicker(activity: Activity) {
            PictureSelector.create(activity)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSandboxFileEngine { context, requestKey, resultKey, listener ->
                    deliverPickedImage(context, requestKey, resultKey, listener)
                }
                .forSystemResultActivity(188)
        }

        /**
         * Starts the preview at position currentSize with the delete option shown and a
         * NoOpPickerCallback listener. localMediaList must really be an ArrayList, or the cast
         * throws ClassCastException.
         */
        fun openImageGallery(
            activity: Activity,
            currentSize: Int,
            localMediaList: List<LocalMedia?>
        ) {
            PictureSelector.create(activity)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setExternalPreviewEventListener(NoOpPickerCallback())
                .startActivityPreview(currentSize, true, localMediaList as ArrayList<LocalMedia>)
        }

        /**
         * Multi-select of up to havSize images in a 4-column grid, with list pre-selected, no
         * camera tile and the Glide engine. Copies go through deliverPickedMedia, and results
         * return under 188.
         */
        fun openMediaPicker(activity: Activity, havSize: Int, list: List<LocalMedia>?) {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(havSize)
                .setSelectedData(list)
                .setImageSpanCount(4)
                .isDisplayCamera(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSandboxFileEngine { context, requestKey, resultKey, listener ->
                    deliverPickedMedia(context, requestKey, resultKey, listener)
                }
                .forResult(188)
        }

        // The same pickers under the names the screens call.
        fun openPicker(activity: Activity, havSize: Int, list: List<LocalMedia>?) = openMediaPicker(activity, havSize, list)

        fun pickImages(activity: Activity, havSize: Int, list: List<LocalMedia>?) = openMediaPicker(activity, havSize, list)

        /**
         * Forwards to openDocumentPicker, so it likewise shows only images and returns under 188.
         */
        fun openGallery(activity: Activity) = openDocumentPicker(activity)

        fun previewImages(activity: Activity, currentSize: Int, list: List<LocalMedia?>) = openImageGallery(activity, currentSize, list)

        fun showImages(activity: Activity, currentSize: Int, list: List<LocalMedia?>) = openImageGallery(activity, currentSize, list)

        /**
         * Forwards to the name-based lookup, not the type-based getFileIconResByType.
         */
        fun getIconRes(item: FileItem): Int = getFileIconResByName(item)

        /**
         * Takes a photo with the camera; the result comes back under request code 188 too, with a
         * sandbox copy of the photo like the pickers' (its path is a content Uri from Android 10 on).
         */
        fun openCamera(activity: Activity) {
            // No image engine is set on this route. Sandbox copying reuses deliverPickedMedia, the
            // helper openMediaPicker also uses.
            PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setSandboxFileEngine { context, requestKey, resultKey, listener ->
                    deliverPickedMedia(context, requestKey, resultKey, listener)
                }
                .forResultActivity(188)
        }

        /**
         * Opens the system picker filtered to audio. The chosen file is copied through
         * deliverPickedDocument and returned under 188 via forSystemResultActivity.
         */
        fun openAudioPicker(activity: Activity) {
            PictureSelector.create(activity)
                .openSystemGallery(SelectMimeType.ofAudio())
                .setSandboxFileEngine { context, requestKey, resultKey, listener ->
                    deliverPickedDocument(
                        context,
                        requestKey,
                        resultKey,
                        listener
                    )
                }
                .forSystemResultActivity(188)
        }

    }
}
