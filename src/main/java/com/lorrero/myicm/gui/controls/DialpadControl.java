package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;

/**
 * A control providing a dialpad, a textview for displaying digits typed, and handling the logic
 * for when a digit is pressed.
 */
public class DialpadControl extends TableLayout {

  private TextView digitsView;
  private DigitClickListener digitListener;

  public interface DigitClickListener {
    void onDigitClicked(String digit);
  }

  public DialpadControl(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public void clearDigits() {
    digitsView.setText("");
  }

  public void setOnDigitClickedListener(final DigitClickListener digitListener) {
    this.digitListener = digitListener;
  }

  /**
   * Initializes the view and assigns the click listeners to the dialpad.
   * @param context The android context.
   * @param attrs The attributes configured for this control.
   */
  private void initView(final Context context, final AttributeSet attrs) {
    View.inflate(getContext(), R.layout.dialpad_control, this);
    digitsView = (TextView) findViewById(R.id.textViewDigits);

    final int digitIds[] = new int[] { R.id.dialbutton0, R.id.dialbutton1, R.id.dialbutton2, R.id.dialbutton3, R.id.dialbutton4, R.id.dialbutton5, R.id.dialbutton6,
    R.id.dialbutton7, R.id.dialbutton8, R.id.dialbutton9, R.id.dialbuttonstar, R.id.dialbuttonpound };

    // Codes run parallel to digitIds; 10 and 11 become "*" and "#" in the click handler.
    int digits[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

    for (int i = 0; i < digitIds.length; i++) {
      final int finalI = i;
      // Each id must exist in dialpad_control, or setting the listener fails with a
      // NullPointerException.
      View dialButton = findViewById(digitIds[i]);

      dialButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(final View v) {
          int digit = digits[finalI];
          String d = String.valueOf(digit);
          if (digit == 10) {
            d = "*";
          } else if (digit == 11) {
            d = "#";
          }
          // The digit is appended to the display before the listener is told; only clearDigits
          // empties it.
          digitsView.setText(digitsView.getText() + d);
          if (digitListener != null) {
            // The listener gets one character per press; with none set, digits are only displayed.
            digitListener.onDigitClicked(d);
          }
        }
      });
    }
  }
}
