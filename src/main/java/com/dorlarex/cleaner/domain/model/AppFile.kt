/*
 * Holds one file's URI, size, MIME type, category and origin, with a selection flag that defaults
 * to false.
 */
package com.dorlarex.cleaner.domain.model

import android.net.Uri

data class AppFile(
    val id: Long,
    val uri: Uri,
    val name: String,
    val sizeBytes: Long,
    val mimeType: String?,
    val lastModified: Long,
    val category: FileCategory,
    val origin: FileOrigin,
    val relativePath: String?,
    val isSelected: Boolean = false,
)
