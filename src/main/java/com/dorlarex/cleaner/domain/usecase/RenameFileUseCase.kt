/*
 * Renames a file but keeps its extension: the base name is checked, the full name is built, and
 * the repository's boolean becomes a RenameResult.
 */
package com.dorlarex.cleaner.domain.usecase

import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile

class RenameFileUseCase(
    private val repository: FileRepository,
) {
    suspend operator fun invoke(file: AppFile, newBaseName: String): RenameResult {
        if (newBaseName.isBlank()) return RenameResult.Error("Nome não pode ser vazio")

        // Rejects backslash, slash, colon, asterisk, question mark, double quote, angle brackets
        // and pipe.
        val invalidChars = Regex("[\\\\/:*?\"<>|]")
        if (invalidChars.containsMatchIn(newBaseName)) {
            return RenameResult.Error("Nome contém caracteres inválidos")
        }

        // Text after the last dot, so "photo.jpg" renamed to "trip" becomes "trip.jpg", while
        // "README" stays without an extension.
        val ext = file.name.substringAfterLast('.', missingDelimiterValue = "")
        val newName = if (ext.isNotEmpty()) "$newBaseName.$ext" else newBaseName
        val success = repository.renameFile(file, newName)

        return if (success) RenameResult.Success(newName) else RenameResult.Error("Não foi possível renomear o arquivo")
    }
}
