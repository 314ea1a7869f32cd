/*
 * Backs the home summary and the file-list screens with two StateFlows that the UI collects, each
 * replaced by copy inside update. Every list loader first sets isLoading, clears errorMessage and
 * selectedIds, then writes either the files or the exception message. Selection is a set of file
 * ids kept beside the list. Deletion either prunes the list at once or parks the files plus an
 * IntentSender until the UI reports the system dialog's outcome. Work runs in viewModelScope, so
 * it is cancelled when the view model is cleared.
 */
package com.dorlarex.cleaner.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorlarex.cleaner.data.DeleteResult
import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.CleanupRule
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin
import com.dorlarex.cleaner.domain.usecase.CalculateStorageUseCase
import com.dorlarex.cleaner.domain.usecase.DeleteFilesUseCase
import com.dorlarex.cleaner.domain.usecase.GetFilesByCategoryUseCase
import com.dorlarex.cleaner.domain.usecase.GetOldFilesUseCase
import com.dorlarex.cleaner.domain.usecase.RenameFileUseCase
import com.dorlarex.cleaner.domain.usecase.RenameResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One repository instance is shared by every use case below, and several loaders also call it
     * directly without a use case.
     */
    private val repository = FileRepository(application)
    private val getByCategory = GetFilesByCategoryUseCase(repository)
    private val getOldFiles = GetOldFilesUseCase(repository)
    private val deleteFiles = DeleteFilesUseCase(repository)
    private val renameFile = RenameFileUseCase(repository)
    private val calcStorage = CalculateStorageUseCase(repository)

    /**
     * Only this class writes the mutable flow; the UI sees the read-only view, which replays the
     * latest state to each new collector.
     */
    private val _fileListState = MutableStateFlow(FileListUiState())
    val fileListState: StateFlow<FileListUiState> = _fileListState.asStateFlow()

    private val _homeState = MutableStateFlow(HomeUiState())
    val homeState: StateFlow<HomeUiState> = _homeState.asStateFlow()

    /**
     * On failure only isAnalyzing is reset, so the counts from an earlier successful run stay on
     * screen.
     */
    fun loadHomeSummary() {
        viewModelScope.launch {
            // isAnalyzing stays true until totalAnalyzed returns or fails.
            _homeState.update { it.copy(isAnalyzing = true) }
            runCatching { calcStorage.totalAnalyzed() }
                .onSuccess { summary ->
                    _homeState.update {
                        it.copy(
                            isAnalyzing = false,
                            analyzedFiles = summary.totalFiles,
                            analyzedBytes = summary.totalBytes
                        )
                    }
                }
                .onFailure { _homeState.update { it.copy(isAnalyzing = false) } }
        }
    }

    fun loadByCategory(category: FileCategory) {
        viewModelScope.launch {
            // Clearing selectedIds here stops ids picked on the previous list from carrying over,
            // while the old files stay visible until the new list arrives.
            _fileListState.update { it.copy(isLoading = true, errorMessage = null, selectedIds = emptySet()) }
            runCatching { getByCategory(category) }
                .onSuccess { files ->
                    _fileListState.update { it.copy(isLoading = false, files = files) }
                }
                .onFailure { e ->
                    _fileListState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * Same flow as loadByCategory, but the query goes straight to the repository with both
     * filters.
     */
    fun loadByCategoryAndOrigin(category: FileCategory, origin: FileOrigin) {
        viewModelScope.launch {
            _fileListState.update { it.copy(isLoading = true, errorMessage = null, selectedIds = emptySet()) }
            runCatching { repository.getFilesByCategoryAndOrigin(category, origin) }
                .onSuccess { files ->
                    _fileListState.update { it.copy(isLoading = false, files = files) }
                }
                .onFailure { e ->
                    _fileListState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun loadOldFiles(rule: CleanupRule, customDays: Int? = null) {
        viewModelScope.launch {
            _fileListState.update { it.copy(isLoading = true, errorMessage = null, selectedIds = emptySet()) }
            runCatching { getOldFiles(rule, customDays) }
                .onSuccess { files ->
                    _fileListState.update {
                        // This is the only loader that selects its results, so deleteSelected can
                        // act at once; files with ids 4, 7 and 9 give selectedIds {4, 7, 9}.
                        it.copy(
                            isLoading = false,
                            files = files,
                            selectedIds = files.map { f -> f.id }.toSet()  // já pré-seleciona
                        )
                    }
                }
                .onFailure { e ->
                    _fileListState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * The second argument is passed as null. With no argument, the age threshold is 30 days.
     */
    fun loadOldFilesByCategory(category: FileCategory, olderThanDays: Int = 30) {
        viewModelScope.launch {
            _fileListState.update { it.copy(isLoading = true, errorMessage = null, selectedIds = emptySet()) }
            runCatching { repository.getOldFiles(category, null, olderThanDays) }
                .onSuccess { files ->
                    _fileListState.update { it.copy(isLoading = false, files = files) }
                }
                .onFailure { e ->
                    _fileListState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * Unlike loadOldFiles, this leaves the result unselected.
     */
    fun loadLargeFiles() {
        viewModelScope.launch {
            _fileListState.update { it.copy(isLoading = true, errorMessage = null, selectedIds = emptySet()) }
            runCatching { repository.getLargeFiles() }
                .onSuccess { files ->
                    _fileListState.update { it.copy(isLoading = false, files = files) }
                }
                .onFailure { e ->
                    _fileListState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * update may rerun its lambda if the state changes concurrently, so a fresh set is built from
     * the current state on each run. Toggling 5 in {2, 5} gives {2}, and toggling 8 gives {2, 8}.
     */
    fun toggleSelection(fileId: Long) {
        _fileListState.update { state ->
            val newSelected = state.selectedIds.toMutableSet()
            if (newSelected.contains(fileId)) newSelected.remove(fileId)
            else newSelected.add(fileId)
            state.copy(selectedIds = newSelected)
        }
    }

    /**
     * The selection is replaced with the ids of the files now listed, not merged with the old set.
     */
    fun selectAll() {
        _fileListState.update { state ->
            state.copy(selectedIds = state.files.map { it.id }.toSet())
        }
    }

    fun clearSelection() {
        _fileListState.update { it.copy(selectedIds = emptySet()) }
    }

    /**
     * Ponto de entrada para deleção. Consome o resultado do use case:
     *  - Success → remove os arquivos apagados da lista local.
     *  - NeedsPermission → expõe o IntentSender na UI para o sistema mostrar o
     *    diálogo de confirmação.
     */
    fun deleteSelected() {
        // The selection is read once, before the coroutine starts, so with nothing selected the
        // method returns without touching isLoading.
        val toDelete = _fileListState.value.selectedFiles
        if (toDelete.isEmpty()) return

        viewModelScope.launch {
            _fileListState.update { it.copy(isLoading = true) }
            when (val result = deleteFiles(toDelete)) {
                is DeleteResult.Success -> {
                    // Rows are matched by uri, not id, and only URIs reported as deleted are
                    // removed. If 5 files were selected and 3 were deleted, 3 rows go and the
                    // message says 3, yet the whole selection is still cleared.
                    val deletedUriSet = result.deletedUris.toSet()
                    _fileListState.update { state ->
                        state.copy(
                            isLoading = false,
                            files = state.files.filter { it.uri !in deletedUriSet },
                            selectedIds = emptySet(),
                            snackbarMessage = "${result.deletedUris.size} arquivo(s) apagado(s)"
                        )
                    }
                }
                is DeleteResult.NeedsPermission -> {
                    // isLoading false enquanto o diálogo do sistema está na tela
                    _fileListState.update {
                        // selectedIds is left as it was, so cancelling the system dialog keeps the
                        // user's choice for a retry.
                        it.copy(
                            isLoading = false,
                            pendingDeleteFiles = result.files,
                            intentSender = result.intentSender
                        )
                    }
                }
            }
        }
    }

    /**
     * Chamado pela UI quando o usuário confirma o diálogo de deleção do sistema.
     * Remove os arquivos de [pendingDeleteFiles] da lista local e limpa o estado pendente.
     */
    fun onSystemDeleteConfirmed() {
        // The pending list is read before the update because the update empties it. The count
        // covers every pending file, since the system dialog acts on all of them.
        val files = _fileListState.value.pendingDeleteFiles
        val deletedUriSet = files.map { it.uri }.toSet()
        _fileListState.update { state ->
            state.copy(
                intentSender = null,
                pendingDeleteFiles = emptyList(),
                files = state.files.filter { it.uri !in deletedUriSet },
                selectedIds = emptySet(),
                snackbarMessage = "${files.size} arquivo(s) apagado(s)"
            )
        }
    }

    /** Chamado pela UI quando o usuário cancela o diálogo de deleção do sistema. */
    fun clearPendingDelete() {
        // Selection and the file list stay unchanged here.
        _fileListState.update { it.copy(intentSender = null, pendingDeleteFiles = emptyList()) }
    }

    fun rename(file: AppFile, newBaseName: String, onResult: (String) -> Unit) {
        viewModelScope.launch {
            // On success only the name of the row with the same id is replaced; other fields keep
            // their old values. onResult runs inside viewModelScope, on the main dispatcher, with
            // a message for either outcome.
            when (val result = renameFile(file, newBaseName)) {
                is RenameResult.Success -> {
                    _fileListState.update { state ->
                        state.copy(files = state.files.map { f ->
                            if (f.id == file.id) f.copy(name = result.newName) else f
                        })
                    }
                    onResult("Arquivo renomeado com sucesso")
                }
                is RenameResult.Error -> onResult(result.message)
            }
        }
    }

    /**
     * The UI calls this after showing the message so a later collection of the state does not show
     * it again.
     */
    fun clearSnackbar() {
        _fileListState.update { it.copy(snackbarMessage = null) }
    }
}
