/*
 * An image button with two recorded states, record and stop, each tied to a listener and icon that
 * callers store through the matching listener setter. setRecord and setStop record the state and
 * install the stored pair, so each setter needs its listener registered first.
 */
package com.lorrero.myicm.gui.controls.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lorrero.myic.opentouch.R;

public class RecordStopButton extends AppCompatImageButton {
    public static final int STATE_STOP = 0;
    public static final int STATE_RECORD = 1;

    private int state = STATE_RECORD;

    private int stopIconRes;
    private View.OnClickListener stopClickListener;

    private int recordIconRes;
    private View.OnClickListener recordClickListener;

    public RecordStopButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public int getState() {
        return state;
    }

    public void setRecord() {
        this.state = STATE_RECORD;

        setImageResource(recordIconRes);
        setOnClickListener(recordClickListener);
    }

    public void setRecordOnClickListener(View.OnClickListener listener) {
        this.recordClickListener = listener;
        // The icon is fixed here rather than taken from the caller; setRecord shows it.
        this.recordIconRes = R.drawable.greetings_recorder_stop_button_selector;
    }

    /**
     * Any value other than STATE_RECORD counts as stopped; for example, 7 leads to setStop.
     */
    public void setState(int state) {
        if (state == STATE_RECORD) {
            setRecord();
        } else {
            setStop();
        }
    }

    public void setStop() {
        this.state = STATE_STOP;

        setImageResource(stopIconRes);
        setOnClickListener(stopClickListener);
    }

    public void setStopOnClickListener(View.OnClickListener listener) {
        this.stopClickListener = listener;
        this.stopIconRes = R.drawable.greetings_record_button_selector;
    }
}
