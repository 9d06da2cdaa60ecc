/*
 * Lays out every item of an adapter side by side in one LinearLayout inside the scroll view, and
 * refills that same row from scratch each time the adapter reports a change.
 */
package com.telvatia.photocollage.collage.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Shows all of an adapter's items in one scrolling row, rebuilt when the adapter's data changes.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {

    public CenterLockHorizontalScrollview(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final Context context, final Adapter adapter) {
        final LinearLayout row = new LinearLayout(context);
        addView(row);
        fillRow(row, adapter);
        // The observer holds on to the row made here, so each change refills that row rather than
        // adding another.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fillRow(row, adapter);
            }
        });
    }

    private static void fillRow(final LinearLayout row, final Adapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null offers the adapter no view to reuse, and views are added in item order;
            // a count of zero leaves the row empty.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
