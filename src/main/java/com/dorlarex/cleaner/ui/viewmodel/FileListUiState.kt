package com.dorlarex.cleaner.ui.viewmodel

import android.content.IntentSender
import com.dorlarex.cleaner.domain.model.AppFile

/**
 * pendingDeleteFiles and intentSender are set while the system's delete confirmation is open.
 */
data class FileListUiState(
    val files: List<AppFile> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val selectedIds: Set<Long> = emptySet(),
    val snackbarMessage: String? = null,
    val pendingDeleteFiles: List<AppFile> = emptyList(),
    val intentSender: IntentSender? = null,
) {
    val selectedFiles: List<AppFile> get() = files.filter { it.id in selectedIds }
}
