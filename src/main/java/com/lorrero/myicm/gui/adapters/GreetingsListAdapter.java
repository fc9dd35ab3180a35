/*
 * Builds the rows of the greeting management list from the infrastructure's greeting list and
 * keeps them current through a data listener. rebuildItems puts a synthetic PHONE_NUMBER greeting
 * first, a separator second, then each infrastructure greeting in order. getView draws greeting
 * rows as a checkbox with a configuration button, and separator rows from their own layout.
 * dataObserver posts each rebuild to the Handler of the creating thread, so greetings changes and
 * notifyDataSetChanged runs only there. unregisterObserver detaches the listener, which holds a
 * reference to this adapter.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.GreetingIdTranslator;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Adapter for the greetings list
 */
public class GreetingsListAdapter extends BaseAdapter {

    protected static final String  TAG = "GreetingsListAdapter";

    /**
     * Two view types let the list recycle separator rows and greeting rows separately;
     * getViewTypeCount returns their count.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_SEPARATOR = 1;

    /**
     * Rows as displayed after a rebuild: the synthetic default, the separator, then the real
     * greetings.
     */
    private List<VoiceGreeting> greetings = new ArrayList<>();
    private GreetingIdTranslator translator = new GreetingIdTranslator();

    // Positions of the separators in the list model
    private TreeSet<Integer> separatorPositions = new TreeSet<>();

    // This item list we built the adapter on
    private ArrayItemList<VoiceGreeting> greetingItems;

    private Context context;

    // Inflater for the list
    private LayoutInflater inflater;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the adapter, and
     * that thread must have a Looper.
     */
    private Handler handler = new Handler();
    
    public GreetingsListAdapter(AbstractMyICActivity activity) {
    	LoggerHolder.getLogger().verbose(TAG, ">GreetingsListAdapter");

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Listen for greeting list updates
        greetingItems = MyIcContext.getInfrastructure().getMessages();
        // dataObserver is a field initializer, so it is already set when the constructor body
        // registers it.
        greetingItems.addListener(dataObserver);

        // With an empty source list the rows stay empty, and getCount returns 0 until the first
        // change notification rebuilds them.
        if (greetingItems.getCount() > 0) {
            rebuildItems();
        }

        context = activity;
    }

    /**
     * Add separator
     */
    private void addSeparator() {
        // The separator is a blank VoiceGreeting; only its index in separatorPositions makes
        // getItemViewType treat it as a separator.
        VoiceGreeting separator = new VoiceGreeting();
        greetings.add(separator);
        separatorPositions.add(greetings.size() - 1);
    }

    /**
     * Rebuild items
     */
    private void rebuildItems() {
        greetings.clear();
        // The default row is always first, activated and counted as recorded, so it is drawn
        // enabled. Example: source greetings [A inactive, B active] give rows [PHONE_NUMBER
        // unchecked, separator, A, B] and getCount 4; if none is active, the default stays
        // checked.
        VoiceGreeting defaultGreeting = new VoiceGreeting();
        defaultGreeting.setId("PHONE_NUMBER");
        defaultGreeting.setActivated(true);

        defaultGreeting.setRecorded(true);
        greetings.add(defaultGreeting);

        addSeparator();
        for (VoiceGreeting item : MyIcContext.getInfrastructure().getMessages().getItems()) {
            greetings.add(item);
            // The default is therefore checked only when no real greeting is activated.
            if (item.isActivated()) {
                defaultGreeting.setActivated(false);
            }
        }

        notifyDataSetChanged();
    }

    public void unregisterObserver() {
        if(dataObserver != null) {
            greetingItems.removeListener(dataObserver);
        }
    }

