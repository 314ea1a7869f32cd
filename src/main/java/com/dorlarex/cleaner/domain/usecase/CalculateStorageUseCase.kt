/*
 * Totals the file count and summed byte size, either for a list the caller passes in or for
 * everything the repository returns.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile

class CalculateStorageUseCase(
    private val repository: FileRepository,
) {
    /**
     * Works only on the given list and never touches the repository; an empty list gives 0 files
     * and 0 bytes.
     */
    operator fun invoke(files: List<AppFile>): StorageSummary {
        return StorageSummary(
            totalFiles = files.size,
            totalBytes = files.sumOf { it.sizeBytes }
        )
    }

    suspend fun totalAnalyzed(): StorageSummary {
        val all = repository.getAllFiles()
        return StorageSummary(totalFiles = all.size, totalBytes = all.sumOf { it.sizeBytes })
    }
}
