/*
 * Drives MainActivity under Robolectric with the compose test rule, clicking by visible text or
 * content description and waiting for text to appear. setUp writes nine files under a temporary
 * folder, and mediaStoreOver serves them as MediaStore rows. store is kept so delete confirmations
 * can be answered. Most tests call launch, then open a list with open and return with back.
 * Deletes go through deleteSelection, which answers the request the activity starts. Results are
 * checked both on screen and on disk.
 */
package com.dorlarex.cleaner

import android.Manifest
import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.MediaStoreStub
import stubs.grantRequestedPermissions

/** Each job as a user does it, from MainActivity over the MediaStore stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * createEmptyComposeRule starts no activity, so each test launches MainActivity through
     * ActivityScenario itself, before or after granting permissions.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var root: File
    private lateinit var store: MediaStoreStub
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        root = folder.root
        // Ages and sizes are chosen so each tool has a known answer. The 60 and 50 MIB files are
        // the only large ones. At 30 days, IMG-WA2 (40 days) is the only WhatsApp photo old
        // enough; at 7 days IMG-WA1 (10 days) joins it.
        root.media("DCIM/Camera/IMG_1.jpg", size = 1000, daysOld = 1)
        root.media(WHATSAPP_IMAGES + "IMG-WA1.jpg", size = 2000, daysOld = 10)
        root.media(WHATSAPP_IMAGES + "IMG-WA2.jpg", size = 3000, daysOld = 40)
        root.media("Telegram/Telegram Images/tg.jpg", size = 4000)
        root.media("Telegram/Telegram Video/tg.mp4", size = 5000, daysOld = 70)
        root.media("Movies/big.mp4", size = 60 * MIB, daysOld = 2)
        root.media("Music/song.mp3", size = 50 * MIB, daysOld = 3)
        root.media("Documents/report.pdf", size = 600)
        root.media("Download/setup.apk", size = 700)
        store = mediaStoreOver(root)
    }

    @After
    fun tearDown() {
        // Only tests that launched have a scenario to close.
        if (::scenario.isInitialized) scenario.close()
    }

    private fun launch() {
        // Only READ_MEDIA_IMAGES is granted; hasStoragePermissions accepts any one of the required
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The home count line appearing marks the end of the first load.
        waitFor("arquivos encontrados")
    }

    /**
     * This polls for up to 10 seconds. Substring matching lets a fragment such as "arquivos
     * encontrados" match the full count line.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * This checks once without waiting, so it suits absent text or text already settled by an
     * earlier waitFor.
     */
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun open(button: String, firstFile: String) {
        // It scrolls first, since the button may sit below the visible part of the home screen.
        compose.onNodeWithText(button).performScrollTo().performClick()
        waitFor(firstFile)
    }

    private fun back() = compose.onNodeWithContentDescription("Voltar").performClick()

    private fun activity(): Activity {
        var activity: Activity? = null
        // onActivity runs the block before returning, so activity is set by the next line.
        scenario.onActivity { activity = it }
        return activity!!
    }

    /** Deletes the selection and answers the system's confirmation. */
    private fun deleteSelection(confirm: Boolean) {
        // The shadow keeps the last request object. A new request replaces it, which the identity
        // check below detects.
        val shadow = shadowOf(activity())
        val before = shadow.lastIntentSenderRequest
        compose.onNodeWithContentDescription("Apagar selecionados").performClick()
        // The request comes from a coroutine that resumes on the main looper.
        compose.waitUntil(10_000) { compose.waitForIdle(); shadow.lastIntentSenderRequest !== before }
        // Reusing the request's own code routes the result to the launcher that started it.
        val requestCode = shadow.lastIntentSenderRequest.requestCode
        // The store is told of the confirmation before the result reaches the activity, so
        // whatever the app does on RESULT_OK sees the store after it.
        if (confirm) store.confirmDeleteRequest()
        shadow.callOnActivityResult(requestCode, if (confirm) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        compose.waitForIdle()
    }

    @Test
    fun start_asksPermissionThenCountsAllFiles() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Permitir acesso").performClick()
        // Clicking grants nothing by itself, so no count may appear yet.
        assertFalse(shown("arquivos encontrados"))
        scenario.onActivity(::grantRequestedPermissions)
        waitFor("9 arquivos encontrados")
        compose.onNodeWithText("110,0 MB").assertExists()
    }

    @Test
    fun browseByType_listsEachTypeWithSizeDateAndPath() {
        launch()
        open("Fotos", "IMG_1.jpg")
        assertTrue(shown("4 arquivo(s)"))
        // "1000 B · " can only come from IMG_1's row. With nothing selected, the summary line ends
        // in "0 B" with no separator after it.
        assertTrue(shown("1000 B · "))
        assertTrue(shown("DCIM/Camera/"))
        back()
        for ((type, file) in listOf("Vídeos" to "big.mp4", "Áudios" to "song.mp3", "Documentos" to "report.pdf", "Downloads" to "setup.apk")) {
            open(type, file)
            // Exactly one summary line shows that the list for this type is open.
            assertEquals(type, 1, compose.onAllNodesWithText(" selecionado(s)", substring = true).fetchSemanticsNodes().size)
            assertFalse(type, shown("IMG_1.jpg"))
            back()
        }
    }

    @Test
    fun tools_listByOriginAgeAndSize() {
        launch()
        open("WhatsApp", "IMG-WA1.jpg")
        assertTrue(shown("IMG-WA2.jpg"))
        assertFalse(shown("tg.jpg"))
        back()
        open("Telegram", "tg.jpg")
        // The Telegram list is expected to hold tg.jpg but not the video tg.mp4.
        assertFalse(shown("tg.mp4"))
        back()
        open("Arquivos grandes", "big.mp4")
        assertTrue(shown("2 arquivo(s)"))
        val rows = compose.onAllNodesWithText(".mp", substring = true).fetchSemanticsNodes()
        // The order is largest first: big.mp4 at 60 MIB before song.mp3 at 50 MIB.
        assertEquals(listOf("big.mp4", "song.mp3"), rows.map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text })
        back()
        open("Arquivos antigos", "IMG-WA2.jpg")
        // Only IMG-WA2 is expected here, and nothing is preselected, unlike in the cleanup
        // preview.
        assertTrue(shown("1 arquivo(s) · 0 selecionado(s)"))
        assertFalse(shown("IMG_1.jpg"))
    }

    @Test
    fun select_tapCheckboxSelectAllAndClear() {
        launch()
        open("Fotos", "IMG_1.jpg")
        compose.onNodeWithText("IMG_1.jpg").performClick()
        waitFor("1 selecionado(s) · 1000 B")
        // isToggleable finds the rows' checkboxes. The first row must hold a file other than IMG_1
        // for the count to reach 2.
        compose.onAllNodes(isToggleable())[0].performClick()
        waitFor("2 selecionado(s)")
        // A second tap on IMG_1 toggles it off.
        compose.onNodeWithText("IMG_1.jpg").performClick()
        waitFor("1 selecionado(s)")
        compose.onNodeWithContentDescription("Selecionar tudo").performClick()
        waitFor("4 selecionado(s)")
        compose.onNodeWithContentDescription("Limpar seleção").performClick()
        waitFor("0 selecionado(s)")
    }

    @Test
    fun delete_nothingSelectedIsNoop_cancelKeeps_confirmRemoves() {
        launch()
        open("Fotos", "IMG_1.jpg")
        // With nothing selected, the delete button must start no system request.
        compose.onNodeWithContentDescription("Apagar selecionados").performClick()
        compose.waitForIdle()
        assertNull(shadowOf(activity()).lastIntentSenderRequest)

        compose.onNodeWithText("IMG_1.jpg").performClick()
        compose.onNodeWithText("tg.jpg").performClick()
        // Cancelling keeps both files and their selection.
        deleteSelection(confirm = false)
        assertTrue(shown("4 arquivo(s) · 2 selecionado(s)"))
        assertTrue(File(root, "DCIM/Camera/IMG_1.jpg").exists())

        // The selection survived the cancel, so the same two files are deleted this time.
        deleteSelection(confirm = true)
        // The snackbar counts the deleted files. The list then shows two files and an empty
        // selection.
        waitFor("2 arquivo(s) apagado(s)")
        assertTrue(shown("2 arquivo(s) · 0 selecionado(s)"))
        assertFalse(shown("IMG_1.jpg"))
        assertFalse(File(root, "DCIM/Camera/IMG_1.jpg").exists())
        assertFalse(File(root, "Telegram/Telegram Images/tg.jpg").exists())
    }

    @Test
    fun rename_longPressRefusesBadNamesThenKeepsExtension() {
        launch()
        open("Fotos", "IMG_1.jpg")
        // Each pair is a typed base name and the snackbar expected for it. The first two names are
        // refused, so IMG_1.jpg is still there to long-press again.
        for ((name, message) in listOf("a/b" to "Nome contém caracteres inválidos", " " to "Nome não pode ser vazio", "praia" to "Arquivo renomeado com sucesso")) {
            compose.onNodeWithText("IMG_1.jpg").performTouchInput { longClick() }
            compose.onNodeWithText("Renomear arquivo").assertExists()
            compose.onNode(hasSetTextAction()).performTextReplacement(name)
            // The exact match picks the button; the title "Renomear arquivo" only contains the
            // word.
            compose.onNodeWithText("Renomear").performClick()
            waitFor(message)
        }
        // "praia" gets the original ".jpg" back.
        assertTrue(shown("praia.jpg"))
        assertTrue(File(root, "DCIM/Camera/praia.jpg").exists())
        assertFalse(File(root, "DCIM/Camera/IMG_1.jpg").exists())
    }

    @Test
    fun cleanup_previewsRuleFilesPreselectedAndDeletes() {
        launch()
        compose.onNodeWithText("Limpar agora").performClick()
        waitFor("Fotos recebidas há mais de 30 dias")
        // There are seven rules, each with its own Analisar button; index 0 is the WhatsApp photo
        // rule, as the label check below confirms.
        assertEquals(7, compose.onAllNodesWithText("Analisar").fetchSemanticsNodes().size)
        compose.onAllNodesWithText("Analisar")[0].performScrollTo().performClick()
        waitFor("IMG-WA2.jpg")
        compose.onNodeWithText("Fotos antigas do WhatsApp").assertExists()
        // Only IMG-WA2 passes the 30-day age. 3000 / 1024 = 2.93, shown as "2,9 KB".
        assertTrue(shown("1 arquivo(s) · 1 selecionado(s) · 2,9 KB"))
        back()

        // At 7 days, IMG-WA1 (10 days) joins IMG-WA2, and both come preselected.
        compose.onNodeWithText("7 dias").performClick()
        waitFor("Fotos recebidas há mais de 7 dias")
        compose.onAllNodesWithText("Analisar")[0].performScrollTo().performClick()
        waitFor("2 arquivo(s) · 2 selecionado(s)")
        // Deselecting IMG-WA1 leaves only IMG-WA2 to delete.
        compose.onNodeWithText("IMG-WA1.jpg").performClick()
        waitFor("1 selecionado(s)")
        deleteSelection(confirm = true)
        waitFor("1 arquivo(s) apagado(s)")
        assertFalse(File(root, WHATSAPP_IMAGES + "IMG-WA2.jpg").exists())
        assertTrue(File(root, WHATSAPP_IMAGES + "IMG-WA1.jpg").exists())
    }

    /** A MediaStore whose queries fail. */
    class FailingStore : MediaStoreStub() {
        /**
         * Every query throws, so each data load fails with this message.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            throw IllegalStateException("Armazenamento indisponível")
    }

    @Test
    fun loadError_homeStopsAnalyzing_listShowsMessage() {
        // FailingStore is registered under MediaStore's authority, so the app's queries reach it.
        Robolectric.setupContentProvider(FailingStore::class.java, MediaStore.AUTHORITY)
        launch()
        // The home screen must still leave its analyzing state and show its count line when
        // loading fails.
        assertFalse(shown("Analisando arquivos..."))
        compose.onNodeWithText("Fotos").performScrollTo().performClick()
        // The list screen shows the exception's own message instead of rows.
        waitFor("Armazenamento indisponível")
        assertFalse(shown("IMG_1.jpg"))
    }
}
