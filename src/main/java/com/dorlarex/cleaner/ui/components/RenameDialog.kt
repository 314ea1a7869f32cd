/*
 * Asks for a new base name in an alert dialog and passes the typed text to onConfirm unchanged,
 * leaving any checking to the caller.
 */
package com.dorlarex.cleaner.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Pede o novo nome de um arquivo. O campo começa com o nome atual sem a extensão, que o
 * RenameFileUseCase mantém.
 */
@Composable
fun RenameDialog(
    currentName: String,
    onConfirm: (newBaseName: String) -> Unit,
    onDismiss: () -> Unit
) {
    // The name is cut at its last dot, so "IMG_1.jpg" gives "IMG_1", "a.b.txt" gives "a.b" and a
    // name with no dot is kept whole. Keying on currentName resets the text for another file.
    var newBaseName by remember(currentName) { mutableStateOf(currentName.substringBeforeLast('.')) }

    // Neither button closes the dialog; the caller must stop composing it from onConfirm or
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Renomear arquivo") },
        text = {
            OutlinedTextField(
                value = newBaseName,
                onValueChange = { newBaseName = it },
                label = { Text("Novo nome") },
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(newBaseName) }) { Text("Renomear") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    )
}
