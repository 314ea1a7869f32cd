/*
 * Six possible file sources, each with a Portuguese display label.
 */
package com.dorlarex.cleaner.domain.model

enum class FileOrigin(val label: String) {
    WHATSAPP("WhatsApp"),
    TELEGRAM("Telegram"),
    CAMERA("Câmera"),
    DOWNLOAD("Download"),
    SYSTEM("Sistema"),
    OTHER("Outros"),
}
