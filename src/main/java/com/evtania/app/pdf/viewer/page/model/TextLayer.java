/*
 * Extends Layer with the note text and one Font object. The Font is created with the layer and
 * handed out by reference through getFont, so editing it changes this layer.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Color;

/**
 * A layer holding a text note and its font.
 */
public class TextLayer extends Layer {

    private String text;
    private final Font font = new Font();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    /**
     * Text notes start at full scale rather than at Layer's 0.4.
     */
    @Override
    public float initialScale() {
        return 1.0f;
    }

    /**
     * Colour, typeface name and size (a fraction of the view's width) of a text note.
     */
    public static class Font {
        /**
         * The lower bound checked only by decreaseSize; setSize and increaseSize accept any value.
         */
        private static final float STEP_MIN = 0.01f;
        private int color = Color.BLACK;
        /**
         * Null until it is set.
         */
        private String typeface;
        /**
         * The default of 0.05 of the view width is 50 px on a view 1000 px wide.
         */
        private float size = 0.05f;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getTypeface() {
            return typeface;
        }

        public void setTypeface(String typeface) {
            this.typeface = typeface;
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void increaseSize(float diff) {
            size = size + diff;
        }

        public void decreaseSize(float diff) {
            // A step that would fall below the minimum is ignored: from 0.05, a step of 0.045
            // would leave 0.005, so the size stays at 0.05.
            if (size - diff >= STEP_MIN) {
                size = size - diff;
            }
        }
    }
}
