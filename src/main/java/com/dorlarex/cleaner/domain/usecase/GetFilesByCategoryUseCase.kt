/*
 * Returns the repository's files for one category, with no extra filtering or sorting in this
 * layer.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.FileCategory

class GetFilesByCategoryUseCase(
    private val repository: FileRepository,
) {
    suspend operator fun invoke(category: FileCategory): List<AppFile> {
        return repository.getFilesByCategory(category)
    }
}
