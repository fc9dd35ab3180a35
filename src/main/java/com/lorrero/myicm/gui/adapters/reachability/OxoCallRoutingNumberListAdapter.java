/*
 * Backs a list of editable call routing numbers, where each row holds a label and a number. Rows
 * are inflated from one layout that contains both read-only text views and edit fields.
 * setItemEditMode toggles which pair is visible and copies text between them. The caller supplies
 * the list through setNumberList, which refreshes the list view, and later reads edited rows back
 * with isItemValid and readItemFromView. getNumberList returns the same list object that was set.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import java.util.LinkedList;

/**
 * Adapter for call routing phone numbers list
 *
 */
public class OxoCallRoutingNumberListAdapter extends BaseAdapter {
    protected static final String TAG = "OxoCallRoutingNumberListAdapter";
        
    /**
     * Null until setNumberList is called; getCount, getView and the item lookups read it directly,
     * so it must be set before the adapter is attached to a list view.
     */
    private LinkedList<OxoCallRoutingNumber> numberList;
    private LayoutInflater inflater;
    private int layoutResId;

    public OxoCallRoutingNumberListAdapter(Context context) {
        LoggerHolder.getLogger().verbose(TAG, "OxoCallRoutingNumberListAdapter");
        //initializing the layout for create a new Item (with edit fields)
        layoutResId = R.layout.listitem_callrouting_number;
        // The inflater is taken once from the constructor's context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }    

    /**
     * Bind the view with data (label and number)
     * @param view
     * @param number
     */
    private void bindItemView(View view, OxoCallRoutingNumber number) {
        EditText labeleditText = (EditText) view.findViewById(R.id.editTextLabel);
        EditText numbereditText = (EditText) view.findViewById(R.id.editTextNumber);
        TextView labelTextView = (TextView) view.findViewById(R.id.textViewLabel);
        TextView numberTextView = (TextView) view.findViewById(R.id.textViewNumber);

        // set mode View
        setItemEditMode(view,false);
        
        if (labelTextView.getVisibility() == View.VISIBLE){
            //item view mode
            numberTextView.setText(number.getNumber());
            labelTextView.setText(number.getLabel());
            numbereditText.setText(number.getNumber());
            labeleditText.setText(number.getLabel());
        } else {
            //item edit mode
            numbereditText.setText(number.getNumber());
            labeleditText.setText(number.getLabel());
        }
    }

    /**
     * Create item view
     * @param parent
     * @return view
     */
    private View createItemView(ViewGroup parent) {
        return inflater.inflate(layoutResId, parent, false);       
    }      
    
    /**
     * is item valid (label and number)
     * @param view
     * @return
     */
    public boolean isItemValid(View view){
        EditText labeleditText = (EditText) view.findViewById(R.id.editTextLabel);
        EditText numbereditText = (EditText) view.findViewById(R.id.editTextNumber);
        
        String label = labeleditText.getText().toString();
        String number = numbereditText.getText().toString();
        
        // A row with both fields empty counts as valid, so a blank row is accepted;
        // readItemFromView would then yield an item with two empty strings.
        if (StringUtils.isEmpty(label) && StringUtils.isEmpty(number)){
            //item is all Empty
            LoggerHolder.getLogger().verbose(TAG, "item is all Empty");                   
            return true;            
        }
        // A label without a number is rejected: for example, label "Home" with number "" returns
        // false.
        if (StringUtils.isEmpty(number)){
            //wrong Item : No number
            LoggerHolder.getLogger().verbose(TAG, "wrong item (" + label);       
            return false;                     
        }
        // Any non-empty number is finally checked by NumberingUtils.isDialable; the label is never
        // checked, so an empty label with a dialable number is valid.
        if (com.lorrero.ics_frk.proxy.numbering.NumberingUtils.isDialable(number)){
            //number is OK.
            LoggerHolder.getLogger().verbose(TAG, "item is Ok and dialable" );       
            return true;
        } else {
            LoggerHolder.getLogger().verbose(TAG, "the item number (" + number + ") is not dialable" );       
            //wrong Item
            LoggerHolder.getLogger().verbose(TAG, "wrong item (" + label );       
            return false;            
        }
    };
    
    public OxoCallRoutingNumber readItemFromView(View view) {
        EditText labelEditText = (EditText) view.findViewById(R.id.editTextLabel);
        EditText numberEditText = (EditText) view.findViewById(R.id.editTextNumber);
        // Reads the edit fields, which hold the current values in both modes: bindItemView fills
        // them, and leaving edit mode copies them into the text views rather than the other way
        // round.
        return new OxoCallRoutingNumber(labelEditText.getText().toString(), numberEditText.getText().toString());
    }
    
    /**
     * Return the list of call routing number
     * @return numberList
     */
    public LinkedList<OxoCallRoutingNumber> getNumberList() {
        LoggerHolder.getLogger().verbose(TAG, ">getNumberList");
        return numberList;
    }

    public void setItemEditMode(View view,boolean editMode){
        EditText labeleditText = (EditText) view.findViewById(R.id.editTextLabel);
        EditText numbereditText = (EditText) view.findViewById(R.id.editTextNumber);
        TextView labelTextView = (TextView) view.findViewById(R.id.textViewLabel);
        TextView numberTextView = (TextView) view.findViewById(R.id.textViewNumber);   

        // Entering edit mode seeds the edit fields from the displayed text; leaving it copies the
        // edited text back into the text views, so what the user typed stays visible once editing
        // ends.
        if (editMode)
        {
            labeleditText.setVisibility(View.VISIBLE);
            numbereditText.setVisibility(View.VISIBLE);

            labeleditText.setText(labelTextView.getText());
            numbereditText.setText(numberTextView.getText());
            
            labelTextView.setVisibility(View.GONE);
            numberTextView.setVisibility(View.GONE);
        }
        else
        {
            labelTextView.setVisibility(View.VISIBLE);
            numberTextView.setVisibility(View.VISIBLE);

            labelTextView.setText(labeleditText.getText());
            numberTextView.setText(numbereditText.getText());

            labeleditText.setVisibility(View.GONE);
            numbereditText.setVisibility(View.GONE);
        }
    }
    /**
     * Set the list of call routing number
     * @param numberList
     */
    public void setNumberList(LinkedList<OxoCallRoutingNumber> numberList) {
        LoggerHolder.getLogger().verbose(TAG, ">setNumberList");
        this.numberList = numberList;
        
        // Tells attached list views to re-query count and rows for the new list.
        notifyDataSetChanged();
    }

    //
    // ListAdapter methods
    //
    
    @Override
    public int getCount() {
        return numberList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null instead of throwing.
        try {
            return numberList.get(position);
        } catch (IndexOutOfBoundsException e) {
            // Requested position is out of range of adapter items list
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // The row id is the item's hashCode; a position past the end yields 0 rather than
            // throwing.
            return numberList.get(position).hashCode();
        } catch (IndexOutOfBoundsException e) {
            // Requested position is out of range of adapter items list
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so only binding decides what it shows.
        if (convertView == null) {
            convertView = createItemView(parent);
        }

        // Binding always returns the row to view mode, so a recycled row that was being edited
        // shows the new item read-only.
        bindItemView(convertView, numberList.get(position));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
