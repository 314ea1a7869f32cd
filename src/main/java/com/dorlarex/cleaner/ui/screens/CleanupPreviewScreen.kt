package com.dorlarex.cleaner.ui.screens

import android.content.IntentSender
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.dorlarex.cleaner.domain.model.DEFAULT_CLEANUP_RULES
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel

/**
 * Arquivos da regra com mais de daysOld dias, todos pré-selecionados por loadOldFiles; a lista,
 * a seleção e a exclusão são as da FileListScreen.
 */
@Composable
fun CleanupPreviewScreen(
    ruleIndex: Int,
    daysOld: Int,
    viewModel: FileViewModel,
    onBack: () -> Unit,
    onRequestSystemPermission: (IntentSender) -> Unit
) {
    val rule = DEFAULT_CLEANUP_RULES[ruleIndex]
    LaunchedEffect(ruleIndex, daysOld) { viewModel.loadOldFiles(rule, daysOld) }

    FileListScreen(
        title = rule.label,
        viewModel = viewModel,
        onBack = onBack,
        onRequestSystemPermission = onRequestSystemPermission
    )
}
