/*
 * Caches the five child views of a history row so they are looked up once per inflated row rather
 * than on every bind; HistoryAdapter stores each holder in its row's tag.
 */
package com.lorrero.myicm.gui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;

public class HistoryItemHolder {

    private TextView textNumber;
    private TextView textDate;
    private ImageView imageType;
    private ImageView imageDirectAction;
    private TextView textCallBack;

    /**
     * Looks up all five views by id in the given row; any id missing from the row's layout leaves
     * that field null.
     */
    public HistoryItemHolder(View parent) {
        this.textNumber = (TextView) parent.findViewById(R.id.TextViewNumber);
        this.textDate = (TextView) parent.findViewById(R.id.TextViewDate);
        this.imageType = (ImageView) parent.findViewById(R.id.ImageViewType);
        this.imageDirectAction = (ImageView) parent.findViewById(R.id.ImageViewDirectAction);
        this.textCallBack = (TextView) parent.findViewById(R.id.TextViewCallBack);
    }

    public TextView getTextCallBack() {
        return textCallBack;
    }

    public TextView getTextDate() {
        return textDate;
    }

    public ImageView getImageDirectAction() {
        return imageDirectAction;
    }

    public TextView getTextNumber() {
        return textNumber;
    }

    public ImageView getImageType() {
        return imageType;
    }

}
