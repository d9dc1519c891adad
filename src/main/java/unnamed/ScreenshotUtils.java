/*
 * Renders a view, minus a margin on each side, into a new ARGB_8888 bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap.
 */
public class ScreenshotUtils {

    /**
     * @return the view without the given margins (left, top, right, bottom), or null when nothing
     * is left to draw
     */
    public static Bitmap capture(View v, int left, int top, int right, int bottom) {
        int width = v.getWidth() - left - right;
        int height = v.getHeight() - top - bottom;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the margins puts the view point (left, top) at the bitmap origin, e.g. a
        // 100x80 view with margins 10,5,10,5 gives 80x70 pixels covering x 10 to 90 and y 5 to 75.
        canvas.translate(-left, -top);
        v.draw(canvas);
        return bitmap;
    }
}
