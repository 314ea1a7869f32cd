/*
 * Turns MediaStore rows into AppFile lists, one public query per collection, each going through
 * the private query. That method reads six columns sorted by DATE_MODIFIED descending and builds
 * each file's content URI from its _ID and the collection. queryDocuments is the only caller with
 * a selection, one "?" per entry of DOCUMENT_MIME_TYPES, bound to those types. Origins come from
 * originOf matching RELATIVE_PATH. A null cursor gives an empty list, and exceptions from the
 * resolver are not caught here.
 */
package com.dorlarex.cleaner.data

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin

/**
 * Reads MediaStore's collections through the context's ContentResolver, newest first.
 */
class MediaStoreDataSource(context: Context) {
    private val contentResolver = context.contentResolver

    fun queryImages(): List<AppFile> = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileCategory.IMAGE)

    fun queryVideos(): List<AppFile> = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileCategory.VIDEO)

    fun queryAudios(): List<AppFile> = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FileCategory.AUDIO)

    fun queryDownloads(): List<AppFile> = query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, FileCategory.DOWNLOAD)

    /** PDFs, spreadsheets, texts and ZIP files from the files collection. */
    fun queryDocuments(): List<AppFile> = query(
        MediaStore.Files.getContentUri("external"),
        FileCategory.DOCUMENT,
        "${MediaStore.MediaColumns.MIME_TYPE} IN (${DOCUMENT_MIME_TYPES.joinToString { "?" }})",
        DOCUMENT_MIME_TYPES,
    )

    private fun query(
        collection: Uri,
        category: FileCategory,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
    ): List<AppFile> {
        // The getLong/getString calls below read columns 0 to 5 in this order, so reordering or
        // inserting a column means changing those indexes too.
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.RELATIVE_PATH,
        )
        val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
        // A null cursor from ContentResolver.query is treated as no files.
        val cursor = contentResolver.query(collection, projection, selection, selectionArgs, sortOrder)
            ?: return emptyList()
        // use closes the cursor even if mapping a row throws.
        return cursor.use { c ->
            val files = mutableListOf<AppFile>()
            while (c.moveToNext()) {
                val id = c.getLong(0)
                // RELATIVE_PATH may be null; it is stored as is, and originOf maps null to OTHER.
                val relativePath = c.getString(5)
                // A null DISPLAY_NAME becomes an empty name. DATE_MODIFIED is scaled to
                // milliseconds, so 1_600 becomes 1_600_000.
                files += AppFile(
                    id = id,
                    uri = ContentUris.withAppendedId(collection, id),
                    name = c.getString(1) ?: "",
                    sizeBytes = c.getLong(2),
                    mimeType = c.getString(3),
                    // MediaStore gives seconds.
                    lastModified = c.getLong(4) * 1000,
                    category = category,
                    origin = originOf(relativePath),
                    relativePath = relativePath,
                )
            }
            files
        }
    }

    private fun originOf(relativePath: String?): FileOrigin {
        val path = relativePath ?: return FileOrigin.OTHER
        // The first matching check wins. WhatsApp and Telegram match anywhere in the path, so
        // "Android/media/com.whatsapp/WhatsApp/Media/" is WHATSAPP, not SYSTEM. The rest must
        // match at the start, and "Download" has no slash, so "Downloads/" is DOWNLOAD too.
        return when {
            path.contains("WhatsApp", ignoreCase = true) -> FileOrigin.WHATSAPP
            path.contains("Telegram", ignoreCase = true) -> FileOrigin.TELEGRAM
            path.startsWith("DCIM/", ignoreCase = true) -> FileOrigin.CAMERA
            path.startsWith("Download", ignoreCase = true) -> FileOrigin.DOWNLOAD
            path.startsWith("Android/", ignoreCase = true) -> FileOrigin.SYSTEM
            else -> FileOrigin.OTHER
        }
    }

    private companion object {
        /**
         * Each entry becomes one bound selection argument, so adding a type here also adds its
         * placeholder.
         */
        val DOCUMENT_MIME_TYPES = arrayOf(
            "application/pdf",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/zip",
        )
    }
}
