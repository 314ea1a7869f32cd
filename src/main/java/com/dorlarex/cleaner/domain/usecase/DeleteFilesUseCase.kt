/*
 * Hands the given files to the repository for deletion and returns its result unchanged.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.DeleteResult
import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile

class DeleteFilesUseCase(
    private val repository: FileRepository,
) {
    suspend operator fun invoke(files: List<AppFile>): DeleteResult {
        return repository.deleteFiles(files)
    }
}
