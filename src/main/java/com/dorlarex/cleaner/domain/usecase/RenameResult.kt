/*
 * Outcome of a rename: the final name, or a message for the user.
 */
package com.dorlarex.cleaner.domain.usecase

sealed class RenameResult {
    data class Success(val newName: String) : RenameResult()
    data class Error(val message: String) : RenameResult()
}
