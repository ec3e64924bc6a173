/*
 * Turns a selection rectangle, whose values are scaled by the host view's width and height as
 * fractions, into a pixel anchor point and a direction flag of 0 or 1. getAnchorDataForSelection
 * chooses among three placements by how close the selection's top lies to the view's top and its
 * bottom to the view's bottom.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.graphics.Point;
import android.view.View;

public class TextSelectionBoxData {
    private Point mTextSelectionPoint;
    private int mTextSelectionDirection;

    public static TextSelectionBoxData newInstance(Point point, int dir) {
        return new TextSelectionBoxData(point, dir);
    }

    TextSelectionBoxData(Point point, int dir) {
        this.mTextSelectionPoint = point;
        this.mTextSelectionDirection = dir;
    }

    public Point getTextSelectionPoint() {
        return mTextSelectionPoint;
    }

    public int getTextSelectionDirection() {
        return mTextSelectionDirection;
    }

    public static TextSelectionBoxData getAnchorDataForSelection(SelectionRect selRect, View hostView) {
        int width = hostView.getWidth();
        int height = hostView.getHeight();

        int selectionTop;
        selectionTop = (int) (selRect.getTop() * height);

        int selectionBottom;
        selectionBottom = (int) ((selRect.getTop() + selRect.getHeight()) * height);

        int selectionHCenter;
        selectionHCenter = (int) ((selRect.getLeft() + selRect.getWidth() / 2D) * width);

        Point defaultPoint = new Point();

        int textSelectionDirection = 0;
        float ratio;

        // With view height 1000, top 0.1 and rect height 0.3: top is 100 and bottom 400, ratio 0.1
        // passes, the space below is 0.6, so the result is the bottom center at y 400 with
        // direction 1.
        ratio = selectionTop / (float) height;
        if (ratio < 0.2) { // Selection starts near the top
            if ((height - selectionBottom) / (float) height < 0.15) {
                // Selection also reaches near the bottom: anchor to the view center
                defaultPoint.x = width / 2;
                defaultPoint.y = height / 2;
                textSelectionDirection = 0;

                return newInstance(defaultPoint, textSelectionDirection);
            }
        } else { // Selection starts below the top 20% of the view
            defaultPoint.x = selectionHCenter;
            defaultPoint.y = selectionTop;

            return newInstance(defaultPoint, textSelectionDirection);
        }

        // Reached when the selection starts in the top 20% but leaves at least 15% of the height
        // below it: anchor at its bottom center with direction 1.
        textSelectionDirection = 1;
        defaultPoint.x = selectionHCenter;
        defaultPoint.y = selectionBottom;

        return newInstance(defaultPoint, textSelectionDirection);
    }
}
