/*
 * Lets the user edit a scheduled conference's numeric audio password, text online password and
 * conference profile. onAttach takes the shared ScheduledConference from the host activity and
 * registers three info dialogs with the host under int ids. onCreateView binds the spinner and
 * both password rows, then populateFields copies the model's values into them. Each show/hide
 * button switches its field's input type, and a label helper reads that same type back.
 * applyToScheduleModel copies the fields and the spinner choice back into the model, and onPause
 * hides the soft keyboard.
 */
package com.lorrero.myicm.gui.activities.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduleConfProfile;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MeetingCreateActivity;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

import java.util.ArrayList;
import java.util.List;

public class MeetingPasswordFragment extends Fragment{
	/**
	 * Dialog ids, registered with the host in registerDialogBuilders and passed to
	 * showRegisteredDialog by the three info icons; each must stay unique so the host can tell the
	 * builders apart.
	 */
	private static final int PROFILE_INFO_DIALOG = 38775;
	private static final int AUDIO_PASSWORD_DIALOG = 81916;
	private static final int DATA_PASSWORD_DIALOG = 87625;
	
	/**
	 * Set in onAttach and shared with the host activity; it is null until the fragment is
	 * attached, so every method that reads it depends on onAttach having run first.
	 */
	private ScheduledConference scheduleModel;
	private MyICActivityHost dialogHost;
	
	private Spinner profileSpinner;
	/**
	 * Spinner items in the order meeting, webinar, training, conference call; populateFields and
	 * applyToScheduleModel map profiles to and from these localized strings, so the spinner
	 * position equals the index in this list.
	 */
	private List<String> profileNames;
	private EditText audioPasswordEdit;
	private EditText dataPasswordEdit;
	private Button audioPasswordButton;
	private Button dataPasswordButton;
	private ImageView profileInfoIcon;
	private ImageView audioInfoIcon;
	private ImageView dataInfoIcon;
	
	/**
	 * Uses the "no limit" text when settings are null or the audio minimum length is zero or less;
	 * for a minimum of 6 the "with limit" format string is filled with 6.
	 */
	private Dialog buildAudioPolicyDialog(AlertDialog.Builder b_){
		ConfSettings confSettings = MyIcContext.getInfrastructure().getCollaboration().getConfSettings();
		b_.setTitle(getString(R.string.audio_pwd_policy_title));
		if (confSettings!= null && confSettings.getAudioMinLength() > 0) { 		
			b_.setMessage(String.format(getString(R.string.audio_pwd_policy_withlimit), confSettings.getAudioMinLength()));
		} else {
			b_.setMessage(getString(R.string.audio_pwd_policy_nolimit));
		}
		b_.setPositiveButton(R.string.ok, null);
		return b_.create();
	}
	
