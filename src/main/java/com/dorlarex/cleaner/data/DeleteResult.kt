package com.dorlarex.cleaner.data

import android.content.IntentSender
import android.net.Uri
import com.dorlarex.cleaner.domain.model.AppFile

/**
 * NeedsPermission carries the sender of the system's confirmation and every file it covers.
 */
sealed class DeleteResult {
    data class Success(val deletedUris: List<Uri>) : DeleteResult()
    data class NeedsPermission(val intentSender: IntentSender, val files: List<AppFile>) : DeleteResult()
}
