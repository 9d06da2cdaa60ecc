/*
 * Base for adapters whose items are identified by position alone, with the count and the views
 * coming from a subclass. getView asks createView for a new view and wires its click to the
 * listener's onItemClick with that position. setOperationListener has to be called before the
 * first tap, because the click handler uses the listener held at that moment.
 */
package com.telvatia.photocollage.collage.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter whose item views report taps to its OperationListener.
 */
public abstract class ItemClickAdapter extends BaseAdapter {

    private OperationListener mOperationListener;

    public void setOperationListener(final OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    public Object getItem(final int position) {
        // getItemAtPosition therefore hands back an Integer equal to the index.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is not reused, so each call builds a new view through createView.
        final View view = createView(position, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the field at tap time, so a listener set after the view was built still
                // gets the tap.
                mOperationListener.onItemClick(position);
            }
        });
        return view;
    }

    /**
     * Makes a new item view for the position.
     */
    protected abstract View createView(int position, ViewGroup parent);

    public interface OperationListener {
        void onItemClick(int position);
    }
}
