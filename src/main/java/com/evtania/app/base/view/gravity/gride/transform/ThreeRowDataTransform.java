/*
 * Reorders paged grid items: within each page of columns × rows slots, the item at row r and
 * column c of a row-major layout moves to slot c × rows + r, and the page number stays the same.
 */
package com.evtania.app.base.view.gravity.gride.transform;

public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {
    private static final int ROW = 3;

    public ThreeRowDataTransform(int columns) {
        super(ROW, columns);
    }

    @Override
    protected int transformIndex(int itemIndex, int columns, int rows) {
        int itemCountInPage = columns * rows;
        int pageIndex = itemIndex / itemCountInPage;//用于获取页索引
        int rawPosition = itemIndex % itemCountInPage;//在分页中的位置
        int targetPosition;
        //3行
        if ((rawPosition % columns) == 0) {
            targetPosition = rawPosition / columns;
        } else if ((rawPosition % columns) == 1) {
            targetPosition = (rawPosition / columns) + rows;
        } else {
            // Example with 4 columns and 3 rows: raw position 6 is row 1, column 2, so it becomes
            // 1 + 2 × 3 = 7.
            targetPosition = (rawPosition / columns) + (rawPosition % columns) * rows;
        }
        return pageIndex * itemCountInPage + targetPosition;
    }
}
