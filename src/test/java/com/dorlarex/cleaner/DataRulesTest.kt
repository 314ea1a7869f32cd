/*
 * Checks the data layer and helpers without any UI: MediaStoreDataSource row mapping, the age
 * threshold, the old-file and large-file filters, size formatting and RenameFileUseCase. Each test
 * first writes files under a temporary folder with media. mediaStoreOver then makes them visible
 * to the application's resolver before anything is queried. Every expected name follows from the
 * file's path, size or age.
 */
package com.dorlarex.cleaner

import android.content.ContentUris
import android.provider.MediaStore
import com.dorlarex.cleaner.data.FileRepository
import com.dorlarex.cleaner.data.MediaStoreDataSource
import com.dorlarex.cleaner.domain.model.DEFAULT_CLEANUP_RULES
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin
import com.dorlarex.cleaner.domain.usecase.GetOldFilesUseCase
import com.dorlarex.cleaner.domain.usecase.RenameFileUseCase
import com.dorlarex.cleaner.domain.usecase.RenameResult
import com.dorlarex.cleaner.utils.olderThanDaysThreshold
import com.dorlarex.cleaner.utils.toReadableSize
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var root: File
    /**
     * As a getter, this reads the current test's application each time it is used.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        root = folder.root
    }

    @Test
    fun mediaStoreRows_mapOriginCategoryAndMillis() {
        // The file is kept so its own modification time can be compared with the mapped row.
        val whatsapp = root.media(WHATSAPP_IMAGES + "a.jpg", daysOld = 5)
        root.media("Telegram/Telegram Images/b.jpg")
        root.media("DCIM/Camera/c.jpg")
        root.media("Download/d.jpg")
        root.media("Android/data/app/e.jpg")
        root.media("Pictures/f.jpg")
        // Only the four types in DOCUMENT_MIME_TYPES should come back as documents; v.mp3 and
        // w.docx must not.
        listOf("r.pdf", "s.xlsx", "t.txt", "u.zip", "v.mp3", "w.docx").forEach { root.media("Documents/$it") }
        root.media("Download/x.apk")
        mediaStoreOver(root)
        val source = MediaStoreDataSource(context)

        val images = source.queryImages().associateBy { it.name }
        // e.jpg under "Android/" maps to SYSTEM, and f.jpg under "Pictures/" matches no rule, so
        // it is OTHER.
        assertEquals(
            mapOf(
                "a.jpg" to FileOrigin.WHATSAPP, "b.jpg" to FileOrigin.TELEGRAM, "c.jpg" to FileOrigin.CAMERA,
                "d.jpg" to FileOrigin.DOWNLOAD, "e.jpg" to FileOrigin.SYSTEM, "f.jpg" to FileOrigin.OTHER,
            ),
            images.mapValues { it.value.origin }
        )
        assertTrue(images.values.all { it.category == FileCategory.IMAGE })
        // The store keeps seconds, so the expectation drops the file's milliseconds: 12_345 ms
        // becomes 12 s, then 12_000 ms.
        assertEquals(whatsapp.lastModified() / 1000 * 1000, images.getValue("a.jpg").lastModified)
        assertEquals(WHATSAPP_IMAGES, images.getValue("a.jpg").relativePath)

        val documents = source.queryDocuments()
        assertEquals(setOf("r.pdf", "s.xlsx", "t.txt", "u.zip"), documents.map { it.name }.toSet())
        assertTrue(documents.all { it.category == FileCategory.DOCUMENT })
        val downloads = source.queryDownloads()
        // Both files under "Download/" are in the downloads collection, whatever their type.
        assertEquals(setOf("d.jpg", "x.apk"), downloads.map { it.name }.toSet())
        assertTrue(downloads.all { it.category == FileCategory.DOWNLOAD })
        // v.mp3 is the only audio file, so exactly one AUDIO row is expected.
        assertEquals(listOf(FileCategory.AUDIO), source.queryAudios().map { it.category })
    }

    @Test
    fun ageThreshold_isNowMinusDays() {
        val before = System.currentTimeMillis()
        val threshold = olderThanDaysThreshold(30)
        val days = TimeUnit.DAYS.toMillis(30)
        // The threshold is taken between the two clock reads, so it must fall in that window
        // shifted back 30 days.
        assertTrue(threshold in before - days..System.currentTimeMillis() - days)
    }

    @Test
    fun oldFiles_customDaysOriginAndSizeFloor() = runBlocking {
        root.media(WHATSAPP_IMAGES + "old.jpg", size = 5000, daysOld = 40)
        root.media(WHATSAPP_IMAGES + "mid.jpg", size = 4999, daysOld = 20)
        root.media(WHATSAPP_IMAGES + "new.jpg", daysOld = 1)
        root.media("Telegram/Telegram Images/tg.jpg", daysOld = 40)
        mediaStoreOver(root)
        val repository = FileRepository(context)
        val getOldFiles = GetOldFilesUseCase(repository)
        // With the rule's own age, only old.jpg at 40 days qualifies.
        val whatsappPhotos = DEFAULT_CLEANUP_RULES[0]

        assertEquals(setOf("old.jpg"), getOldFiles(whatsappPhotos).map { it.name }.toSet())
        // customDays = 7 admits mid.jpg at 20 days. new.jpg at 1 day never qualifies, and tg.jpg
        // is never a WhatsApp file.
        assertEquals(setOf("old.jpg", "mid.jpg"), getOldFiles(whatsappPhotos, customDays = 7).map { it.name }.toSet())
        // The size floor is inclusive: old.jpg at 5000 bytes stays and mid.jpg at 4999 is dropped.
        assertEquals(listOf("old.jpg"), getOldFiles(whatsappPhotos.copy(minSizeBytes = 5000), 7).map { it.name })
        // A null origin means any origin.
        assertEquals(
            setOf("old.jpg", "tg.jpg"),
            repository.getOldFiles(FileCategory.IMAGE, null, 30).map { it.name }.toSet()
        )
    }

    @Test
    fun largeFiles_fromFiftyMiBLargestFirst() = runBlocking {
        root.media("Movies/exact.mp4", size = 50 * MIB)
        root.media("Movies/below.mp4", size = 50 * MIB - 1)
        root.media("Download/huge.apk", size = 80 * MIB)
        mediaStoreOver(root)
        // Exactly 50 MIB counts and one byte less does not. The result is sorted largest first.
        assertEquals(listOf("huge.apk", "exact.mp4"), FileRepository(context).getLargeFiles().map { it.name })
    }

    @Test
    fun readableSize_unitsOf1024() {
        assertEquals("1023 B", toReadableSize(1023))
        // 1024 is the first size shown in KB. 1536 × 1024 is 1536 KB, which becomes 1,5 MB.
        assertEquals("1,0 KB", toReadableSize(1024))
        assertEquals("1,5 MB", toReadableSize(1536 * 1024))
        assertEquals("2,0 GB", toReadableSize(2048 * MIB))
    }

    @Test
    fun rename_refusesBadNamesKeepsExtensionAndReportsFailedUpdate() = runBlocking {
        root.media("DCIM/Camera/IMG_1.jpg")
        mediaStoreOver(root)
        val rename = RenameFileUseCase(FileRepository(context))
        val file = MediaStoreDataSource(context).queryImages().single()

        // A name of only spaces is reported as empty, not as invalid.
        assertEquals(RenameResult.Error("Nome não pode ser vazio"), rename(file, "  "))
        for (c in listOf("\\", "/", ":", "*", "?", "\"", "<", ">", "|")) {
            // Each of the nine characters is refused on its own inside an otherwise valid name.
            assertEquals(RenameResult.Error("Nome contém caracteres inválidos"), rename(file, "a${c}b"))
        }
        // Refused names leave the file on disk unchanged.
        assertTrue(File(root, "DCIM/Camera/IMG_1.jpg").exists())

        // The base name "praia" gets the original ".jpg" back.
        assertEquals(RenameResult.Success("praia.jpg"), rename(file, "praia"))
        assertTrue(File(root, "DCIM/Camera/praia.jpg").exists())

        // Id 999 matches no row written here, and the rename must come back as an error instead of
        // throwing.
        val missing = file.copy(id = 999, uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999))
        assertEquals(RenameResult.Error("Não foi possível renomear o arquivo"), rename(missing, "mar"))
    }
}
