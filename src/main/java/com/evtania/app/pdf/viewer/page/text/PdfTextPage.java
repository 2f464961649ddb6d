/*
 * Groups a page's extracted text lines into dialogs, blocks of lines that read as one run of text,
 * and finds the dialog under a point. The constructor does all the work. It sorts the lines by
 * top, largest first, and joins neighbours whose gap and height stay close. It then splits each
 * group wherever a top-to-top gap exceeds twice the group's mean line height. Each piece becomes a
 * PdfTextDialog, and the dialogs are sorted by their first line's top, the order that
 * findTextDialogBy searches in.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PdfTextPage {

    private final int page;
    private final List<PdfTextDialog> dialogs;
    private final List<PdfInlineText> formattedText;

    public PdfTextPage(int page, final List<PdfInlineText> toBeFormatted) {

        this.dialogs = new ArrayList<>();
        this.formattedText = new ArrayList<>();
        this.page = page;

        if (null == toBeFormatted || toBeFormatted.isEmpty()) {
            return;
        }

        // Orders lines by top, largest first. Lines without a bound come last.
        final Comparator<PdfInlineText> descComparator = new Comparator<PdfInlineText>() {
            @Override
            public int compare(PdfInlineText o1, PdfInlineText o2) {
                RectF b1 = o1.getBound(), b2 = o2.getBound();
                if (b1 == null || b2 == null) return b1 == null ? (b2 == null ? 0 : 1) : -1;
                return Float.compare(b2.top, b1.top);
            }
        };

        // Sorts the caller's list itself, so the caller sees the new order afterwards.
        Collections.sort(toBeFormatted, descComparator);

        // Group consecutive lines whose spacing and height stay close together
        float lastInlineHeight = 0;
        // Key of the open group. It only grows, so the SparseArrayCompat returns groups in reading
        // order.
        int key = 0;
        SparseArrayCompat<List<PdfInlineText>> groups = new SparseArrayCompat<List<PdfInlineText>>();
        for (int i = 0, len = toBeFormatted.size(); i < len; ++i) {
            PdfInlineText text = toBeFormatted.get(i);
            if (i == 0) {
                List<PdfInlineText> tmp = new ArrayList<>();
                tmp.add(text);
                lastInlineHeight = text.height();
                groups.put(key, tmp);
            } else {
                List<PdfInlineText> tmp = groups.get(key);
                if (tmp == null) break;
                int groupSize = tmp.size();
                // The mean height of the open group plus the candidate, used to scale the gap.
                float h = avgHeightFor(tmp, text);

                float distance = Math.abs(tmp.get(groupSize - 1).top() - text.bottom());

                // With group heights 10 and 10, a candidate of height 10 and a gap of 5, x1 is 0.5
                // and y1 is 1, so the candidate joins. A candidate of height 7 gives y1 of about
                // 1.43, which is over 1.32, so it starts a new group.
                float x1 = distance / h;
                float y1 = lastInlineHeight / text.height();

                // A taller candidate keeps y1 below 1, so only a drop in height triggers the size
                // test.
                if (x1 > 0.85f || y1 > 1.32f) {
                    key += 1;
                    lastInlineHeight = text.height();
                    List<PdfInlineText> tmp2 = new ArrayList<>();
                    tmp2.add(text);
                    groups.put(key, tmp2);
                } else {
                    // The running height becomes the mean that includes the new line, so later
                    // tests compare against the group's average rather than the last line.
                    lastInlineHeight = avgHeightFor(tmp, text);
                    tmp.add(text);
                }
            }
        }

        List<List<PdfInlineText>> splitLists = new ArrayList<>();

        for (int i = 0, len = groups.size(); i < len; ++i) {
            List<PdfInlineText> element = groups.valueAt(i);

            List<List<PdfInlineText>> splits = new ArrayList<>();
            if (!element.isEmpty()) {
                int count = element.size();
                float total = 0;
                int coords = 0;
                for (PdfInlineText txt : element) {
                    RectF bound = txt.getBound();
                    if (null != bound) {
                        total += bound.height();
                        coords += 1;
                    }
                }

                // A group whose lines all lack bounds has no mean height. The continue drops it,
                // because its splits are never added.
                if (coords == 0) {
                    continue;
                }

                float avgHeight = total / coords;

                // Gaps are read by position, so when some lines lack bounds only the first coords
                // minus one pairs are measured.
                float[] distances = new float[coords - 1];
                for (int c = 0; c < coords; ++c) {
                    if (c < distances.length && c < count) {
                        PdfInlineText itemA = element.get(c);
                        PdfInlineText itemB = element.get(c + 1);
                        if (null != itemA && null != itemB) {
                            distances[c] = itemA.top() - itemB.top();
                        }
                    }
                }
                List<Integer> splitIndices = new ArrayList<>();
                for (int d = 0; d < distances.length; ++d) {
                    if (distances[d] > avgHeight * 2) {
                        splitIndices.add(d);
                    }
                }
                if (splitIndices.isEmpty()) {
                    splits.add(element);
                } else {
                    int startIndex = 0;
                    for (Integer splitIdx : splitIndices) {
                        // These are non-overlapping subList views, so sorting a piece later
                        // reorders the group list's own storage.
                        List<PdfInlineText> split = element.subList(startIndex, splitIdx + 1);
                        splits.add(split);
                        startIndex = splitIdx + 1;
                    }
                    splits.add(element.subList(startIndex, count));
                }
            }
            splitLists.addAll(splits);
        }

        for (int ii = 0; ii < splitLists.size(); ++ii) {
            List<PdfInlineText> pdfInlineTexts = splitLists.get(ii);

            if (null != pdfInlineTexts && !pdfInlineTexts.isEmpty()) {
                // Sorting ascending and then reversing yields tops largest first. Pairs with a
                // missing bound count as equal.
                Collections.sort(pdfInlineTexts, new Comparator<PdfInlineText>() {
                    @Override
                    public int compare(PdfInlineText o1, PdfInlineText o2) {
                        RectF lb = o1.getBound();
                        RectF rb = o2.getBound();
                        if (lb == null || rb == null) {
                            return 0;
                        }
                        return Float.compare(lb.top, rb.top);
                    }
                });
                Collections.reverse(pdfInlineTexts);
                this.dialogs.add(new PdfTextDialog(this.page, pdfInlineTexts));
            }
        }

        // Collections.sort is stable, so dialogs whose first line or bound is missing keep their
        // relative order.
        Collections.sort(this.dialogs, new Comparator<PdfTextDialog>() {
            @Override
            public int compare(PdfTextDialog o1, PdfTextDialog o2) {
                if (null != o1 && null != o2) {
                    List<PdfInlineText> l1 = o1.getTextLines();
                    List<PdfInlineText> l2 = o2.getTextLines();
                    if (!l1.isEmpty() && !l2.isEmpty()) {
                        PdfInlineText le = l1.get(0);
                        PdfInlineText se = l2.get(0);
                        if (null == le || null == se) return 0;
                        RectF bound1 = le.getBound();
                        RectF bound2 = se.getBound();
                        if (bound1 == null || bound2 == null) return 0;
                        return Float.compare(bound2.top, bound1.top);
                    }
                }

                return 0;
            }
        });
    }

    /**
     * First returns the earliest dialog whose bound contains the point, flagged true. Failing
     * that, it returns the earliest dialog whose vertical span holds the point while the point
     * lies left or right of it, flagged false. Returns null when nothing matches.
     */
    public TextDialogQueryRs findTextDialogBy(PointF p) {
        if (!dialogs.isEmpty()) {
            for (PdfTextDialog textDialog : dialogs) {
                RectF bound = textDialog.getBound();
                if (null != bound && bound.contains(p.x, p.y)) {
                    return new TextDialogQueryRs(textDialog, true);
                }
            }

            // 尝试后面的 dialog 匹配查找
            for (PdfTextDialog textDialog : dialogs) {
                RectF bound = textDialog.getBound();
                // For example, a bound from x 50 to 200 and y 10 to 40 misses point (20, 25) in
                // the first pass but matches here.
                if (null != bound && ((bound.left > p.x || bound.right < p.x) &&
                        p.y >= bound.top && p.y <= bound.bottom)) {
                    return new TextDialogQueryRs(textDialog, false);
                }
            }

        }
        return null;
    }

    /**
     * The group always has at least one line, so the divisor is at least 2. Heights 10 and 12 with
     * a candidate of 14 give 36 / 3 = 12.
     */
    private float avgHeightFor(List<PdfInlineText> tmp, PdfInlineText text) {
        float total = text.height();
        for (PdfInlineText i : tmp) {
            total += i.height();
        }
        return total / (tmp.size() + 1);
    }

    /**
     * Returns the live list, so changes made by callers alter what findTextDialogBy searches.
     */
    public List<PdfTextDialog> getDialogs() {
        return dialogs;
    }

    public List<PdfInlineText> getFormattedText() {
        return Collections.unmodifiableList(formattedText);
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        return "PdfTextPage{" +
                "page=" + page +
                '}';
    }
}
