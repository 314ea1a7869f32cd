/*
 * Builds the app's navigation graph, starting at "home", with every screen sharing one
 * FileViewModel. Home opens a category list or the cleanup screen. The category route turns its
 * key into a title and a loader, runs the loader, then shows the list. Cleanup passes a rule index
 * and an age in days to a preview route. The system-permission callback goes through to the list
 * and preview screens.
 */
package com.dorlarex.cleaner.ui.screens

import android.content.IntentSender
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dorlarex.cleaner.domain.model.FileCategory
import com.dorlarex.cleaner.domain.model.FileOrigin
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel

@Composable
fun AppNavigation(
    viewModel: FileViewModel,
    onRequestSystemPermission: (IntentSender) -> Unit
) {
    // The controller is remembered, so recomposition keeps the same back stack.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = "home") {

        composable("home") {
            HomeScreen(
                viewModel = viewModel,
                onNavigateToCategory = { key ->
                    navController.navigate("category/$key")
                },
                onNavigateToCleanup = { navController.navigate("cleanup") }
            )
        }

        composable(
            "category/{key}",
            arguments = listOf(navArgument("key") { type = NavType.StringType })
        ) { backStack ->
            val key = backStack.arguments?.getString("key") ?: "image"

            val (title, loader) = resolveCategoryLoader(key, viewModel)

            // Keyed on the route key, so the loader runs when the screen first appears and again
            // only if the key changes, not on every recomposition.
            LaunchedEffect(key) { loader() }

            FileListScreen(
                title = title,
                viewModel = viewModel,
                onBack = { navController.popBackStack() },
                onRequestSystemPermission = onRequestSystemPermission
            )
        }

        // onOpenPreview builds the path from its two numbers. For example, rule 2 with 90 days
        // gives "cleanup_preview/2/90", which the IntType arguments below read back.
        composable("cleanup") {
            CleanupScreen(
                viewModel = viewModel,
                onBack = { navController.popBackStack() },
                onOpenPreview = { ruleIndex, daysOld ->
                    navController.navigate("cleanup_preview/$ruleIndex/$daysOld")
                }
            )
        }

        composable(
            "cleanup_preview/{ruleIndex}/{days}",
            arguments = listOf(
                navArgument("ruleIndex") { type = NavType.IntType },
                navArgument("days") { type = NavType.IntType }
            )
        ) { backStack ->
            val ruleIndex = backStack.arguments?.getInt("ruleIndex") ?: 0
            // If an argument is absent, the preview gets rule 0 and 30 days.
            val daysOld = backStack.arguments?.getInt("days") ?: 30

            CleanupPreviewScreen(
                ruleIndex = ruleIndex,
                daysOld = daysOld,
                viewModel = viewModel,
                onBack = { navController.popBackStack() },
                onRequestSystemPermission = onRequestSystemPermission
            )
        }
    }
}

/**
 * Pairs a screen title with a deferred loader. The loader runs only when the caller invokes it.
 * Telegram, WhatsApp and "old" all load the IMAGE category. Any unrecognised key gets "Arquivos"
 * and the OTHER category.
 */
private fun resolveCategoryLoader(
    key: String,
    viewModel: FileViewModel
): Pair<String, () -> Unit> = when (key) {
    "image"    -> "Fotos"          to { viewModel.loadByCategory(FileCategory.IMAGE) }
    "video"    -> "Vídeos"         to { viewModel.loadByCategory(FileCategory.VIDEO) }
    "audio"    -> "Áudios"         to { viewModel.loadByCategory(FileCategory.AUDIO) }
    "document" -> "Documentos"     to { viewModel.loadByCategory(FileCategory.DOCUMENT) }
    "download" -> "Downloads"      to { viewModel.loadByCategory(FileCategory.DOWNLOAD) }
    "telegram" -> "Telegram"       to { viewModel.loadByCategoryAndOrigin(FileCategory.IMAGE, FileOrigin.TELEGRAM) }
    "whatsapp" -> "WhatsApp"       to { viewModel.loadByCategoryAndOrigin(FileCategory.IMAGE, FileOrigin.WHATSAPP) }
    "large"    -> "Arquivos grandes" to { viewModel.loadLargeFiles() }
    "old"      -> "Arquivos antigos" to { viewModel.loadOldFilesByCategory(FileCategory.IMAGE) }
    else       -> "Arquivos"       to { viewModel.loadByCategory(FileCategory.OTHER) }
}
