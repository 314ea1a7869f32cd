/*
 * Holds the home screen's analysis state: a busy flag, a file count and bytes.
 */
package com.dorlarex.cleaner.ui.viewmodel

data class HomeUiState(
    val isAnalyzing: Boolean = false,
    val analyzedFiles: Int = 0,
    val analyzedBytes: Long = 0,
)
