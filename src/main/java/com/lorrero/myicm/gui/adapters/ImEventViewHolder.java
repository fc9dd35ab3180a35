/*
 * Caches the views of an instant-messaging event row so they are looked up once per row view
 * rather than on every bind. It also keeps the owning activity so callers can hand UI updates back
 * to the main thread through the holder.
 */
package com.lorrero.myicm.gui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.AvatarView;

public class ImEventViewHolder {

    private TextView sentHour;
    private AvatarView avatar;
    private TextView nickname;
    private TextView message;
    private TextView eventText;

    /**
     * Kept only so runOnUiThread can forward work to the activity's main thread.
     */
    private AppCompatActivity activity;

    public TextView getEventText() {
        return eventText;
    }
    public TextView getMessage() {
        return message;
    }
    public AvatarView getAvatar() {
        return avatar;
    }
    public TextView getNickname() {
        return nickname;
    }
    public TextView getSentHour() {
        return sentHour;
    }

    /**
     * Each field is null when the inflated layout lacks that id, so callers should check getters
     * before use.
     */
    public ImEventViewHolder(View view, AppCompatActivity act) {
        activity = act;

        sentHour = (TextView) view.findViewById(R.id.sent_hour);
        avatar = (AvatarView) view.findViewById(R.id.ImageViewContact);
        nickname = (TextView) view.findViewById(R.id.nickname);
        message = (TextView) view.findViewById(R.id.im_message);
        eventText = (TextView) view.findViewById(R.id.im_event_text_view);
    }

    public void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

}
