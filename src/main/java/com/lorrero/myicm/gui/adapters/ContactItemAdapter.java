/*
 * Binds a contact row: local and favorite icons, an avatar, a first line with the full name and a
 * second line with a contact detail, highlighting the current search query in both. setSearchQuery
 * stores the query and splits it into lowercase terms, and bindView reads both fields on every
 * call. After the texts are set, an empty second line takes over the name. A row whose name line
 * is empty or shows the unknown label then collapses to one line in the first-line style. The
 * direct action button forwards clicks to the ContactActionListener.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.List;

public class ContactItemAdapter {

	/**
	 * Receives the contact of a row whose direct action button is clicked.
	 */
	public static interface ContactActionListener {
		void onContactAction(IContact contact);
	}

	private static final String TAG = "ContactItemAdapter";

	private Context context;
	private ContactActionListener listener;
	/**
	 * Optional; when null the avatar gets no click handler.
	 */
	private ItemClickListener actionListener;
	private String searchText;
	/**
	 * Lowercase terms from searchText split on whitespace; left unchanged when the query is set to
	 * empty or null.
	 */
	private String[] searchTerms;

	public ContactItemAdapter(Context context, ContactActionListener listener, ItemClickListener actionListener) {
		this.context = context;
		this.listener = listener;
		this.actionListener = actionListener;
	}

	/**
	 * Two-line style: the name line is visible and each line is colored with its own selector.
	 */
	private void applyReadStyle(TextView textViewName, TextView textViewNumber) {
		textViewNumber.setTextAppearance(context, R.style.ListItemSecondLineText);
		textViewName.setVisibility(View.VISIBLE);

		textViewName.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
		textViewNumber.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
	}

	/**
	 * One-line style: the name line is removed from layout and the second line takes the
	 * first-line appearance and the name color.
	 */
	private void applyUnreadStyle(TextView textViewName, TextView textViewNumber) {
		textViewNumber.setTextAppearance(context, R.style.ListItemFirstLineText);
		textViewName.setVisibility(View.GONE);

		textViewNumber.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
	}

	private void setNameText(TextView textViewNumber, IContact contact) {
		textViewNumber.setText(getDisplayLabel(contact));
	}

	private void setFavoriteIcon(View view, IContact contact) {
		ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.ImageViewFavoriteContact);
		if (contact.isFavorite()) {
			imageViewFavorite.setVisibility(View.VISIBLE);
		} else {
			imageViewFavorite.setVisibility(View.INVISIBLE);
		}
	}

	private void setLocalIcon(View view, IContact contact) {
		ImageView imageViewLocal = (ImageView) view.findViewById(R.id.ImageViewLocalContact);
		if (contact.isNative()) {
			imageViewLocal.setVisibility(View.VISIBLE);
		} else {
			imageViewLocal.setVisibility(View.INVISIBLE);
		}
	}

	private void bindAvatar(final View view, final IContact contact) {
		AvatarView imageView = (AvatarView) view.findViewById(R.id.ImageViewContact);
		imageView.setContact(contact);
		// The click passes the whole row view, not the avatar, to the listener.
		if (actionListener != null) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					actionListener.onItemClick(contact, view);
				}
			});
		}
	}

	/**
	 * Builds the second line as the display label followed by each searchable value on its own
	 * line, so the array holds 2n+1 parts: for values "Alice" and "2323" it is label, newline,
	 * Alice, newline, 2323. Matching runs on a lowercased copy while spans go on the original
	 * text.
	 */
	private void highlightSearchMatches(TextView textView, IContact contact) {
		int highlightColor = context.getResources().getColor(R.color.otc_text_color);
		SpannableString[] spannables = new SpannableString[contact.getSearchableValues().size() * 2 + 1];
		int index = 0;
		spannables[index++] = new SpannableString(getDisplayLabel(contact));
		for (String input : contact.getSearchableValues()) {
			
			SpannableString spannable = new SpannableString(input);
			
			input = input.toLowerCase();
			LoggerHolder.getLogger().verbose(TAG + "/displaySearchableValues", ">> search in:"+ input);
			for (String term : searchTerms) {
				
				// Terms starting with "-" and empty terms are never highlighted.
				if (!term.startsWith("-") && term.length() > 0) {
					LoggerHolder.getLogger().verbose(TAG + "/displaySearchableValues", ">> search for:"+ term);
	
					if (!term.startsWith("%")) {
						// regular search for any word matching beginning
						// could match several times in the same string (e.g. "23" will match 2323)
						int i = 0;
						while ((i = input.indexOf(term, i)) != -1) {
							LoggerHolder.getLogger().verbose(TAG + "/displaySearchableValues", ">> found: at ["+i+","+(i+term.length())+"]");
							spannable.setSpan(new ForegroundColorSpan(highlightColor), i, i + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannable.setSpan(new StyleSpan(Typeface.BOLD), i, i + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Advancing by one also finds overlapping hits; "23" in "2323" is
							// found at 0 and 2, giving spans [0,2] and [2,4].
							i++;
						}
					} else {
						// special search with %, we match only the begining of the full string, not words
						term = term.substring(1);
						LoggerHolder.getLogger().verbose(TAG + "/displaySearchableValues", ">> % search for:"+ term);
	
						int i = input.indexOf(term);
						if (i == 0) {
							LoggerHolder.getLogger().verbose(TAG + "/displaySearchableValues", ">> found:[0,"+term.length()+"]");
							spannable.setSpan(new ForegroundColorSpan(highlightColor), 0, term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			spannables[index++] = new SpannableString("\n");
			spannables[index++] = spannable;
		}
		textView.setText(TextUtils.concat(spannables));
	}

	/**
	 * Highlights the query as a whole, not term by term, using each pair from
	 * StringUtils.findMatchRanges as span start and end.
	 */
	private void displayName(TextView textView, IContact contact, String searchText) {
		LoggerHolder.getLogger().debug(TAG, ">display name and set blue color");

		String data = contact.getFullName(context.getString(R.string.unknown_name));
		
		if (StringUtils.isNullOrEmpty(searchText)) {
			LoggerHolder.getLogger().verbose(TAG, "setText without color");
			textView.setText(data);
		} else {
			LoggerHolder.getLogger().verbose(TAG, "setText with color");
			
			// remove the %, not used when searching name or number
			if (searchText.contains("%")) {
				searchText = searchText.replace("%", "");
			}
			
			Spannable spannable = new SpannableString(data);
			List<Integer[]> positions = StringUtils.findMatchRanges(data, searchText, true);

			int highlightColor = context.getResources().getColor(R.color.otc_text_color);
			for (Integer[] range : positions) {
				LoggerHolder.getLogger().verbose(TAG, "color from "+range[0]+" to "+range[1]);
				spannable.setSpan(new ForegroundColorSpan(highlightColor), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new StyleSpan(Typeface.BOLD), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			textView.setText(spannable);
		}
	}

	/**
	 * Picks the first non-empty of preferred number, IM address and email; the result can still be
	 * empty or null when all three are.
	 */
	private String getDisplayLabel(IContact contact) {
		String label = contact.getPreferredNumber();
		if (StringUtils.isNullOrEmpty(label)) {
			label = contact.getImAddress();
		}

		if (StringUtils.isNullOrEmpty(label)) {
			label = contact.getEmail();
		}

		return label;
	}

	/**
	 * Comparing with the unknown-name label treats a placeholder name like a missing one, so such
	 * rows also collapse to one line.
	 */
	private void applyNameStyle(TextView textViewName, TextView textViewNumber) {
		if (StringUtils.isNullOrEmpty(textViewName.getText().toString())
				|| textViewName.getText().toString().equals(context.getString(R.string.unknown_name))) {
			applyUnreadStyle(textViewName, textViewNumber);
		} else {
			applyReadStyle(textViewName, textViewNumber);
		}
	}

	/**
	 * Example: a contact with a name but no number, IM address or email ends with the name on the
	 * second line and an empty name line, which applyNameStyle then hides.
	 */
	private void moveNameIfMissing(TextView textViewName, TextView textViewNumber) {
		if (StringUtils.isNullOrEmpty(textViewNumber.getText().toString())) {
			textViewNumber.setText(textViewName.getText());
			textViewName.setText("");
		}
	}

	public void bindView(final View view, final IContact contact) {
		setLocalIcon(view, contact);
		setFavoriteIcon(view, contact);
		bindAvatar(view, contact);

		TextView textViewName = (TextView) view.findViewById(R.id.TextViewName);
		TextView textViewNumber = (TextView) view.findViewById(R.id.TextViewNumber);

		// The order matters: moveNameIfMissing must see both texts already set, and applyNameStyle
		// must see the name line after it may have been emptied.
		displayName(textViewName, contact, searchText);

		// Searchable values are shown only while a query is set; otherwise the second line is the
		// single display label.
		if (contact.getSearchableValues().size() == 0 || StringUtils.isNullOrEmpty(searchText)) {
			setNameText(textViewNumber, contact);
		} else {
			highlightSearchMatches(textViewNumber, contact);
		}

		moveNameIfMissing(textViewName, textViewNumber);
		applyNameStyle(textViewName, textViewNumber);

		bindDirectAction(view, contact);
	}

	/**
	 * The button is enabled only for contacts with phone numbers; the listener is read at click
	 * time, so a null listener makes the click do nothing.
	 */
	protected void bindDirectAction(View view, final IContact contact) {
		ImageView direcActionView = (ImageView) view.findViewById(R.id.ImageViewDirectAction);
		if (direcActionView != null) {
			direcActionView.setEnabled(contact.hasPhoneNumbers());
			direcActionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onContactAction(contact);
					}
				}
			});
		}
	}

	/**
	 * Example: "  Jo  Sm " gives the terms "jo" and "sm"; an empty or null query changes only
	 * searchText, and bindView then skips term highlighting.
	 */
	void setSearchQuery(String query) {
		this.searchText = query;
		if (!StringUtils.isNullOrEmpty(query)) {
			this.searchTerms = searchText.trim().toLowerCase().split("\\s+");
		}
	}
}
