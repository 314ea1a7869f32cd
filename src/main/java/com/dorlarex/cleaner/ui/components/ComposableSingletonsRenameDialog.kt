package com.dorlarex.cleaner.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by RenameDialog; the bodies live in the generated lambda classes.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$RenameDialogKt` {
  /**
   * The integer is this lambda's group key for Compose and must stay unique; false means
   * untracked, so one shared instance is reused instead of rebuilt each recomposition.
   */
  internal val lambda_1: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(-472494430, false, `ComposableSingletons$RenameDialogKt$1`.INSTANCE) as Function3<RowScope, Composer?, Int, Unit>
  internal val lambda_2: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(1636714150, false, `ComposableSingletons$RenameDialogKt$2`.INSTANCE) as Function3<RowScope, Composer?, Int, Unit>
  /**
   * These two take no RowScope receiver, so they fit plain content slots.
   */
  internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(586495926, false, `ComposableSingletons$RenameDialogKt$3`.INSTANCE) as Function2<Composer, Int, Unit>
  internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(487358087, false, `ComposableSingletons$RenameDialogKt$4`.INSTANCE) as Function2<Composer, Int, Unit>
}
