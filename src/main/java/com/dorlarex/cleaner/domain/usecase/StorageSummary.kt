/*
 * File count and total byte size built by CalculateStorageUseCase.
 */
package com.dorlarex.cleaner.domain.usecase

data class StorageSummary(val totalFiles: Int, val totalBytes: Long)
