/*
 * Builds a launcher-style icon with a count badge. The source is copied into a bitmap drawn at 80%
 * opacity. A smaller bitmap is painted with a highlight-coloured rounded rectangle and the count
 * in centred white bold text. Both are stacked in a LayerDrawable whose insets confine the badge
 * to the upper-right quadrant.
 */
package fi.welvofen.android.ekirja.news

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import fi.welvofen.android.ekirja.utils.ImageHelper

/**
 * A provider class for news icons.
 */
class NewsIconProvider {

    /**
     * Creates a new news icon drawable with number of new news items shown on top of the original icon.
     *
     * @param source Original icon.
     * @param highlightColorResId Color to use for badge background.
     * @param count Number of new items shown on icon.
     * @return New drawable.
     */
    fun build(activity: Activity, source: Drawable, @ColorRes highlightColorResId: Int, count: Int): Drawable {
        val res: Resources = activity.application.resources
        val icon = BitmapDrawable(res, ImageHelper.drawableToBitmap(source))
        val intrinsicWidth = icon.intrinsicWidth
        val intrinsicHeight = icon.intrinsicHeight
        // 255 * 0.8 truncates to 204.
        icon.alpha = (255 * 0.8f).toInt()

        // Division happens before multiplication, so a 50 px width gives 3 * 12 = 36, not 37.
        val width = 3 * (intrinsicWidth / 4)
        val height = 3 * (intrinsicHeight / 4)
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = ResourcesCompat.getColor(res, highlightColorResId, activity.theme)
        // Half the icon width is treated as dp and converted to pixels, e.g. a 48 px icon gives 24
        // dp, which is 72 px at density 3. That is larger than half the badge height, so the ends
        // round fully.
        val badgeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (intrinsicWidth / 2).toFloat(),
                res.displayMetrics)
        canvas.drawRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                badgeRadius, badgeRadius,
                backgroundPaint
        )
        val textPaint = Paint()
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, res.displayMetrics)
        textPaint.color = Color.WHITE
        val xPos: Int = canvas.width / 2
        // ascent is negative and descent positive, so subtracting their average lowers the
        // baseline until the glyphs sit vertically centred.
        val yPos: Int = (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2).toInt()
        canvas.drawText(count.toString(), xPos.toFloat(), yPos.toFloat(), textPaint)
        val badge = BitmapDrawable(res, bitmap)
        val drawables = arrayOf<Drawable>(icon, badge)
        val result = LayerDrawable(drawables)
        // Index 1 is the badge. Left and bottom insets of half the icon size confine it to the
        // right half and top half of the bounds, and it is scaled to fit there.
        result.setLayerInset(1, intrinsicWidth / 2, 0, 0, intrinsicHeight / 2)
        return result
    }
}
