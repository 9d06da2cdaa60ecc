/*
 * Lists the files of one asset folder and shows each one as a decoded bitmap in a newly inflated
 * ImageView. Taps go through the base class to the OperationListener with the file's index. The
 * asset path is built as folder + "/" + name.
 */
package com.telvatia.photocollage.collage.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the pictures of an asset folder, each in the item layout (an ImageView root).
 */
public class PhotoAdapter extends ItemClickAdapter {

    private final Context mContext;
    private final int mItemLayoutId;
    private final String[] mFiles;
    private final String mFolder;

    public PhotoAdapter(final Context context, final int itemLayoutId, final String[] files, final String folder) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mFiles = files;
        mFolder = folder;
    }

    public static Bitmap decodeAsset(final Context context, final String path) throws IOException {
        // try-with-resources closes the stream after decoding, even when decoding throws;
        // BitmapFactory.decodeStream returns null for data it cannot decode instead of throwing.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Override
    public int getCount() {
        return mFiles.length;
    }

    @Override
    protected View createView(final int position, final ViewGroup parent) {
        // The item layout's root must be an ImageView or this cast fails; attachToRoot false
        // leaves adding the view to the AdapterView.
        final ImageView view = (ImageView) LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        try {
            view.setImageBitmap(decodeAsset(mContext, mFolder + "/" + mFiles[position]));
        } catch (IOException e) {
            // createView cannot declare IOException, so a missing or unreadable asset becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        return view;
    }
}
