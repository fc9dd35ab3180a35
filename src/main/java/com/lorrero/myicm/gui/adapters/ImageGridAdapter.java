/*
 * Supplies a grid with one image per entry of the given array of drawable resource ids. Cell views
 * are recycled when the grid passes one back, and created with fixed padding and centre-crop
 * scaling otherwise.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Applied by setPadding, which takes pixels, so the gap does not scale with screen density.
     */
    private static final int PADDING = 4;

    private Context context;
    private Integer[] images;

    public ImageGridAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0 and getItem returns null, so callers can only identify a cell by
        // its position.
        return 0;
    }

    // create a new ImageView for an item, or reuse the given one
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(PADDING, PADDING, PADDING, PADDING);
        } else {
            imageView = (ImageView) convertView;
        }

        // The position must lie within the array bounds, which holds as long as getCount reports
        // the array length.
        imageView.setImageResource(images[position]);
        return imageView;
    }

}
