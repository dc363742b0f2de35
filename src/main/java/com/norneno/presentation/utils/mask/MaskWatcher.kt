/*
 * Keeps a masked input such as a phone number in an EditText, using its own copy of the text in
 * which '_' marks an empty digit slot and other mask characters stay fixed. Each user edit reaches
 * onTextChanged, which clears the deleted range back to slots, shifts digits left, writes newly
 * typed digits into slots and pushes the copy back into the view. Whatever the edit left in the
 * view is replaced. Programmatic writes set a flag so the watcher skips its own callbacks. Focus
 * changes show or clear the empty mask, and the companion formats a finished number.
 */
package com.norneno.presentation.utils.mask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.data.mapping.setFocusListener
import java.lang.ref.WeakReference

/**
 * Keeps the text of an [EditText] in the shape of [mask], where '_' marks a slot for a digit.
 */
class MaskWatcher(private val mask: String, editText: EditText) : TextWatcher {
    /**
     * Held weakly so the watcher does not keep the view alive; every access goes through get() and
     * does nothing once the view is gone.
     */
    private val editText: WeakReference<EditText>
    /**
     * Edits are computed from this copy, which starts as the bare mask, not from the view's text.
     */
    private var text = mask
    /**
     * Mask characters before the first '(', empty if there is none; slot searches and cursor
     * placement start at its length.
     */
    private val prefix: String
    /**
     * Input longer than this keeps only its last digits.
     */
    private val slotCount: Int
    private var updating = false
    private val prefixEnd = '('

    init {
        this.editText = WeakReference(editText)
        // Shows or clears the mask on focus changes through updateOnFocus.
        editText.setFocusListener(View.OnFocusChangeListener { _: View, isFocus: Boolean -> updateOnFocus(isFocus) }, true)
        editText.maxEms = mask.length
        editText.isSingleLine = true
        val prefixLength = mask.indexOfFirst { c: Char -> c == prefixEnd }
        prefix = if (prefixLength < 0) "" else mask.substring(0, prefixLength)
        slotCount = mask.count { c: Char -> c == '_' }
    }

    private fun isSeparator(c: Char): Boolean {
        return separators.contains(c)
    }

    /**
     * The flag is needed because setText fires onTextChanged at once, which would otherwise
     * reprocess the watcher's own output. A negative selection leaves the cursor where setText put
     * it.
     */
    private fun setTextAndSelect(value: String?, selection: Int = -1) {
        val text = value ?: ""
        updating = true
        this.text = text
        editText.get()?.setText(text)
        if (selection >= 0) editText.get()?.setSelection(selection)
        updating = false
    }

    /**
     * If enough empty slots lie ahead before any digit, they are filled in place. Otherwise the
     * input is inserted and the digits that followed are shifted right into later slots, and any
     * that no longer fit are dropped.
     */
    private fun applyInput(chars: CharArray?, formStart: Int) {
        if (chars == null) return
        var input = chars.filter { c: Char -> isAllowedChar(c) }.toMutableList()
        if (input.isEmpty()) return
        // For example, five digits for four slots keeps the last four.
        if (input.size > slotCount) input = input.subList(input.size - slotCount, input.size)

        /**
         * formStart is index of start inserting char
         */
        var valueStart = formStart
        val valueText = text.toCharArray()
        // Pulls the start back to the first earlier empty slot so no gap is left between digits.
        for (i in prefix.length until valueStart) {
            if (valueText[i] == '_') {
                valueStart = i
                break
            }
        }

        // Walks back from the mask end counting input.size slots, stopping on the earliest slot
        // from which the input still fits; two digits into "(__)-__" stop at index 5.
        var maskStart = mask.length - 1
        var controlCounter = input.size
        while (controlCounter > 0 && maskStart > prefix.length) {
            if (mask[maskStart] == '_') {
                controlCounter--
            }
            if (controlCounter == 0) break
            maskStart--
        }

        if (maskStart < valueStart) valueStart = maskStart

        /**
         * checks whether digits already follow the insert position
         */
        var isLastFilled = true
        // Meeting a digit before enough free slots means existing digits must be shifted.
        var freeSlots = 0
        for (i in valueStart until valueText.size) {
            if (freeSlots >= input.size) break
            val ch = valueText[i]
            if (isAllowedChar(ch)) {
                isLastFilled = false
                break
            } else if (!isSeparator(ch)) {
                freeSlots++
            }
        }

        var inputIndex = 0
        var separatorCount = 0
        if (isLastFilled) {
            var i = valueStart
            while (inputIndex < input.size && i < valueText.size) {
                val valueChar = valueText[i]
                if (valueChar == '_') {
                    valueText[i] = input[inputIndex]
                    inputIndex++
                } else if (isSeparator(valueChar)) {
                    separatorCount++
                }
                i++
            }
        } else {
            // Saves every digit from the start onwards so it can be rewritten after the input.
            val tail: MutableList<Char> = ArrayList()
            for (i in valueStart until valueText.size) {
                val ch = valueText[i]
                if (isAllowedChar(ch)) tail.add(ch)
            }

            var i = valueStart
            while (inputIndex < input.size && i < valueText.size) {
                // Reads the mask, not the copy, so slots that hold old digits are overwritten too.
                val maskChar = mask[i]
                if (maskChar == '_') {
                    valueText[i] = input[inputIndex]
                    inputIndex++
                } else if (isSeparator(maskChar)) {
                    separatorCount++
                }
                i++
            }

//            copy tail
            var tailIndex = 0
            while (i < valueText.size && tailIndex < tail.size) {
                val ch = valueText[i]
                if (ch == '_' || isAllowedChar(ch)) {
                    valueText[i] = tail[tailIndex]
                    tailIndex++
                }
                i++
            }
        }
        setTextAndSelect(String(valueText))
        // The target is after the written digits plus the separators crossed; moveCursorForward
        // then steps on to the next slot or digit.
        val newPosition = valueStart + inputIndex + separatorCount
        moveCursorForward(true, newPosition)
    }

