/*
 * Renders the FileViewModel's file list state: a spinner while loading, the error text if there is
 * one, and otherwise a summary line with one row per file. Select, select-all, clear and delete go
 * straight to the view model. A long press stores the row in fileToRename, which keeps
 * RenameDialog open until it is confirmed or dismissed. Two effects react to state: one shows
 * snackbarMessage and then clears it, the other passes each intentSender to
 * onRequestSystemPermission. Rename results come back through a callback and are shown as
 * snackbars from this composition's scope.
 */
package com.dorlarex.cleaner.ui.screens

import android.content.IntentSender
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Deselect
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.ui.components.FileItemRow
import com.dorlarex.cleaner.ui.components.RenameDialog
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel
import com.dorlarex.cleaner.utils.toReadableSize
import kotlinx.coroutines.launch

/**
 * Lista de arquivos carregada pelo chamador no FileViewModel: toque seleciona, toque longo
 * renomeia, e a barra superior seleciona tudo, limpa a seleção ou apaga os selecionados.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FileListScreen(
    title: String,
    viewModel: FileViewModel,
    onBack: () -> Unit,
    onRequestSystemPermission: (IntentSender) -> Unit
) {
    val state by viewModel.fileListState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // This uses plain remember, so an open rename dialog is not kept across activity recreation.
    var fileToRename by remember { mutableStateOf<AppFile?>(null) }

    // The message is cleared only after the snackbar is gone; clearing it first would restart
    // this effect and cancel the snackbar.
    LaunchedEffect(state.snackbarMessage) {
        state.snackbarMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearSnackbar()
        }
    }

    // Each new sender is handed on once; MainActivity's launcher shows the system's confirmation.
    LaunchedEffect(state.intentSender) {
        // A null sender passes nothing. A sender equal to the last one does not restart the
        // effect.
        state.intentSender?.let(onRequestSystemPermission)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar")
                    }
                },
                actions = {
                    IconButton(onClick = viewModel::selectAll) { Icon(Icons.Default.SelectAll, "Selecionar tudo") }
                    IconButton(onClick = viewModel::clearSelection) { Icon(Icons.Default.Deselect, "Limpar seleção") }
                    IconButton(onClick = viewModel::deleteSelected) { Icon(Icons.Default.Delete, "Apagar selecionados") }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // This is copied to a local val so the null check smart-casts; a delegated property
            // like state cannot be smart-cast.
            val errorMessage = state.errorMessage
            // Loading wins over an error, and an error hides the list even when files are still
            // held in state.
            when {
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(
                    errorMessage,
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = MaterialTheme.colorScheme.error
                )
                else -> Column {
                    // selectedFiles filters files, so a selected id with no file in the list adds
                    // neither to the count nor to the size.
                    val selected = state.selectedFiles
                    // For example, 4 files with IMG_1 (1000 B) and tg.jpg (4000 B) selected give
                    // 5000 / 1024 = 4.88, so the line reads "4 arquivo(s) · 2 selecionado(s) · 4,9
                    // KB".
                    Text(
                        "${state.files.size} arquivo(s) · ${selected.size} selecionado(s) · " +
                            toReadableSize(selected.sumOf { it.sizeBytes }),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.labelLarge
                    )
                    LazyColumn {
                        // Keying by id ties each row to its file when the list changes, for
                        // example after a delete. Ids must be unique within files.
                        items(state.files, key = { it.id }) { file ->
                            FileItemRow(
                                file = file,
                                isSelected = file.id in state.selectedIds,
                                onToggleSelect = { viewModel.toggleSelection(file.id) },
                                onLongClick = { fileToRename = file }
                            )
                        }
                    }
                }
            }
        }
    }

    // onConfirm clears fileToRename before renaming, so the dialog closes whatever the outcome.
    // showSnackbar suspends, so the callback's message is shown from a coroutine launched in
    // scope.
    fileToRename?.let { file ->
        RenameDialog(
            currentName = file.name,
            onConfirm = { newBaseName ->
                fileToRename = null
                viewModel.rename(file, newBaseName) { message ->
                    scope.launch { snackbarHostState.showSnackbar(message) }
                }
            },
            onDismiss = { fileToRename = null }
        )
    }
}
