/*
 * Sets a text view's typeface: the system font, bold or not, or a font file from disk.
 */
package unnamed

import android.graphics.Typeface
import android.widget.TextView

object FontUtils {

    @JvmStatic
    fun setBold(textView: TextView?, bold: Boolean) {
        textView?.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** Uses the font file at path, or the system font when it can't be read. */
    @JvmStatic
    fun setFontFile(textView: TextView?, bold: Boolean, path: String) {
        val typeface = try {
            Typeface.createFromFile(path)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
        textView?.setTypeface(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }
}