    /**
     * Repeatedly swaps the first empty slot after the prefix with the first digit after it, so
     * "12_4" becomes "124_". Then it shows the copy and places the cursor.
     */
    private fun compactPlaceholders(start: Int, isBack: Boolean) {
        while (true) {
            val slotIndex: Int = prefix.length.rangeTo(text.length - 1)
                .firstOrNull() { i: Int ->
                    val char = text.getOrNull(i)
                    char != null && char == '_'
                } ?: -1
            val slotChar = text.getOrNull(slotIndex)?.takeIf { it == '_' } ?: ' '

            val digitIndex: Int = slotIndex.rangeTo(text.length - 1)
                .firstOrNull() { i: Int ->
                    val char = text.getOrNull(i)
                    char != null && isAllowedChar(char)
                } ?: -1
            val digit = text.getOrNull(digitIndex)
                ?.takeIf { isAllowedChar(it) }

            if (listOf(slotIndex, digitIndex).contains(-1) || digit == null) break
            val valueText = text.toCharArray()
            valueText[slotIndex] = digit
            valueText[digitIndex] = slotChar
            text = String(valueText)
        }
        setTextAndSelect(text)
        if (isBack) {
            moveCursorBackward(start, true)
        } else {
            editText.get()?.setSelection(start + 1)
        }
    }

    /**
     * Gaining focus on an empty field shows the bare mask. Losing focus on an untouched mask
     * clears the field. In all other cases only the cursor moves to the first empty slot.
     */
    private fun updateOnFocus(isFocus: Boolean) {
        if (isFocus && (currentText.isEmpty() || currentText == mask)) {
            setTextAndSelect(mask)
            moveCursorForward()
        } else if (!isFocus && currentText == mask) {
            setTextAndSelect("")
        } else {
            moveCursorForward()
        }
    }

    /**
     * Empty once the view is gone or has no text.
     */
    private val currentText: String
        get() = editText.get()?.text?.toString() ?: ""

    /**
     * Turns each position from the last deleted index back to oldStart into a slot in the copy. A
     * deleted separator clears the nearest slot before it: deleting index 4 of "(12)-3_" gives
     * "(1_)-3_", which compacting turns into "(13)-__".
     */
    private fun handleDelete(oldStart: Int, count: Int) {
        var maskStart = oldStart + count - 1
        // With count 0 nothing was deleted, so only the cursor is placed.
        if (maskStart < oldStart) {
            moveCursorBackward(maskStart, false)
            return
        }
        var lastPosition = maskStart
        var position = maskStart
        while (true) {
            val deletedChar = mask.getOrNull(maskStart)

            if (deletedChar != null) {
                if (!isAllowedChar(deletedChar)) {
                    var deletePosition = maskStart
                    var hasPosition = false
                    while (deletePosition >= 0) {
                        val prevChar = mask[deletePosition]
                        // Reaching '(' means the deletion hit the prefix; the copy is shown as it
                        // stands, with the cursor after the position, and nothing more is cleared.
                        if (prevChar == prefixEnd) {
                            setTextAndSelect(text, maskStart + 1)
                            return
                        }
                        if (isAllowedChar(prevChar) || prevChar == '_') {
                            hasPosition = true
                            position = deletePosition
                            break
                        }
                        deletePosition -= 1
                    }

                    if (!hasPosition) position = maskStart
                } else {
                    position = maskStart
                }

                val valueText = text.toCharArray()
                valueText[position] = '_'

                setTextAndSelect(String(valueText))
                lastPosition = position
            }

            if (maskStart == oldStart) break
            maskStart -= 1
        }

        // The cursor goes to the last empty slot at or before the lowest cleared position.
        moveCursorBackward(lastPosition, false)
    }

