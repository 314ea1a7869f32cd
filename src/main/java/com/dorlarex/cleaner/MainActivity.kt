/*
 * Gates the app on storage permission and passes system delete confirmations back to the shared
 * view model. MainContent shows a permission prompt until a grant arrives, then gives
 * AppNavigation a callback that launches a system IntentSender, and that result either confirms or
 * clears the view model's pending delete.
 */
package com.dorlarex.cleaner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorlarex.cleaner.ui.screens.AppNavigation
import com.dorlarex.cleaner.ui.screens.PermissionScreen
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel
import com.dorlarex.cleaner.utils.hasStoragePermissions
import com.dorlarex.cleaner.utils.requiredPermissions

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { MainContent() }
    }
}

@Composable
fun MainContent() {
    val context = LocalContext.current
    // The initial value is read once from the current grant state; remember keeps it across
    // recompositions, and after that only the permission callback changes it.
    var hasPermission by remember { mutableStateOf(hasStoragePermissions(context)) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results -> hasPermission = results.values.any { it } }

    val fileViewModel: FileViewModel = viewModel()

    val systemDeleteLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            fileViewModel.onSystemDeleteConfirmed()
        } else {
            fileViewModel.clearPendingDelete()
        }
    }

    if (!hasPermission) {
        PermissionScreen { permissionLauncher.launch(requiredPermissions()) }
    } else {
        AppNavigation(fileViewModel) { intentSender ->
            val request = IntentSenderRequest.Builder(intentSender).build()
            systemDeleteLauncher.launch(request)
        }
    }
}
