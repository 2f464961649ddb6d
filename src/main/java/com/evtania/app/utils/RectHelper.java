package com.evtania.app.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.base.model.IBound;

import java.util.List;

/**
 * Rectangle helpers for page text. Rectangles may come with top and bottom (or left and right)
 * swapped, as PDF coordinates do; the helpers accept both orientations.
 */
public final class RectHelper {

    private RectHelper() {
    }

    /**
     * Whether the point lies inside the rectangle, edges included, whatever its orientation.
     */
    public static boolean contains(RectF rect, PointF point) {
        if (rect == null || point == null) {
            return false;
        }
        return point.x >= Math.min(rect.left, rect.right) && point.x <= Math.max(rect.left, rect.right)
                && point.y >= Math.min(rect.top, rect.bottom) && point.y <= Math.max(rect.top, rect.bottom);
    }

    /**
     * The normalised union of the rectangles; null for null or an empty list.
     */
    public static RectF fixedUnion(List<RectF> rects) {
        if (rects == null || rects.isEmpty()) {
            return null;
        }
        RectF union = null;
        for (RectF r : rects) {
            if (r == null) {
                continue;
            }
            RectF n = normalized(r);
            if (union == null) {
                union = n;
            } else {
                union.union(n);
            }
        }
        return union;
    }

    /**
     * The normalised union of the bounds of the items; null for null or an empty list.
     */
    public static RectF joinBounds(List<? extends IBound> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        RectF union = null;
        for (IBound item : items) {
            RectF b = item == null ? null : item.getBound();
            if (b == null) {
                continue;
            }
            if (union == null) {
                union = normalized(b);
            } else {
                union.union(normalized(b));
            }
        }
        return union;
    }

    /**
     * The rectangle spanned by two corner points; null when either is null.
     */
    public static RectF rect(PointF a, PointF b) {
        if (a == null || b == null) {
            return null;
        }
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    /**
     * Grows the rectangle in place by pad on every side, whichever way its edges are ordered.
     */
    public static void invertedCoordinatePad(RectF rect, float pad) {
        if (rect == null) {
            return;
        }
        if (rect.left <= rect.right) {
            rect.left -= pad;
            rect.right += pad;
        } else {
            rect.left += pad;
            rect.right -= pad;
        }
        if (rect.top <= rect.bottom) {
            rect.top -= pad;
            rect.bottom += pad;
        } else {
            rect.top += pad;
            rect.bottom -= pad;
        }
    }

    public static RectF normalized(RectF r) {
        return new RectF(Math.min(r.left, r.right), Math.min(r.top, r.bottom),
                Math.max(r.left, r.right), Math.max(r.top, r.bottom));
    }
}
