package com.ixdetix.app.lock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots, numbered 0 to 8 row by row. A finger drag records each dot it crosses once,
 * in order; lifting the finger hands the pattern (for example "0148") to the listener.
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        void onPattern(String pattern);
    }

    private final StringBuilder pattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clear() {
        pattern.setLength(0);
        invalidate();
    }

    private float cellSize() {
        // Square grid fitted to the shorter side: in a 300 x 450 view each cell is 100 px.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        for (int dot = 0; dot < 9; dot++) {
            paint.setColor(pattern.indexOf(String.valueOf(dot)) >= 0 ? Color.rgb(255, 152, 0) : Color.WHITE);
            // Dot 5 sits in column 2, row 1, so its centre is at (2.5, 1.5) cells; the radius is a
            // sixth of a cell.
            canvas.drawCircle(cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), cell / 6, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A new touch drops any earlier pattern.
            case MotionEvent.ACTION_DOWN:
                clear();
                // the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that crossed no dot hands nothing over.
                if (listener != null && pattern.length() > 0) {
                    listener.onPattern(pattern.toString());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** A dot counts as crossed within a third of a cell from its centre. */
    private void addDotAt(float x, float y) {
        float cell = cellSize();
        int column = (int) (x / cell);
        int row = (int) (y / cell);
        // Checked before using the indices, since the cast truncates toward zero: x = -50 with 100
        // px cells still gives column 0.
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return;
        }
        float dx = x - cell * (column + 0.5f);
        float dy = y - cell * (row + 0.5f);
        String dot = String.valueOf(row * 3 + column);
        // Within a third of a cell: with 100 px cells, within about 33 px. Dots are single digits,
        // so indexOf keeps each one to once.
        if (dx * dx + dy * dy <= cell * cell / 9 && pattern.indexOf(dot) < 0) {
            pattern.append(dot);
            invalidate();
        }
    }
}
