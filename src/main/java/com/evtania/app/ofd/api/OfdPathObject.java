package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

public interface OfdPathObject {
    int getId();

    OfdBox getBoundary();

    /**
     * Line width in millimetres, or null when the object gives none.
     */
    Float getLineWidth();

    boolean isStroke();

    boolean isFill();

    OfdColorObject getStrokeColor();

    OfdColorObject getFillColor();

    FillRule getFillRule();

    LineJoinStyle getJoinStyle();

    LineCapStyle getCapStyle();

    /**
     * The AbbreviatedData operations, their points already in page coordinates (millimetres).
     */
    AbbreviatedSequence[] getAbbreviatedSequence();

    void parse(XMLStreamReader2 reader) throws XMLStreamException;

    enum FillRule {
        NONZERO, EVEN_ODD
    }

    enum LineJoinStyle {
        MITER, ROUND, BEVEL
    }

    enum LineCapStyle {
        BUTT, ROUND, SQUARE
    }

    /**
     * AbbreviatedData operators: S start, M move, L line, Q quadratic, B cubic Bezier, A arc, C
     * close. The value is the code handed to the PDF writer.
     */
    enum Op {
        S(0), M(1), L(2), Q(3), B(4), A(5), C(6);

        private final int value;

        Op(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Op of(String token) {
            for (Op op : values()) {
                if (op.name().equals(token)) {
                    return op;
                }
            }
            return null;
        }
    }

    interface AbbreviatedSequence {
        Op getOp();

        double[] getOffset();
    }
}
