/*
 * Describes cleanup filters by file category, origin, age and size, and defines a fixed list of
 * seven preset rules. Every preset keeps the default olderThanDays and leaves minSizeBytes null.
 */
package com.dorlarex.cleaner.domain.model

/**
 * Category is required and origin may be null; olderThanDays defaults to 30 and minSizeBytes to
 * null. Fields are read-only, so a different age needs copy(olderThanDays = ...).
 */
data class CleanupRule(
    val label: String,
    val description: String,
    val category: FileCategory,
    val origin: FileOrigin?,
    val olderThanDays: Int = 30,
    val minSizeBytes: Long? = null,
)

/**
 * Four WhatsApp rules, one Downloads rule and two Telegram rules; each description keeps a literal
 * {days} token, which nothing in this list replaces.
 */
val DEFAULT_CLEANUP_RULES = listOf(
    CleanupRule(
        label = "Fotos antigas do WhatsApp",
        description = "Fotos recebidas há mais de {days} dias",
        category = FileCategory.IMAGE,
        origin = FileOrigin.WHATSAPP,
    ),
    CleanupRule(
        label = "Vídeos antigos do WhatsApp",
        description = "Vídeos recebidos há mais de {days} dias",
        category = FileCategory.VIDEO,
        origin = FileOrigin.WHATSAPP,
    ),
    CleanupRule(
        label = "Áudios antigos do WhatsApp",
        description = "Áudios recebidos há mais de {days} dias",
        category = FileCategory.AUDIO,
        origin = FileOrigin.WHATSAPP,
    ),
    CleanupRule(
        label = "Documentos antigos do WhatsApp",
        description = "Documentos recebidos há mais de {days} dias",
        category = FileCategory.DOCUMENT,
        origin = FileOrigin.WHATSAPP,
    ),
    CleanupRule(
        label = "Downloads antigos",
        description = "Arquivos baixados há mais de {days} dias",
        category = FileCategory.DOWNLOAD,
        origin = FileOrigin.DOWNLOAD,
    ),
    CleanupRule(
        label = "Fotos antigas do Telegram",
        description = "Fotos recebidas há mais de {days} dias",
        category = FileCategory.IMAGE,
        origin = FileOrigin.TELEGRAM,
    ),
    CleanupRule(
        label = "Vídeos antigos do Telegram",
        description = "Vídeos recebidos há mais de {days} dias",
        category = FileCategory.VIDEO,
        origin = FileOrigin.TELEGRAM,
    ),
)