    @Override
    public int getCount() {
        if (greetings != null) {
    		LoggerHolder.getLogger().debug(TAG, "getCount=" + greetings.size());
            return greetings.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return greetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return separatorPositions.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	LoggerHolder.getLogger().debug(TAG, "getView;" + position);

        View greetingView = null;
        GreetingViewHolder holder;
        int type = getItemViewType(position);
        // A fresh row is inflated according to its type; a recycled view always has the same type,
        // because getViewTypeCount and getItemViewType keep the types apart.
        if (convertView == null) {
            holder = new GreetingViewHolder();

            switch (type) {
                case VIEW_TYPE_ITEM :
                    greetingView = inflater.inflate(R.layout.listitem_greetings_management, parent, false);
                    holder.setCheckBox((CheckBox)greetingView.findViewById(R.id.list_checkbox_greetings));
                    holder.setConfigButton((ImageView)greetingView.findViewById(R.id.list_config_button_greetings));
                    // The checkbox's inflated button drawable, clickability and padding are saved
                    // once per row, so later binds can restore them after a PERSONAL_FOR_INTERNAL
                    // row has changed them.
                    holder.defaultButton = CompoundButtonCompat.getButtonDrawable(holder.getCheckBox());
                    holder.defaultClickable = holder.getCheckBox().isClickable();
                    holder.defaultPadding = new int[] {holder.getCheckBox().getPaddingStart(), holder.getCheckBox().getPaddingTop(),
                            holder.getCheckBox().getPaddingEnd(), holder.getCheckBox().getPaddingBottom()};
                    if (greetings.get(position).getId().equalsIgnoreCase("PERSONAL")) {
                        holder.getConfigButton().setBackgroundResource(R.drawable.listitem_background_selector_no_divider);
                        greetingView.setBackgroundResource(R.color.wall_before);

                    }
                    break;
                case VIEW_TYPE_SEPARATOR :
                    greetingView = inflater.inflate(R.layout.listitem_greetings_separator_control, parent, false);
                    break;
            }

            // Separator rows also carry a holder, but its controls stay null; the type check below
            // keeps binding away from them.
            greetingView.setTag(holder);
        } else {
            greetingView = convertView;
            holder = (GreetingViewHolder)greetingView.getTag();
        }

        if (type == VIEW_TYPE_ITEM) {
            // Both controls carry the row position as their tag, so a handler that reads the tag
            // gets the index into greetings.
            holder.getCheckBox().setTag(Integer.valueOf(position));
            holder.getConfigButton().setTag(Integer.valueOf(position));

            // Set the string
            holder.getCheckBox().setText(translator.translate(greetings.get(position).getId()));
            holder.getCheckBox().setTextColor(ContextCompat.getColor(context, R.color.text));

            // Set button state
            if (greetings.get(position).isActivated()) {
                if (!greetings.get(position).getId().equalsIgnoreCase("PERSONAL_FOR_INTERNAL")) {
                    holder.getCheckBox().setChecked(true);
                }
            } else {
                holder.getCheckBox().setChecked(false);
            }

            // Unrecorded greetings are drawn in the disabled text colour, except the synthetic
            // PHONE_NUMBER row.
            if (!greetings.get(position).isRecorded() && !greetings.get(position).getId().equalsIgnoreCase("PHONE_NUMBER")) {
                holder.getCheckBox().setTextColor(ContextCompat.getColor(context, R.color.text_color_disable));
            }

            // Enabled state and button visibility are reset on every bind before the unrecordable
            // case turns them off, because the view may be recycled from another greeting.
            holder.getCheckBox().setEnabled(true);
            holder.getConfigButton().setVisibility(View.VISIBLE);
            if (!greetings.get(position).isRecordable() && !greetings.get(position).getId().equalsIgnoreCase("PHONE_NUMBER")) {
                holder.getCheckBox().setEnabled(false);
                holder.getConfigButton().setVisibility(View.INVISIBLE);
            }

            if (greetings.get(position).getId().equalsIgnoreCase("PHONE_NUMBER")) {
                holder.getConfigButton().setVisibility(View.INVISIBLE);
            }

            // PERSONAL_FOR_INTERNAL hides its box with a fully transparent drawable, makes it
            // unclickable, and indents the text by the drawable's width so it lines up with rows
            // that show a box.
            if (greetings.get(position).getId().equalsIgnoreCase("PERSONAL_FOR_INTERNAL")) {
                Drawable d = ContextCompat.getDrawable(context, android.R.drawable.checkbox_off_background);
                d.setAlpha(0);
                holder.getCheckBox().setButtonDrawable(d);
                holder.getCheckBox().setClickable(false);
                holder.getCheckBox().setPaddingRelative(d.getIntrinsicWidth(), 0, 0, 0);
            } else {
                // Every other row restores the saved defaults, which undoes what a
                // PERSONAL_FOR_INTERNAL bind did to a recycled view.
                holder.getCheckBox().setButtonDrawable(holder.defaultButton);
                holder.getCheckBox().setClickable(holder.defaultClickable);
                holder.getCheckBox().setPaddingRelative(holder.defaultPadding[0], holder.defaultPadding[1],
                        holder.defaultPadding[2], holder.defaultPadding[3]);
            }
        }

        return greetingView;
    }

    /**
     * A data observer to track changes in the greetings' list
     */
    private DataChangeListener dataObserver = new DataChangeListener() {
        @Override
        public void dataChanged() {
            // Posting moves the rebuild onto the Handler's thread, whatever thread reports the
            // change.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    rebuildItems();
                }
            });
        }
    };
    
    /**
     * Greeting view holder
     */
    private static class GreetingViewHolder {
        /**
         * The default fields hold the checkbox's inflated state; defaultPadding is ordered start,
         * top, end, bottom to match setPaddingRelative.
         */
        private CheckBox checkBox;
        private ImageView configButton;
        private Drawable defaultButton;
        private boolean defaultClickable;
        private int[] defaultPadding;

        /**
         * Get the check box
         * @return The check box
         */
        public CheckBox getCheckBox() {
            return checkBox;
        }

        /**
         * Get the configuration button
         * @return The configuration button
         */
        public ImageView getConfigButton() {
            return configButton;
        }

        /**
         * Set the checkbox
         * @param checkBox The check box
         */
        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        /**
         * Set the configuration button
         * @param configButton The config button
         */
        public void setConfigButton(ImageView configButton) {
            this.configButton = configButton;
        }
    }
}
