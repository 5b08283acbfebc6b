/*
 * Wraps a word iterator built over the whole text for the given locale.
 */
package app.text.wordbreak

import java.util.Locale

class WordSegmenter(locale: Locale, text: CharSequence) {
    private val wordIterator: WordIterator = WordIterator(text, 0, text.length, locale)
}
