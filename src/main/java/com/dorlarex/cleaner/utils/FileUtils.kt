/*
 * Formats sizes and dates in the pt-BR locale and computes the cutoff time used by age filters.
 */
package com.dorlarex.cleaner.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

private val ptBR = Locale("pt", "BR")

/** Now minus that many days, in milliseconds. */
fun olderThanDaysThreshold(days: Int): Long =
    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())

/** Units of 1024: "512 B", "1,5 KB", "50,0 MB". */
fun toReadableSize(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    // It divides until the value is below 1024 or the unit is TB, so 1536 × 1024 bytes goes from
    // 1536.0 KB to 1.5 MB, while 2048 TB stays "2048,0 TB".
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    // ptBR puts a comma in the decimal place.
    return String.format(ptBR, "%.1f %s", value, units[unit])
}

fun toReadableDate(millis: Long): String = SimpleDateFormat("dd/MM/yyyy", ptBR).format(Date(millis))
