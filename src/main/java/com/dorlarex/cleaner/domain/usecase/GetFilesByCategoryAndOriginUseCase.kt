/*
 * Fetches the files that match both a category and an origin by handing the query to the
 * repository, with no filtering of its own.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin

class GetFilesByCategoryAndOriginUseCase(
    private val repository: FileRepository,
) {
    suspend operator fun invoke(category: FileCategory, origin: FileOrigin): List<AppFile> {
        return repository.getFilesByCategoryAndOrigin(category, origin)
    }
}
