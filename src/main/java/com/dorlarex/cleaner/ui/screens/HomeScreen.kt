/*
 * Builds the app's home screen in Jetpack Compose by reading the view model's home state and
 * turning it into a scrollable column of actions. On first composition the screen asks the view
 * model to load the summary, and the storage card redraws whenever the state emits new counts or a
 * new loading flag. Each button takes no action itself; it only calls one of the two navigation
 * callbacks. Category buttons pass a fixed string key, and the cleanup button calls
 * onNavigateToCleanup. StorageSummaryCard takes plain values copied from the state, so it holds no
 * state of its own.
 */
package com.dorlarex.cleaner.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FolderZip
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorlarex.cleaner.ui.components.BigActionButton
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel
import com.dorlarex.cleaner.utils.toReadableSize

/**
 * Tela inicial do aplicativo.
 *
 * Exibe um resumo do armazenamento usado pelos arquivos localizados e oferece acesso rápido
 * à tela de limpeza e às categorias de arquivos.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: FileViewModel,
    onNavigateToCategory: (String) -> Unit,  // navega para a lista de uma categoria
    onNavigateToCleanup: () -> Unit           // navega para a tela de limpeza
) {
    // Collection follows the lifecycle, so updates are gathered only while the screen is at least
    // started. The by delegate makes each read return the latest value and triggers recomposition
    // on change. Because the LaunchedEffect below is keyed on Unit, loadHomeSummary runs once each
    // time HomeScreen enters composition, not on every recomposition.
    val homeState by viewModel.homeState.collectAsStateWithLifecycle()

    // Dispara o carregamento do resumo assim que a tela aparece
    LaunchedEffect(Unit) { viewModel.loadHomeSummary() }

    // The Scaffold padding is applied before verticalScroll so the scrolling area starts below the
    // top bar. The later 16.dp padding sits inside the scroll, so it moves with the content
    // instead of staying fixed.
    Scaffold(
        topBar = { TopAppBar(title = { Text("DorlaRex") }) }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Card com o espaço total e número de arquivos encontrados
            StorageSummaryCard(
                totalFiles = homeState.analyzedFiles,
                totalBytes = homeState.analyzedBytes,
                isLoading = homeState.isAnalyzing
            )

            // Acesso rápido à tela de limpeza
            Button(
                onClick = onNavigateToCleanup,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                )
            ) {
                Text("Limpar agora")
            }

            // Dividers and section titles are ordinary children of the column, so each one also
            // gets the 12.dp spacedBy gap above and below it.
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

            // Seção de categorias: cada botão navega para a lista filtrada daquele tipo
            Text(
                "Explorar por tipo",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // The string key is the only information the destination receives, so renaming a key
            // here changes which list opens. Each button shares the same callback and differs only
            // in this key.
            BigActionButton(
                text = "Fotos",
                subtitle = "Imagens da câmera, WhatsApp e outros apps",
                icon = Icons.Default.PhotoLibrary,
                onClick = { onNavigateToCategory("image") }
            )
            BigActionButton(
                text = "Vídeos",
                subtitle = "Vídeos recebidos e gravados",
                icon = Icons.Default.VideoLibrary,
                onClick = { onNavigateToCategory("video") }
            )
            BigActionButton(
                text = "Áudios",
                subtitle = "Músicas, gravações e mensagens de voz",
                icon = Icons.Default.AudioFile,
                onClick = { onNavigateToCategory("audio") }
            )
            BigActionButton(
                text = "Documentos",
                subtitle = "PDFs, planilhas, textos e arquivos ZIP",
                icon = Icons.Default.Description,
                onClick = { onNavigateToCategory("document") }
            )
            BigActionButton(
                text = "Downloads",
                subtitle = "Arquivos baixados pelo navegador e apps",
                icon = Icons.Default.Download,
                onClick = { onNavigateToCategory("download") }
            )

            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

            Text(
                "Ferramentas",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // The tools section reuses onNavigateToCategory, so these entries travel the same
            // route as the file-type categories and differ only by key.
            BigActionButton(
                text = "WhatsApp",
                subtitle = "Fotos, vídeos e áudios recebidos",
                icon = Icons.Default.Chat,
                onClick = { onNavigateToCategory("whatsapp") }
            )
            BigActionButton(
                text = "Telegram",
                subtitle = "Mídias recebidas pelo Telegram",
                icon = Icons.Default.Send,
                onClick = { onNavigateToCategory("telegram") }
            )
            // The "30 dias" figure is display text only. This screen sends just the key "old" and
            // sets no age limit itself.
            BigActionButton(
                text = "Arquivos antigos",
                subtitle = "Arquivos com mais de 30 dias",
                icon = Icons.Default.History,
                onClick = { onNavigateToCategory("old") }
            )
            // Likewise, "50 MB" is only a label here, and the callback receives just "large".
            BigActionButton(
                text = "Arquivos grandes",
                subtitle = "Maiores que 50 MB",
                icon = Icons.Default.FolderZip,
                onClick = { onNavigateToCategory("large") }
            )

            // The space under the last button adds up: the 12.dp spacedBy gap before the spacer,
            // the 16.dp spacer, and the 16.dp column padding. That gives 44.dp below "Arquivos
            // grandes" at the end of the scroll.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Card que mostra o resumo do armazenamento: espaço total ocupado e número de arquivos.
 * Exibe um indicador de progresso enquanto os dados estão sendo carregados.
 */
@Composable
private fun StorageSummaryCard(totalFiles: Int, totalBytes: Long, isLoading: Boolean) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        // Content is centered horizontally, so both the spinner and the totals sit in the middle
        // of the full-width card.
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While loading, the spinner and message replace the totals entirely, so old counts
            // are never shown next to the progress indicator.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                Text("Analisando arquivos...", style = MaterialTheme.typography.bodySmall)
            } else {
                // The byte total is formatted by toReadableSize, and the result is shown large and
                // bold in the primary color.
                Text(
                    text = toReadableSize(totalBytes),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
                // totalFiles is inserted as a bare number. A finished scan that found nothing
                // shows "0 arquivos encontrados" under the formatted size of zero bytes.
                Text(
                    text = "$totalFiles arquivos encontrados",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