    private fun isValueChar(ch: Char): Boolean {
        return !isSeparator(ch) && ch != '_'
    }

    /**
     * Selects the last index at or before position that is a slot, or a digit when
     * removeSeparators is set, never left of the prefix. It ignores positions at 0 or at or past
     * the text end.
     */
    private fun moveCursorBackward(position: Int, removeSeparators: Boolean = false) {
        val edit = editText.get() ?: return
        if (position >= currentText.length) return
        if (position <= 0) return
        var newPosition: Int = (0..position).findLast { i ->
            val char = currentText[i]
            char == '_' || (removeSeparators && isAllowedChar(char))
        } ?: -1
        if (newPosition < 0) return
        if (newPosition < prefix.length) {
            newPosition = prefix.length
        }
        edit.setSelection(newPosition)
    }

    /**
     * Selects the first index from start, past the prefix, that is a slot, or a digit when
     * removeSeparators is set. A start at or beyond the mask end puts the cursor at the mask
     * length. Finding no match leaves the cursor unchanged.
     */
    private fun moveCursorForward(removeSeparators: Boolean = false, start: Int = 0) {
        val edit = editText.get() ?: return
        var newPosition: Int = (start until currentText.length).firstOrNull { i ->
            val char = currentText[i]
            i >= prefix.length && (char == '_' || (removeSeparators && isAllowedChar(char)))
        } ?: -1
        if (newPosition >= mask.length || start >= mask.length) {
            newPosition = mask.length
        }
        if (newPosition < 0) return

        edit.setSelection(newPosition)
    }

    fun setValue(valueStr: String?) {
        if (valueStr == null) return
        var value = valueStr

        // Drops a leading prefix so digits inside it are not read as input.
        if (value.startsWith(prefix.trim())) value =
            value.replaceFirst(prefix.trim(), "")

        val str: String =
            value.filter { s: Char ->
                isAllowedChar(s)
            }

        if (str.isEmpty()) return
        // Written as if typed at the prefix end; null or digitless values change nothing.
        applyInput(str.toCharArray(), prefix.length)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Deletion and compaction run on the copy before insertion. A replacement therefore first
     * clears the replaced range and then types the new digits.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (updating) return
        var newStartPosition = start
        if (start < prefix.length) newStartPosition = prefix.length
        // Android never passes a negative before, so this also runs for pure insertions, where it
        // only places the cursor.
        if (before >= 0) handleDelete(newStartPosition, before)

//        Изначально идет удаление символа, возможно с расстановкой курсора по вышележащему методу.
//        После удаления символа сдвинем введённые цифры влево, а заглушки — в конец маски
        compactPlaceholders(newStartPosition, true)

        // Read from s because the copy does not hold the typed text yet.
        val inserted = s.substring(start, start + count)
        val str: String =
            inserted.filter { c: Char ->
                isAllowedChar(c)
            }
        applyInput(str.toCharArray(), newStartPosition)
    }

    fun reset() {
        setTextAndSelect(mask)
        moveCursorForward()
    }

    /**
     * Keeps characters that are neither separators nor '_', so "(12)-3_" gives "123".
     * Non-separator prefix characters are kept too, and an untouched mask gives "".
     */
    val rawValue: String
        get() {
            if (text == mask) return ""
            return text.filter { c: Char ->
                isValueChar(c)
            }
        }

    override fun afterTextChanged(s: Editable?) {}

    companion object {
        /**
         * Only these ASCII digits count as input anywhere in the watcher.
         */
        private val digits = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        private val separators = listOf('(', ')', '-', ' ')

        private fun isAllowedChar(c: Char): Boolean {
            return digits.contains(c)
        }

        fun getSeparators(): List<Char> = separators

        /**
         * Fills the mask's slots right to left, so the last digits are kept: mask "(__)-__" with
         * "a12345" gives "(23)-45". With no mask, no digits or fewer digits than slots, the phone
         * comes back unchanged.
         */
        fun formatPhone(phone: String, mask: String?): String {
            return when {
                mask.isNullOrEmpty() -> phone
                else -> {
                    val filteredValue: String =
                        phone.filter { s: Char ->
                            isAllowedChar(s)
                        }

                    if (filteredValue.isEmpty()) return phone

                    val slotCount: Int = mask.count { c: Char ->
                        c == '_'
                    }

                    if (filteredValue.length < slotCount) return phone

                    val formattedPhoneChars = mask.toCharArray()

                    var valueIndex = filteredValue.length - 1
                    var maskIndex = mask.length - 1
                    while (maskIndex >= 0 && valueIndex >= 0) {
                        if (mask[maskIndex] == '_') {
                            formattedPhoneChars[maskIndex] = filteredValue[valueIndex]
                            valueIndex -= 1
                        }
                        maskIndex -= 1
                    }

                    formattedPhoneChars.joinToString("")
                }
            }
        }
    }
}
