/*
 * Runs a phone dialpad screen: twelve keys build a number in an edit field, and the call button,
 * menu entries or a broadcast act on that number. Key presses go through a per-key listener that
 * plays feedback and then inserts text at the cursor. Each edit path (insertDigits,
 * deleteLastDigit, setDigitsText) ends the same way: it enables backspace only when text is
 * present and invalidates the options menu, so onPrepareOptionsMenu can recompute which call
 * entries show. The tone generator is created in onCreate and released in onDestroy, while the
 * views are bound in onCreateView.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MuteHelper;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Implementation of the dialpad screen
 */
public class TabDialpadFragment extends AbstractTabFragment {
	private static final String TAG = "TabDialpadFragment";
	private static final String ADMIN_SECRET_CODE = "**5382252";

	private EditText digits;
	private ImageButton backspaceButton;
	private MakeCallHelper makeCallHelper;
	/**
	 * Parallel to dialButtonValues: index i of this array and index i of that one must describe
	 * the same key, because setDialButtonListener looks up the tone by this index.
	 */
	private int[] dialButtonIds = { R.id.dialbutton0, R.id.dialbutton1, R.id.dialbutton2, R.id.dialbutton3, R.id.dialbutton4, R.id.dialbutton5, R.id.dialbutton6, R.id.dialbutton7,
			R.id.dialbutton8, R.id.dialbutton9, R.id.dialbuttonstar, R.id.dialbuttonpound };
	/**
	 * ToneGenerator's DTMF_0 to DTMF_9 constants equal 0 to 9, which lets the click listener turn
	 * the tone into the typed digit with String.valueOf; S and P are mapped to star and pound
	 * instead.
	 */
	private int[] dialButtonValues = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
			ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
			ToneGenerator.TONE_DTMF_P };
	private ToneGenerator toneGenerator;
	private Vibrator vibrator;
	/**
	 * Zero delay, then 75 ms of vibration; vibrate is called with repeat -1, so it plays once.
	 */
	private static final long[] VIBRATE_PATTERN = { 0, 75 };
	private static final int TONE_VOLUME = 75;
	private static final int TONE_DURATION_MS = 75;
	private static final int BUTTON_HEIGHT_DP = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		makeCallHelper = getApplication().getMakeCallHelper();
		// ToneGenerator creation can throw on some devices; the field then stays null, and
		// playTone and onDestroy check for null before using it.
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME);
		} catch (RuntimeException e) {
			LoggerHolder.getLogger().error(TAG, "Impossible to create ToneGenerator", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.tab_dialpad_activity, container, false);

		digits = (EditText) contentView.findViewById(R.id.textViewDigits);
		// Moves the cursor to the end after every change; callers that insert mid-text set the
		// selection again right after setText, which overrides this.
		digits.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				final String text = editable.toString();
				backspaceButton.setEnabled(StringUtils.isEmpty(text) == false);
				digits.setSelection(text.length());
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});

		// Every key gets the click listener, and only keys 0, 1, 7 and 9 also get a long-press
		// action (plus, own number, comma, semicolon).
		for (int i = 0; i < dialButtonIds.length; i++) {
			View button = contentView.findViewById(dialButtonIds[i]);
			setDialButtonListener(button, i);
			if (dialButtonIds[i] == R.id.dialbutton0) {
				setPlusLongListener(button);
			} else if (dialButtonIds[i] == R.id.dialbutton1) {
				setOwnNumberLongListener(button);
			} else if (dialButtonIds[i] == R.id.dialbutton7) {
				setCommaLongListener(button);
			} else if (dialButtonIds[i] == R.id.dialbutton9) {
				setSemicolonLongListener(button);
			}
		}

		setupBackspaceButton(contentView);
		setupCallButton(contentView);

		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (toneGenerator != null) {
			toneGenerator.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both entries consume the typed number and then clear the field, which also refreshes the
		// menu.
		if (item.getItemId() == R.id.menu_make_private_call) {
			// make a private call to number
			makeCallHelper.makePrivateCall(activity, digits.getText().toString());
			setDigitsText("");
			return true;
		} else if (item.getItemId() == R.id.menu_dial_from) {
			// begin a quick call from selection
			makeCallHelper.beginDialFromSelection(activity, digits.getText().toString());
			setDigitsText("");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// digits is null until onCreateView has run, so the menu can be prepared before the view
		// exists.
		boolean canMakeCall = digits != null && digits.getText().length() > 0;
		boolean isManagedClient = MyIcContext.getConfiguration().getClientManagementConfig().isDialFromDisabled();

		MenuItem item = menu.findItem(R.id.menu_make_private_call);
		item.setVisible(MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable() && canMakeCall);

		item = menu.findItem(R.id.menu_dial_from);
		item.setVisible(canMakeCall && !isManagedClient);
	}

	/**
	 * Dial specified number, or handle the admin code (mute toggle and build information dialog)
	 * @param number
	 */
	private void dialNumber(String number) {
		// The admin code is never dialed: during an off-hook call it toggles mute, and in all
		// cases it opens the dialog registered under id 0.
		if(ADMIN_SECRET_CODE.equals(number))
		{
			if (MyIcContext.getConfiguration().getGsmPhone().isCallStateOffhook())
			{
				if (MuteHelper.isMuted(getActivity()))
				{
					MuteHelper.unmute(getActivity());
					Toast.makeText(getActivity(), R.string.menu_unmute, Toast.LENGTH_LONG).show();
				}
				else
				{
					MuteHelper.mute(getActivity());
					Toast.makeText(getActivity(), R.string.menu_mute, Toast.LENGTH_LONG).show();
				}
			}
			showDialog(0);
		}
		else if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable() && number.contains("x")) {
			LoggerHolder.getLogger().debug(TAG, "Myteamwork number detected ;" + number);
			String privatemakePrivate = makePrivateNumber(number);
			LoggerHolder.getLogger().debug(TAG, "makePrivate with ;" + privatemakePrivate);
			makeCallHelper.makePrivateCall(activity, privatemakePrivate);
		} else {
			makeCallHelper.makeCallToNumber(activity, number);
		}
	}

	/**
	 * Lists the device manufacturer and model; the OK button has no listener and only closes the
	 * dialog.
	 */
	private Dialog buildInfoDialog(AlertDialog.Builder builder) {
		builder.setTitle("Build information");
		builder.setMessage("Build manufacturer : " + Build.MANUFACTURER + "\nBuild model : " + Build.MODEL);
		builder.setPositiveButton(R.string.ok, null);

		return builder.create();
	}

	/**
	 * Set text of the digits view
	 * @param text text to set
	 */
	private void setDigitsText(String text) {
		if (digits == null) {
			return;
		}

		// Selection is placed only for non-empty text, since an empty field has no position to
		// move to.
		digits.setText(text);
		if (StringUtils.isEmpty(text) == false) {
			digits.setSelection(text.length());
		}
		String currentText = digits.getText().toString();
		backspaceButton.setEnabled(!StringUtils.isEmpty(currentText));

		updateOptionsMenu();
	}

	/**
	 * Setup the backspace button and listeners
	 * @param contentView
	 */
	private void setupBackspaceButton(ViewGroup contentView) {
		backspaceButton = (ImageButton) contentView.findViewById(R.id.dialbuttonbackspace);
		backspaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only vibrate mode gives feedback here; normal and silent modes stay quiet,
				// unlike key presses, which play a tone in normal mode.
				AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					vibrate();
				}
				deleteLastDigit();
			}
		});
		backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press clears the whole number in one step.
				setDigitsText("");
				return true;
			}
		});
		// Starts disabled because the field is empty when the view is created.
		backspaceButton.setEnabled(false);
	}

	/**
	 * Setup the call button
	 * @param contentView
	 */
	private void setupCallButton(ViewGroup contentView) {
		ImageButton callButton = (ImageButton) contentView.findViewById(R.id.actionCall);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					vibrate();
				}

				// make call to the dialed number
				dialNumber(digits.getText().toString());
				setDigitsText("");
			}
		});
		callButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Recalls the helper's current number only into an empty field, so typed digits
				// are never overwritten.
				if (digits.getText().length() == 0 && !StringUtils.isEmpty(makeCallHelper.getCurrentNumber())) {
					// if the text is empty and the helper's current number is not empty copy it inside the dialpad edittext
					setDigitsText(makeCallHelper.getCurrentNumber());
				}
				return true;
			}
		});

		// On xhdpi or denser screens the call button is forced to 60 dp; for example, a density of
		// 2.0 gives 120 px.
		if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			// if we are on an xhdpi or superior device
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callButton.getLayoutParams();
			params.height = (int) (BUTTON_HEIGHT_DP * getResources().getDisplayMetrics().density);
			callButton.setLayoutParams(params);
		}
	}

	/**
	 * Set the click listener for the button associated with the dtmf digit
	 * @param button
	 * @param index
	 */
	private void setDialButtonListener(View button, final int index) {
		// The tone is resolved once at setup, so each click uses the value captured for that key.
		final int dtmfTone = dialButtonValues[index];
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String digit = String.valueOf(dtmfTone);
				if (dtmfTone == ToneGenerator.TONE_DTMF_S)
					digit = "*";
				else if (dtmfTone == ToneGenerator.TONE_DTMF_P)
					digit = "#";
				playDialFeedback(dtmfTone);
				insertDigits(digit);
			}
		});
	}

	/**
	 * Set the long pressed listener for the plus button
	 * @param button
	 */
	private void setPlusLongListener(View button) {
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				insertDigits("+");
				return true;
			}
		});
	}

	/**
	 * Set the long pressed listener for the own number button
	 * @param button
	 */
	private void setOwnNumberLongListener(View button) {
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// put the own number in the digit field
				String ownNumber = getInfrastructure().getUser().getPhoneNumber();
				// Fills in the user's own number only when the field is empty and the number is
				// known.
				if (!StringUtils.isEmpty(ownNumber) && digits.getText().length() == 0) {
					setDigitsText(ownNumber);
				}
				return true;
			}
		});
	}

	/**
	 * Set the long pressed listener for the comma button
	 * @param button
	 */
	private void setCommaLongListener(View button) {
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// put a comma in the digit field
				if (digits.getText().length() > 0)
					insertDigits(",");
				return true;
			}
		});
	}

	/**
	 * Set the long pressed listener for the semicolon button
	 * @param button
	 */
	private void setSemicolonLongListener(View button) {
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// put a semicolon in the digit field
				if (digits.getText().length() > 0)
					insertDigits(";");
				return true;
			}
		});
	}

	/**
	 * Refresh the client options menu
	 */
	private void updateOptionsMenu() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Play the tone dtmf specified
	 * @param dtmf
	 */
	private void playTone(int dtmf) {
		if (toneGenerator != null) {
			// Stopping first cuts off a tone still playing from a quick previous press before the
			// next 75 ms tone starts.
			toneGenerator.stopTone();
			toneGenerator.startTone(dtmf, TONE_DURATION_MS);
		}
	}

	/**
	 * Start the phone vibration
	 */
	private void vibrate() {
		// Cancelling first restarts the short pulse instead of stacking a new one on top of a
		// running pattern.
		vibrator.cancel();
		vibrator.vibrate(VIBRATE_PATTERN, -1);
	}

	/**
	 * Vibrate or play tone depending on ringer status
	 * @param dtmfTone
	 */
	private void playDialFeedback(int dtmfTone) {
		// Normal mode plays the DTMF tone, vibrate mode vibrates, and any other ringer mode gives
		// no feedback.
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			playTone(dtmfTone);
		} else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			vibrate();
		}
	}

	private String makePrivateNumber(String number) {
		// Every "x" becomes a comma, and a trailing "#" is added if missing: "123x45" becomes
		// "123,45#", while "123x45#" stays "123,45#".
		StringBuilder builder = new StringBuilder(number.replaceAll("[x]", ","));
		if (!number.endsWith("#")) {
			builder.append("#");
		}
		return builder.toString();
	}

	/**
	 * Delete the digit before the cursor of the number shown
	 */
	private void deleteLastDigit() {
		String text = digits.getText().toString();
		// A field of one character or less is simply cleared, without reading the cursor.
		if (text.length() <= 1) {
			setDigitsText("");
		} else {
			int position = digits.getSelectionStart();
			// Removes the character just before the cursor: "1234" with the cursor at 4 gives
			// "123" with the cursor at 3. With the cursor at 0 nothing is deleted.
			if (position > 0) {
				position--;
				String firstPart = text.substring(0, position);
				String lastPart = text.substring(position + 1, text.length());
				digits.setText(firstPart + lastPart);
				digits.setSelection(position);
			}
		}
		String currentText = digits.getText().toString();
		backspaceButton.setEnabled(!StringUtils.isEmpty(currentText));

		updateOptionsMenu();
	}

	/**
	 * Insert some text at the cursor position of the computed number
	 * @param text text to insert
	 */
	private void insertDigits(String text) {
		String currentDigitsText = digits.getText().toString();
		// An empty field takes the text as is, with the cursor at its end.
		if (StringUtils.isEmpty(currentDigitsText)) {
			currentDigitsText = text;
			digits.setText(currentDigitsText);
			digits.setSelection(currentDigitsText.length());
		} else {
			int position = digits.getSelectionStart();
			String old = digits.getText().toString();
			// Splits at the cursor and puts the text between the two halves: "1234" with the
			// cursor at 2 and "+" gives "12+34" with the cursor at 3.
			String firstPart = old.substring(0, position);
			String lastPart = old.substring(position, old.length());
			digits.setText(firstPart + text + lastPart);
			digits.setSelection(position + text.length());
		}
		String currentText = digits.getText().toString();
		backspaceButton.setEnabled(!StringUtils.isEmpty(currentText));

		updateOptionsMenu();
	}

	@Override
	protected void registerDialogBuilders() {
		// Id 0 must match the showDialog(0) call that dialNumber makes for the admin code.
		registerDialogBuilder(0, new IDialogBuilder() {
			@Override
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildInfoDialog(builder);
			}

			@Override
			public boolean isCancelable() {
				return true;
			}
		});
	}

	@Override
	protected void registerReceivers() {
		// When the dialpad tab is activated by broadcast, the field is replaced with the text
		// carried in the "searchBandTextValue" extra.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String searchTextAdd = intent.getStringExtra("searchBandTextValue");
				setDigitsText(searchTextAdd);

			}
		}, new IntentFilter("act_myic2_tab_dialpad_activated"));
	}
}
