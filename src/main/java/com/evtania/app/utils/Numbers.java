package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Number lists as OFD writes them.
 */
public final class Numbers {
    private Numbers() {
    }

    /**
     * Space- or comma-separated numbers. OFD's repeat form "g N V" stands for N copies of V (as in
     * DeltaX="g 3 2.5 1" = 2.5 2.5 2.5 1). Tokens that are no numbers are skipped; null gives an
     * empty array.
     */
    public static double[] toDoubles(String text) {
        if (text == null) {
            return new double[0];
        }
        String[] tokens = text.trim().split("[\\s,]+");
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.isEmpty()) {
                continue;
            }
            if ("g".equals(token) && i + 2 < tokens.length) {
                try {
                    int count = Integer.parseInt(tokens[i + 1]);
                    double value = Double.parseDouble(tokens[i + 2]);
                    for (int k = 0; k < count; k++) {
                        values.add(value);
                    }
                    i += 2;
                } catch (NumberFormatException ignored) {
                }
                continue;
            }
            try {
                values.add(Double.parseDouble(token));
            } catch (NumberFormatException ignored) {
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
