/*
 * Draws one selectable row of a file list: a checkbox, a 52 dp preview, and the file's name, size,
 * date and optional relative path. FileItemRow holds no state of its own; the caller passes
 * isSelected and must flip it inside onToggleSelect. A tap on the row and a tap on the checkbox
 * both go to that same callback. FileThumbnail picks the preview from the file's category: images
 * are loaded from their uri, and every other category gets a tinted box with an icon.
 */
package com.dorlarex.cleaner.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AudioFile
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material.icons.outlined.VideoFile
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dorlarex.cleaner.domain.model.AppFile
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.utils.toReadableDate
import com.dorlarex.cleaner.utils.toReadableSize

/**
 * Linha de arquivo:
 * - Checkbox para seleção
 * - Miniatura real para imagens (via Coil), ícone para os demais
 * - Nome, tamanho, data e caminho relativo (quando disponível)
 * - Clique propaga via onToggleSelect
 * - Toque longo propaga via onLongClick
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileItemRow(
    file: AppFile,
    isSelected: Boolean,
    onToggleSelect: () -> Unit,
    onLongClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Selected rows get a half-transparent primaryContainer tint. Unselected rows use the plain
    // surface color, so they blend into the list.
    val containerColor = if (isSelected)
        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
    else
        MaterialTheme.colorScheme.surface

    // combinedClickable makes the whole row respond to a tap or a long press. onLongClick defaults
    // to an empty lambda, so a long press does nothing unless the caller supplies one.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onToggleSelect, onLongClick = onLongClick),
        color = containerColor
    ) {
        // The checkbox ignores the value it is handed and just calls onToggleSelect. Its checked
        // state follows isSelected, so it changes only if the caller updates that value.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Checkbox
            Checkbox(
                checked = isSelected,
                onCheckedChange = { onToggleSelect() }
            )

            // The spacers set fixed gaps: 8 dp after the checkbox and 12 dp after the preview.
            Spacer(Modifier.width(8.dp))

            // Miniatura / ícone
            FileThumbnail(file = file)

            // The text column has weight 1f, so it takes whatever width is left after the checkbox
            // and the fixed 52 dp preview.
            Spacer(Modifier.width(12.dp))

            // Textos
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Long names wrap to at most two lines. Below them come the size and date line,
                // then the path line, which is left out entirely when relativePath is null.
                Text(
                    text = file.name,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2
                )
                // Size and date are formatted by the shared utility functions and joined with a
                // middle dot.
                Text(
                    text = "${toReadableSize(file.sizeBytes)} · ${toReadableDate(file.lastModified)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
                // Caminho relativo legível (se disponível)
                file.relativePath?.let { path ->
                    Text(
                        text = path,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * The preview is always a 52 dp square with 6 dp rounded corners, so the text column starts at the
 * same x position on every row.
 */
@Composable
private fun FileThumbnail(file: AppFile) {
    val size = 52.dp
    val shape = RoundedCornerShape(6.dp)

    when (file.category) {
        FileCategory.IMAGE -> {
            // The context is read only in this branch, because only the Coil image request needs
            // it.
            val context = LocalContext.current
            // Coil loads the image straight from the file's uri, and crossfade fades it in once it
            // has loaded.
            val request = ImageRequest.Builder(context)
                .data(file.uri)
                .crossfade(true)
                .build()
            // Crop scales the image to fill the square and cuts off the overflow. The clip then
            // rounds its corners to match the icon boxes. contentDescription is null because the
            // file name is already shown as text.
            AsyncImage(
                model = request,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(size)
                    .clip(shape)
            )
        }
        // Videos and audio get different container colors, secondary and tertiary, so the two are
        // easy to tell apart at a glance.
        FileCategory.VIDEO -> {
            Surface(
                modifier = Modifier.size(size),
                shape = shape,
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                Icon(
                    imageVector = Icons.Outlined.VideoFile,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondaryContainer
                )
            }
        }
        FileCategory.AUDIO -> {
            Surface(
                modifier = Modifier.size(size),
                shape = shape,
                color = MaterialTheme.colorScheme.tertiaryContainer
            ) {
                Icon(
                    imageVector = Icons.Outlined.AudioFile,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onTertiaryContainer
                )
            }
        }
        // Documents and downloads share the generic file icon on surfaceVariant. The else branch
        // draws the same thing for any category not named here.
        FileCategory.DOCUMENT, FileCategory.DOWNLOAD -> {
            Surface(
                modifier = Modifier.size(size),
                shape = shape,
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Icon(
                    imageVector = Icons.Outlined.InsertDriveFile,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        else -> {
            Surface(
                modifier = Modifier.size(size),
                shape = shape,
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Icon(
                    imageVector = Icons.Outlined.InsertDriveFile,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
