package parsing

/**
 * Reads numbers stored as text.
 */
object NumberParser {

    /**
     * The number, or null when the text is not one.
     */
    fun parseDouble(text: String): Double? = text.toDoubleOrNull()
}
