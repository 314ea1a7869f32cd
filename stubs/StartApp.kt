// The start of the app on this machine: does the host's part under Robolectric and no more. It points
// the MediaStore stand-in at the folder given as -Dmediastore.root, launches MainActivity, grants the
// storage permission when the permission screen asks, and prints the texts the home screen shows.
// Not a test: its name keeps it out of the plain test run (see README.md for the command).
package stubs

import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.dorlarex.cleaner.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        Robolectric.setupContentProvider(MediaStoreStub::class.java, MediaStore.AUTHORITY)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Permitir acesso").performClick()
            scenario.onActivity(::grantRequestedPermissions)
            compose.waitUntil(60_000) {
                compose.onAllNodesWithText("arquivos encontrados", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
        }
    }
}
