/*
 * The fields the forms share: FormField, a one-line labelled text field; OptionPicker, a read-only
 * dropdown that picks one of a list of objects; and KeyDropdown, one that picks one of a list of
 * (key, label) pairs, tagging its field "<tag>_field" and each item "<tag>_option_<key>" ("all" for
 * a null key). An empty list shows one "Nothing to choose from" item.
 */
package com.example.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType

/**
 * FormField passes each keystroke straight to its caller. OptionPicker keeps only whether its menu
 * is open and reports a chosen object through onPick. KeyDropdown adapts OptionPicker to (key,
 * label) pairs: it finds the label of the selected key and hands back only the key. The caller
 * owns every value, so the shown text changes only when the caller passes a new one.
 */
@Composable
fun FormField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    tag: String? = null,
    onChange: (String) -> Unit
) {
    // The text is not filtered; keyboardType only picks the on-screen keyboard, so callers must
    // still parse what arrives. A null tag appends an empty Modifier and leaves the field
    // untagged.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth().then(tag?.let { Modifier.testTag(it) } ?: Modifier)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> OptionPicker(
    label: String,
    selectedText: String,
    options: List<T>,
    optionText: (T) -> String,
    tag: String,
    optionTag: ((T) -> String)? = null,
    onPick: (T) -> Unit
) {
    // Only the open or closed state lives here. It starts closed.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // With readOnly and a no-op onValueChange the field always shows selectedText. The
        // PrimaryNotEditable anchor lets a tap on the field open the menu.
        OutlinedTextField(
            value = selectedText,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .fillMaxWidth()
                .testTag(tag)
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            if (options.isEmpty()) {
                // This item only closes the menu; onPick is never called while the list is empty.
                DropdownMenuItem(text = { Text("Nothing to choose from") }, onClick = { expanded = false })
            }
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionText(option)) },
                    onClick = {
                        onPick(option)
                        expanded = false
                    },
                    modifier = optionTag?.let { Modifier.testTag(it(option)) } ?: Modifier
                )
            }
        }
    }
}

@Composable
fun <K> KeyDropdown(
    label: String,
    tag: String,
    options: List<Pair<K, String>>,
    selected: K?,
    onSelect: (K) -> Unit
) {
    // The label comes from the first pair whose key equals selected, or is empty text when none
    // does. With options [(null, "All"), (3, "Shoes")], tag "cat" and selected 3, the field shows
    // "Shoes" and the items are tagged "cat_option_all" and "cat_option_3"; picking "All" passes
    // null to onSelect.
    OptionPicker(
        label = label,
        selectedText = options.firstOrNull { it.first == selected }?.second ?: "",
        options = options,
        optionText = { it.second },
        tag = "${tag}_field",
        optionTag = { "${tag}_option_${it.first ?: "all"}" },
        onPick = { onSelect(it.first) }
    )
}
