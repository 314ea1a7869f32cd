/*
 * Loads media entries from MediaStore through MediaStoreDataSource, narrows them by category,
 * origin, age or size, and deletes or renames them through the ContentResolver. Queries and writes
 * run on Dispatchers.IO, and each filter method calls getFilesByCategory or getAllFiles again, so
 * every call re-reads the store. Deletion yields a DeleteResult: Success with the deleted URIs, or
 * NeedsPermission with an IntentSender that the caller must launch to get user consent.
 */
package com.dorlarex.cleaner.data

import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin
import com.dorlarex.cleaner.utils.olderThanDaysThreshold
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileRepository(context: Context) {
    private val mediaStore = MediaStoreDataSource(context)
    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * Results are joined in a fixed order (images, videos, audio, downloads, documents), and no
     * query exists for OTHER.
     */
    suspend fun getAllFiles(): List<AppFile> = withContext(Dispatchers.IO) {
        mediaStore.queryImages() +
                mediaStore.queryVideos() +
                mediaStore.queryAudios() +
                mediaStore.queryDownloads() +
                mediaStore.queryDocuments()
    }

    suspend fun getFilesByCategory(category: FileCategory): List<AppFile> = withContext(Dispatchers.IO) {
        when (category) {
            FileCategory.IMAGE -> mediaStore.queryImages()
            FileCategory.VIDEO -> mediaStore.queryVideos()
            FileCategory.AUDIO -> mediaStore.queryAudios()
            FileCategory.DOCUMENT -> mediaStore.queryDocuments()
            FileCategory.DOWNLOAD -> mediaStore.queryDownloads()
            // OTHER has no MediaStore query behind it, so it always yields an empty list.
            FileCategory.OTHER -> emptyList()
        }
    }

    suspend fun getFilesByCategoryAndOrigin(category: FileCategory, origin: FileOrigin?): List<AppFile> {
        val categoryFiles = getFilesByCategory(category)
        // A null origin matches only files whose origin is null, whereas in getOldFiles a null
        // origin means any origin.
        return categoryFiles.filter { it.origin == origin }
    }

    suspend fun getOldFiles(category: FileCategory, origin: FileOrigin?, olderThanDays: Int): List<AppFile> {
        val threshold = olderThanDaysThreshold(olderThanDays)
        // Only files strictly older than the threshold are kept.
        return getFilesByCategory(category).filter { file ->
            file.lastModified < threshold && (origin == null || file.origin == origin)
        }
    }

    /**
     * The default is 50 × 1024 × 1024 = 52,428,800 bytes; a file of exactly that size is included,
     * and the largest files come first.
     */
    suspend fun getLargeFiles(minSizeBytes: Long = 50L * 1024 * 1024): List<AppFile> {
        return getAllFiles()
            .filter { it.sizeBytes >= minSizeBytes }
            .sortedByDescending { it.sizeBytes }
    }

    suspend fun deleteFiles(files: List<AppFile>): DeleteResult = withContext(Dispatchers.IO) {
        if (files.isEmpty()) return@withContext DeleteResult.Success(emptyList())

        // From Android R onward nothing is deleted here: one system request covers every URI, and
        // the files go only after the user confirms it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uris = files.map { it.uri }
            val pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris)
            DeleteResult.NeedsPermission(pendingIntent.intentSender, files)
        } else {
            val deleted = mutableListOf<Uri>()
            var sender: IntentSender? = null
            
            for (file in files) {
                try {
                    val rows = contentResolver.delete(file.uri, null, null)
                    if (rows > 0) deleted.add(file.uri)
                } catch (e: SecurityException) {
                    // Only the first recoverable exception's sender is kept, and any other
                    // SecurityException is ignored, leaving that file in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException && sender == null) {
                        sender = e.userAction.actionIntent.intentSender
                    }
                }
            }
            
            if (sender != null) {
                // The full input list is returned, including files that this loop already deleted.
                DeleteResult.NeedsPermission(sender, files)
            } else {
                DeleteResult.Success(deleted)
            }
        }
    }

    /**
     * Returns true when at least one row was updated; any exception yields false.
     */
    suspend fun renameFile(file: AppFile, newName: String): Boolean = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, newName)
        }
        try {
            val rows = contentResolver.update(file.uri, values, null, null)
            rows > 0
        } catch (e: Exception) {
            false
        }
    }
}
