/*
 * Lists old files for a cleanup rule: the repository selects by category, origin and age, then an
 * optional minimum size is applied here.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.CleanupRule

class GetOldFilesUseCase(
    private val repository: FileRepository,
) {
    suspend operator fun invoke(rule: CleanupRule, customDays: Int? = null): List<AppFile> {
        // A non-null customDays overrides the rule's age, so 7 is used even when the rule says 30.
        val days = customDays ?: rule.olderThanDays
        val base = repository.getOldFiles(rule.category, rule.origin, days)
        // With no minSizeBytes every file passes; with 1024, a 1023-byte file is dropped and a
        // 1024-byte one kept.
        return rule.minSizeBytes?.let { min -> base.filter { it.sizeBytes >= min } } ?: base
    }
}
