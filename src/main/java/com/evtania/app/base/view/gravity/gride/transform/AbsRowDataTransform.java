package com.evtania.app.base.view.gravity.gride.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontally paged grid that a row-major layout fills column by column:
 * every item index is mapped through transformIndex, page by page.
 */
public abstract class AbsRowDataTransform<T> {
    private final int rows;
    private final int columns;

    public AbsRowDataTransform(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * The position that the item at itemIndex takes in the transformed list.
     */
    protected abstract int transformIndex(int itemIndex, int columns, int rows);

    /**
     * The items in their transformed order. The list is padded with nulls to whole pages, so
     * every target position exists.
     */
    public List<T> transform(List<T> data) {
        int pageSize = rows * columns;
        int size = data == null ? 0 : data.size();
        int padded = pageSize <= 0 ? size : ((size + pageSize - 1) / pageSize) * pageSize;
        List<T> result = new ArrayList<>(padded);
        for (int i = 0; i < padded; i++) {
            result.add(null);
        }
        for (int i = 0; i < size; i++) {
            int target = pageSize <= 0 ? i : transformIndex(i, columns, rows);
            if (target >= 0 && target < padded) {
                result.set(target, data.get(i));
            }
        }
        return result;
    }
}
