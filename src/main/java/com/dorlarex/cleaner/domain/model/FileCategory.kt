/*
 * Six fixed file categories, each pairing a Portuguese display label with an emoji string.
 */
package com.dorlarex.cleaner.domain.model

enum class FileCategory(val label: String, val emoji: String) {
    IMAGE("Fotos", "\ud83d\uddbc"),
    VIDEO("Vídeos", "\ud83c\udfac"),
    AUDIO("Áudios", "\ud83c\udfb5"),
    DOCUMENT("Documentos", "\ud83d\udcc4"),
    DOWNLOAD("Downloads", "\u2b07"),
    OTHER("Outros", "\ud83d\udcc1"),
}