	/**
	 * Appends four sections, each a profile title line followed by its description and a blank
	 * line, except the last description. Only the titles get bold and color spans. startLen tracks
	 * where the next appended text begins, so a title of "Meeting\n" (8 chars) gets spans 0 to 8
	 * and its description starts at 8.
	 */
	private SpannableStringBuilder buildProfileDescription(){
		SpannableStringBuilder profilePolicy = new SpannableStringBuilder();
		
		int startLen = 0;
		int endLen = 0;
		String text;
		int otccolor = getActivity().getResources().getColor(R.color.otc_color);
		text = getString(R.string.meeting)+"\n";
		endLen = text.length();
		profilePolicy.append(text);
		profilePolicy.setSpan(new StyleSpan(Typeface.BOLD), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		profilePolicy.setSpan(new ForegroundColorSpan(otccolor), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Advancing by the previous segment's length keeps the next span aligned with text
		// appended after it; skipping this step would shift every later title's styling.
		startLen = startLen + endLen; 
		text = getString(R.string.meeting_profile_info_meeting_desc) + "\n\n";
		endLen = text.length();
		profilePolicy.append(text);

		// Profile titles are bold and colored
		startLen = startLen + endLen; 
		text = getString(R.string.webinar) + "\n";
		endLen = text.length();
		profilePolicy.append(text);
		profilePolicy.setSpan(new StyleSpan(Typeface.BOLD), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		profilePolicy.setSpan(new ForegroundColorSpan(otccolor), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		startLen = startLen + endLen; 
		text = getString(R.string.meeting_profile_info_webinar_desc) + "\n\n";
		endLen = text.length();
		profilePolicy.append(text);
		
		startLen = startLen + endLen; 
		text = getString(R.string.training) + "\n";
		endLen = text.length();
		profilePolicy.append(text);
		profilePolicy.setSpan(new StyleSpan(Typeface.BOLD), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		profilePolicy.setSpan(new ForegroundColorSpan(otccolor), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		startLen = startLen + endLen; 
		text = getString(R.string.meeting_profile_info_training_desc) + "\n\n";
		endLen = text.length();
		profilePolicy.append(text);
		
		startLen = startLen + endLen; 
		text = getString(R.string.conference_call) + "\n";
		endLen = text.length();
		profilePolicy.append(text);
		profilePolicy.setSpan(new StyleSpan(Typeface.BOLD), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		profilePolicy.setSpan(new ForegroundColorSpan(otccolor), startLen, (startLen+endLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		
		startLen = startLen + endLen; 
		text = getString(R.string.meeting_profile_info_conference_desc);
		endLen = text.length();
		profilePolicy.append(text);
		startLen = startLen + endLen;
		return profilePolicy;
	}
		

	/**
	 * The message is the styled text from buildProfileDescription, so spans survive into the
	 * dialog; the only button is OK, with no listener.
	 */
	private Dialog buildProfileInfoDialog(AlertDialog.Builder b_) {
		b_.setMessage(buildProfileDescription());
		b_.setPositiveButton(R.string.ok, null);
		return b_.create();
	}


	/**
	 * Starts from the "no limit" text and replaces it only when settings exist with a positive web
	 * minimum length. If any of the four flags is set, the "not only" text gets one extra line per
	 * set flag: autostart adds the digit line, recording the lowercase line, reservations the
	 * special line, locking the uppercase line. With no flags set, only the length text is shown.
	 */
	private Dialog buildOnlinePolicyDialog(AlertDialog.Builder b_) {
		ConfSettings confSettings = MyIcContext.getInfrastructure().getCollaboration().getConfSettings();
		b_.setTitle(getString(R.string.online_pwd_policy_title));
		String messageToDisplay = getString(R.string.online_pwd_policy_nolimit);
		if (confSettings!= null && confSettings.getWebMinLength() > 0) {
			if (confSettings.isAutostart() ||
				confSettings.isWebRecording() ||
				confSettings.isWebReservations() ||
				confSettings.isWebLocking() ) {	// at least more than just the limit of characters
				messageToDisplay = String.format(getString(R.string.online_pwd_policy_withlimit_caracters_notonly), confSettings.getWebMinLength());
				if (confSettings.isAutostart()) {
					messageToDisplay += "\n"+getString(R.string.online_pwd_policy_withlimit_caracters_digit);
				}
				if (confSettings.isWebRecording()) {
					messageToDisplay += "\n"+getString(R.string.online_pwd_policy_withlimit_caracters_lowercase);
				}
				if (confSettings.isWebReservations()) {
					messageToDisplay += "\n"+getString(R.string.online_pwd_policy_withlimit_caracters_special);
				}
				if (confSettings.isWebLocking()) {
					messageToDisplay += "\n"+getString(R.string.online_pwd_policy_withlimit_caracters_uppercase);
				}	
			} else {
				messageToDisplay = String.format(getString(R.string.online_pwd_policy_withlimit_caracters_only), confSettings.getWebMinLength());
			}
		} 
		 
		b_.setMessage(messageToDisplay);
		b_.setPositiveButton(R.string.ok, null);
		return b_.create();
	}

	/**
	 * Must run after inflation, since it looks up its views in root_ and the label updates read
	 * their input types.
	 */
	private void bindPasswordViews(ViewGroup root_){
		audioInfoIcon = (ImageView) root_.findViewById(R.id.meeting_password_audio_info);
		audioPasswordEdit = (EditText) root_.findViewById(R.id.meeting_password_audio_edit);
		audioPasswordButton = (Button) root_.findViewById(R.id.meeting_password_audio_button);

		dataInfoIcon = (ImageView) root_.findViewById(R.id.meeting_password_data_info);
		dataPasswordEdit = (EditText) root_.findViewById(R.id.meeting_password_data_edit);
		dataPasswordButton = (Button) root_.findViewById(R.id.meeting_password_data_button);
		
		audioPasswordButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The masked state, so a click here reveals the digits; any other value masks them
				// again.
				if (audioPasswordEdit.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)){
					// The plain number type shows the digits, and the label helper then reads this
					// new type.
					audioPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					audioPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}
				
				//Moves cursor to end
				audioPasswordEdit.setSelection(audioPasswordEdit.length());
				
				updateAudioPasswordButtonText();
				
			}
		});
		
		dataPasswordButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//Checks to see what the user pressed last,
				//either the password was just revealed,
				//or it just got hidden
				if (dataPasswordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
					// The visible-password variation shows the text while keeping the text class,
					// and the label helper then reads this new type.
					dataPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					dataPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				//Moves cursor to end
				dataPasswordEdit.setSelection(dataPasswordEdit.length());
				updateDataPasswordButtonText();
			}
		});
		// Sets the first labels from the input types the layout declares, before any click has
		// happened.
		updateAudioPasswordButtonText();
		updateDataPasswordButtonText();
		audioInfoIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The host builds this dialog with the builder registered under the same id in
				// registerDialogBuilders.
				dialogHost.showRegisteredDialog(AUDIO_PASSWORD_DIALOG);
			}
		});

		dataInfoIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogHost.showRegisteredDialog(DATA_PASSWORD_DIALOG);
			}
		});
		
	}

	
	/**
	 * The adapter is backed by profileNames, so spinner positions follow that list's order.
	 */
	private void bindProfileViews(ViewGroup root_){
		profileSpinner = (Spinner) root_.findViewById(R.id.meeting_profile_spinner);
		profileNames = new ArrayList<String>();
		profileNames.add(getString(R.string.meeting));
		profileNames.add(getString(R.string.webinar));
		profileNames.add(getString(R.string.training));
		profileNames.add(getString(R.string.conference_call));
		ArrayAdapter<String> profileSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, profileNames);
	    profileSpinner.setAdapter(profileSpinnerArrayAdapter); 
		profileInfoIcon = (ImageView) root_.findViewById(R.id.meeting_profil_info);
		
		profileInfoIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogHost.showRegisteredDialog(PROFILE_INFO_DIALOG);
			}
		});
		// The profile can only be changed while isEditable() returns true.
		profileSpinner.setEnabled(scheduleModel.isEditable());
	}
		
	/**
	 * A null or empty password leaves its field as inflated. Each known profile is found by
	 * indexOf on its localized name; any other profile value leaves the spinner where it was.
	 */
	private void populateFields(){
		if(!StringUtils.isNullOrEmpty(scheduleModel.getAudioPassword())){
			audioPasswordEdit.setText(scheduleModel.getAudioPassword());
		}
		if(!StringUtils.isNullOrEmpty(scheduleModel.getWebPassword())){
			dataPasswordEdit.setText(scheduleModel.getWebPassword());
		}
		if (scheduleModel.getScheduleProfile() == ScheduleConfProfile.MEETING){
			profileSpinner.setSelection(profileNames.indexOf(getString(R.string.meeting)));
		} else if (scheduleModel.getScheduleProfile() == ScheduleConfProfile.WEBINAR){
			profileSpinner.setSelection(profileNames.indexOf(getString(R.string.webinar)));
		} else if (scheduleModel.getScheduleProfile() == ScheduleConfProfile.TRAINING){
			profileSpinner.setSelection(profileNames.indexOf(getString(R.string.training)));
		} else if (scheduleModel.getScheduleProfile() == ScheduleConfProfile.AUDIO_ONLY){
			profileSpinner.setSelection(profileNames.indexOf(getString(R.string.conference_call)));
		}
	}
	
	
	/**
	 * Registers three builders, all cancelable, each delegating to a build method with the builder
	 * the host supplies; the dialogs are only built when the host shows them.
	 */
	private void registerDialogBuilders(){
		dialogHost.registerDialog(PROFILE_INFO_DIALOG, new IDialogBuilder(){
			@Override
			public Dialog createDialog(AlertDialog.Builder b_) {
				return buildProfileInfoDialog(b_);
			}

			@Override
			public boolean isCancelable() {
				return true;
			}
			
		});

		dialogHost.registerDialog(AUDIO_PASSWORD_DIALOG, new IDialogBuilder(){
			@Override
			public Dialog createDialog(AlertDialog.Builder b_) {
				return buildAudioPolicyDialog(b_);
			}

			@Override
			public boolean isCancelable() {
				return true;
			}
		});

		dialogHost.registerDialog(DATA_PASSWORD_DIALOG, new IDialogBuilder(){
			@Override
			public Dialog createDialog(AlertDialog.Builder b_) {
				return buildOnlinePolicyDialog(b_);
			}

			@Override
			public boolean isCancelable() {
				return true;
			}
		});
	}

	/**
	 * Shows the "show" label while the field is in the masked numeric type and "hide" for any
	 * other type.
	 */
	private void updateAudioPasswordButtonText() {
		// Must test the same value as the audio click listener, or the label would say the
		// opposite of what the field shows.
		if (audioPasswordEdit.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)){
			audioPasswordButton.setText(getString(R.string.show));
		}else{
			audioPasswordButton.setText(getString(R.string.hide));
		}
	}

	/**
	 * Shows the "show" label while the field is in the masked text type and "hide" for any other
	 * type.
	 */
	private void updateDataPasswordButtonText() {
		// Must test the same value as the data click listener so the label stays in step
		// with the masking.
		if (dataPasswordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
			dataPasswordButton.setText(getString(R.string.show));
		}else{
			dataPasswordButton.setText(getString(R.string.hide));
		}
	}
	
	
	
	/**
	 * Writes into the model captured in onAttach. Empty fields are stored as empty strings, while
	 * populateFields skips empty values. The profile is chosen by comparing the selected item with
	 * each localized name; if none matches, the model's profile stays unchanged.
	 */
	public void applyToScheduleModel(ScheduledConference scheduledConfModel_){
		scheduleModel.setAudioPassword(audioPasswordEdit.getText().toString());
		scheduleModel.setWebPassword(dataPasswordEdit.getText().toString());
		if (profileSpinner.getSelectedItem().equals(getString(R.string.meeting))){
			scheduleModel.setProfile(ScheduleConfProfile.MEETING);
		} else if (profileSpinner.getSelectedItem().equals(getString(R.string.webinar))){
			scheduleModel.setProfile(ScheduleConfProfile.WEBINAR);
		} else if (profileSpinner.getSelectedItem().equals(getString(R.string.training))) {
			scheduleModel.setProfile(ScheduleConfProfile.TRAINING);
		} else if (profileSpinner.getSelectedItem().equals(getString(R.string.conference_call))) {
			scheduleModel.setProfile(ScheduleConfProfile.AUDIO_ONLY);
		}
	}
	

	@Override
	public void onAttach(Activity activity_){
		super.onAttach(activity_);
		scheduleModel = ((MeetingCreateActivity) activity_).getMeeting();
		this.dialogHost = (MyICActivityHost) activity_;
		registerDialogBuilders();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater_, ViewGroup rootView_, Bundle savedInstanceState_) {
		ViewGroup root = (ViewGroup) inflater_.inflate(R.layout.meeting_password_fragment, rootView_, false);		
		bindProfileViews(root);
		bindPasswordViews(root);
		
		populateFields();
		return root;
	}

	@Override
	public void onPause(){
		super.onPause();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
}
