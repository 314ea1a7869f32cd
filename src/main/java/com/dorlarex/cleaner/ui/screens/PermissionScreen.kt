/*
 * Centers an icon, a heading, a text on why file access is needed and a "Permitir acesso" button.
 * The button's click only calls onRequest; the caller handles granting and leaving this screen.
 */
package com.dorlarex.cleaner.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Mostrada enquanto nenhuma permissão de mídia foi concedida; o botão pede as permissões.
 */
@Composable
fun PermissionScreen(onRequest: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.FolderOpen, contentDescription = null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
        Text("Acesso aos arquivos", style = MaterialTheme.typography.headlineSmall)
        Text(
            "O DorlaRex precisa ler suas fotos, vídeos, áudios e arquivos para mostrar o que ocupa espaço e ajudar a limpar.",
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        // AppJobsTest clicks this label by its exact text, so renaming it breaks the permission
        // test.
        Button(onClick = onRequest) { Text("Permitir acesso") }
    }
}
