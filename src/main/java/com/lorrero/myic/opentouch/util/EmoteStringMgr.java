package com.lorrero.myic.opentouch.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.collection.ArrayMap;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps emoticon strings to drawables. It builds spannable text that shows them as images, or
 * colors IM state suffixes when IM is enabled.
 */
public class EmoteStringMgr {

	private static final String TAG = "EmoteStringMgr";

	/**
	 * The emoteMap is a list of emote key and drawable id. It is used to map string value to the drawable displayed in a textview.
	 */
	private static ArrayMap<String, Integer> emoteMap = new ArrayMap<String, Integer>();

	public EmoteStringMgr() {
		// The map is static and filled only while it is empty, so later instances reuse the
		// entries.
		if (emoteMap.size() == 0) {
			initEmoteMap();
		}
	}
	
    /**
     * @param spannableBuilder
     * @param src
     * @param colorizeString
     * @param r
     */
    private static void applyColorSpans(SpannableStringBuilder spannableBuilder, String src, String colorizeString, Resources r) {

        /* find the ranges that match the colorizeString */
        List<Integer[]> rangeList = StringUtils.findRanges(src, colorizeString);

        /* color each pattern founded */
        int colorId = r.getColor(R.color.second_line_text);
        
        // Each range gets its own span object, because setting an already-attached span again
        // moves it instead of adding a second one.
        for (Integer[] range : rangeList) {
            spannableBuilder.setSpan(new ForegroundColorSpan(colorId), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

	/**
	 * No key here is a prefix of another, so at most one key can match at any position and map
	 * order does not affect the result. A key that prefixes another would make matching depend on
	 * ArrayMap iteration order.
	 */
	private void initEmoteMap() {

		emoteMap.put("3:)", R.drawable.emo_devil); 	// devil

		emoteMap.put(":-)", R.drawable.emo_happy); 		// smile
		emoteMap.put(":)", R.drawable.emo_happy); 		// smile
		emoteMap.put("=)", R.drawable.emo_happy); 		// smile

		emoteMap.put(":-D", R.drawable.emo_laughing); 	// laugh
		emoteMap.put(":D", R.drawable.emo_laughing); 	// laugh
		emoteMap.put("=D", R.drawable.emo_laughing); 	// laugh

		emoteMap.put(";-)", R.drawable.emo_wink); 		// wink
		emoteMap.put(";)", R.drawable.emo_wink); 		// wink

		emoteMap.put(":-|", R.drawable.emo_no_expression); // no expression
		emoteMap.put(":|", R.drawable.emo_no_expression); // no expression
		emoteMap.put("=|", R.drawable.emo_no_expression); // no expression

		emoteMap.put(":-P", R.drawable.emo_cheeky); 	// cheeky
		emoteMap.put(":-p", R.drawable.emo_cheeky); 	// cheeky
		emoteMap.put(":P", R.drawable.emo_cheeky); 		// cheeky
		emoteMap.put(":p", R.drawable.emo_cheeky); 		// cheeky
		emoteMap.put("=P", R.drawable.emo_cheeky); 		// cheeky
		emoteMap.put("=p", R.drawable.emo_cheeky); 		// cheeky

		emoteMap.put(":-(", R.drawable.emo_sad); 		// sad
		emoteMap.put(":(", R.drawable.emo_sad); 		// sad
		emoteMap.put("=(", R.drawable.emo_sad); 		// sad

		emoteMap.put(":'-(", R.drawable.emo_crying); 	// crying
		emoteMap.put(":'(", R.drawable.emo_crying); 	// crying
		emoteMap.put("='(", R.drawable.emo_crying); 	// crying

		emoteMap.put(":-\ufffd", R.drawable.emo_dreamer); 	// dreamer
		emoteMap.put(":\ufffd", R.drawable.emo_dreamer); 	// dreamer
		emoteMap.put("=\ufffd", R.drawable.emo_dreamer); 	// dreamer

		emoteMap.put("X-[", R.drawable.emo_angry); 		// angry
		emoteMap.put(":x", R.drawable.emo_angry); 		// angry
		emoteMap.put(":-x", R.drawable.emo_angry); 		// angry

		emoteMap.put(":-O", R.drawable.emo_surprise); 	// surprised
		emoteMap.put(":-o", R.drawable.emo_surprise); 	// surprised
		emoteMap.put(":O", R.drawable.emo_surprise); 	// surprised
		emoteMap.put(":o", R.drawable.emo_surprise); 	// surprised
		emoteMap.put("=O", R.drawable.emo_surprise); 	// surprised
		emoteMap.put("=o", R.drawable.emo_surprise); 	// surprised

		emoteMap.put("8-)", R.drawable.emo_shock); 		// shock
		emoteMap.put("8)", R.drawable.emo_shock); 		// shock
		emoteMap.put("8-O", R.drawable.emo_shock); 		// shock
		emoteMap.put("8O", R.drawable.emo_shock); 		// shock

		emoteMap.put(":-$", R.drawable.emo_sorry); 		// sorry
		emoteMap.put(":$", R.drawable.emo_sorry); 		// sorry

		emoteMap.put("+o(", R.drawable.emo_sick); 		// sick
		emoteMap.put("|~(", R.drawable.emo_sick); 		// sick

		emoteMap.put("B-|", R.drawable.emo_nerd); 		// nerd
		emoteMap.put("B|", R.drawable.emo_nerd); 		// nerd

		emoteMap.put(":z", R.drawable.emo_tired); 		// tired
	}

	/**
	 * Returns the shared static map itself, so changes made by a caller are seen by every
	 * instance.
	 */
	public static ArrayMap<String, Integer> getEmoArray() {
		return emoteMap;
	}

	/**
	 * Several keys share one drawable id, so the key returned is the first in ArrayMap iteration
	 * order, which follows hash order rather than insertion order. Returns null when no key maps
	 * to the id.
	 */
	public String getEmoteStrgFromId(Integer emoteId) {
		String strEmoteId = null;

		for (Map.Entry<String, Integer> emoEntrySet : emoteMap.entrySet()) {
			if (emoEntrySet.getValue().equals(emoteId) == true) {
				strEmoteId = emoEntrySet.getKey();
				break;
			}
		}

		return strEmoteId;
	}

	/**
	 * With IM enabled, only the state suffixes are colored and emoticons stay as text. Otherwise
	 * emoticons become images and nothing is colored. A null or empty msg gives an empty builder.
	 */
	public SpannableStringBuilder getSpannableStrgFromCommonStrg(String msg, Resources r, int emoteSize) {

		boolean emoteExist = false;
		SpannableStringBuilder spanStrg;

		if (StringUtils.isNullOrEmpty(msg) == true) {
			LoggerHolder.getLogger().warn(TAG, ">getSpannableStrgFromCommonStrg; msg is null");
			return new SpannableStringBuilder();
		}
	
        spanStrg = new SpannableStringBuilder(msg);
		
		if (MyIcContext.getConfiguration().getClientManagementConfig().isImServiceEnabled()) {
	        // apply color span for delivered, read and sent words as well
	        applyColorSpans(spanStrg, msg, DisplayImHelper.SEPARATOR + r.getString(R.string.im_read), r);
	        applyColorSpans(spanStrg, msg, DisplayImHelper.SEPARATOR + r.getString(R.string.im_delivered), r);
	        applyColorSpans(spanStrg, msg, DisplayImHelper.SEPARATOR + r.getString(R.string.im_sent), r);
		}
		else {
	        // replace emoticon to image only if im service is not supported
	        if (msg.length() > 1) {
	            // Every key has at least two characters, so scanning stops at length - 2. After a
	            // match, i jumps past the key so matches never overlap. For example, "a:)b" gets
	            // an image over 1 to 3 and scanning resumes at 3.
	            for (int i = 0; i <= msg.length() - 2;) {
	                emoteExist = false;
	                String nextEmoteKey = msg.substring(i);
	
	                // check if next emote is in the string received
	                for (Iterator<Map.Entry<String, Integer>> iterator = emoteMap.entrySet().iterator(); iterator.hasNext() && emoteExist == false;) {
	                    Map.Entry<String, Integer> entry = iterator.next();
	                    // check if 1st chars from key existe in msg
	                    String emoteKey = entry.getKey();
	                    emoteExist = nextEmoteKey.startsWith(emoteKey);
	                    if (emoteExist == true) {
	                        // emote image from emoteMap in order to insert it in the string sequence
	                        Drawable emote = r.getDrawable(entry.getValue());
	                        // The drawable needs bounds, or the ImageSpan has no size. Here both
	                        // sides are emoteSize.
	                        emote.setBounds(0, 0, emoteSize, emoteSize);
	                        // Only the display changes; the key characters stay in the text
	                        // underneath the image.
	                        spanStrg.setSpan(new ImageSpan(emote), i, (i + emoteKey.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                        // display next emote after removing the previous one treated
	                        i += emoteKey.length();
	                    }
	                }
	                if (emoteExist == false) {
	                    // check next character
	                    i++;
	                }
	            }
	        }
		}
		return spanStrg;
	}

	/**
	 * Appends the key for emoteId and covers it with the given drawable. Returns null when the id
	 * has no key.
	 */
	public SpannableStringBuilder getSpannableString(Editable editable, Integer emoteId, Drawable emote) {

		SpannableStringBuilder spanStrg = new SpannableStringBuilder(editable);
		String imgAnchorEmote = getEmoteStrgFromId(emoteId);
		if (imgAnchorEmote == null) {
			LoggerHolder.getLogger().warn(TAG, "anchor not found");
			return null;
		}
		spanStrg.append(imgAnchorEmote);
		// The span covers exactly the appended key, e.g. "hi" plus ":)" gives a span from 2 to 4.
		spanStrg.setSpan(new ImageSpan(emote), spanStrg.length() - imgAnchorEmote.length(), spanStrg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanStrg;
	}
}
