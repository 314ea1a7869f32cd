package com.dorlarex.cleaner

import android.provider.MediaStore
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import stubs.MediaStoreStub

const val WHATSAPP_IMAGES = "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/"
const val MIB = 1024L * 1024

/** A real file of [size] bytes (sparse) under this folder, modified [daysOld] days ago. */
fun File.media(path: String, size: Long = 100, daysOld: Int = 0): File = File(this, path).also {
    it.parentFile!!.mkdirs()
    RandomAccessFile(it, "rw").use { f -> f.setLength(size) }
    it.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld.toLong()))
}

/** Points the MediaStore stand-in at [root] and registers it for the "media" authority. */
fun mediaStoreOver(root: File): MediaStoreStub {
    System.setProperty("mediastore.root", root.path)
    return Robolectric.setupContentProvider(MediaStoreStub::class.java, MediaStore.AUTHORITY)
}
