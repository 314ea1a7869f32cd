/*
 * Builds the cleanup screen, where the user picks an age threshold in days and then starts
 * analysis for one of the predefined cleanup rules. CleanupScreen holds the selected day count as
 * its only state. It passes that count down to DayFilterCard, which reports chip taps back through
 * onDaysChange, and to each CleanupRuleCard, which shows it inside the rule description. A card's
 * button calls onOpenPreview with the rule's position in DEFAULT_CLEANUP_RULES and the current day
 * count.
 */
package com.dorlarex.cleaner.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorlarex.cleaner.domain.model.CleanupRule
import com.dorlarex.cleaner.domain.model.DEFAULT_CLEANUP_RULES
import com.dorlarex.cleaner.ui.viewmodel.FileViewModel

// ─── Tela ────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CleanupScreen(
    viewModel: FileViewModel,
    onBack: () -> Unit,
    onOpenPreview: (ruleIndex: Int, days: Int) -> Unit
) {
    // Starts at 30 days, which matches one of the chip options. remember keeps the value across
    // recompositions only, so it resets when the screen leaves composition.
    var selectedDays by remember { mutableIntStateOf(30) }

    // In the content lambda, the Scaffold padding is applied before verticalScroll so the
    // scrollable area starts below the top bar. The 16.dp padding applied after it pads the
    // scrolled content itself.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Limpeza inteligente") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // "Voltar" is the content description that accessibility services read for
                        // the back icon.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Filtro de dias
            DayFilterCard(
                selectedDays = selectedDays,
                onDaysChange = { selectedDays = it }
            )

            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

            // Each rule card below is given its index in DEFAULT_CLEANUP_RULES. Its onAnalyze
            // passes selectedDays as it stands at tap time: after tapping the 60 chip, analyzing
            // the third rule calls onOpenPreview(2, 60).
            Text("O que deseja limpar?", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)

            // Regras pré-definidas
            DEFAULT_CLEANUP_RULES.forEachIndexed { index, rule ->
                CleanupRuleCard(
                    rule = rule,
                    days = selectedDays,
                    onAnalyze = { onOpenPreview(index, selectedDays) }
                )
            }

            // Adds empty space after the last rule card at the end of the scroll.
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Stateless chip row. A chip shows as selected only when its value equals selectedDays, so a value
 * outside the options, such as 45, leaves no chip selected.
 */
@Composable
private fun DayFilterCard(selectedDays: Int, onDaysChange: (Int) -> Unit) {
    val options = listOf(7, 15, 30, 60, 90)

    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
            Text("Apagar arquivos com mais de:", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Tapping the already selected chip sends the same value again, so the selection
                // never toggles off. The label for 7 is "7 dias" and every other value is
                // abbreviated, so 30 becomes "30 d".
                options.forEach { days ->
                    FilterChip(
                        selected = selectedDays == days,
                        onClick = { onDaysChange(days) },
                        label = { Text(if (days == 7) "7 dias" else "$days d") }
                    )
                }
            }
        }
    }
}

/**
 * Every "{days}" placeholder in the rule description is replaced with the chosen count, so with 15
 * days "{days}" reads as "15". A description without the placeholder is shown unchanged.
 */
@Composable
private fun CleanupRuleCard(rule: CleanupRule, days: Int, onAnalyze: () -> Unit) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text column the remaining row width, so the button keeps its
            // natural size at the end of the row and long text wraps instead.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(rule.label, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                Spacer(Modifier.height(2.dp))
                Text(
                    rule.description.replace("{days}", "$days"),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.width(12.dp))
            Button(
                onClick = onAnalyze,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) { Text("Analisar") }
        }
    }
}
