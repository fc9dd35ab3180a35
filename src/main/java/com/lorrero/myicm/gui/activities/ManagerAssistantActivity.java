package com.lorrero.myicm.gui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.managerassistant.Filter;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows a matrix with one row per filter and one column per assistant. At most one checkbox per
 * row is checked. Changes are sent to the service only on OK, one request at a time.
 */
public class ManagerAssistantActivity extends AbstractMyICActivity
{

   private static final String LOG_TAG = "ManagerAssistantActivity";

   private static final int DIALOG_ERROR = 3106;

   private LayoutInflater inflater;

   private ManagerAssistantService managerAssistant;

   private ManagerAssistantService.ManagerAssistantListener stateListener;

   private ArrayList<String> userIds = new ArrayList<String>();

   /**
    * Filter key mapped to that row's checkboxes, in the same order as userIds (the assistant
    * columns).
    */
   private Hashtable<Integer, ArrayList<CheckBox>> filterCheckBoxes = new Hashtable<Integer, ArrayList<CheckBox>>();

   private int nameWidth;

   private int labelWidth;

   /**
    * Queue of (filter key, assignee phone number) requests. An empty assignee means the assignment
    * is removed.
    */
   private ArrayDeque<Pair<Integer, String>> pendingFilters = new ArrayDeque<Pair<Integer, String>>();

   private ProgressDialog progressDialog;

   /**
    * Set by any failed request. It keeps the activity open so the error dialog stays visible.
    */
   private boolean filterFailed = false;

   /**
    * Rows are checked top to bottom. The first row is taken where the screen is narrower than
    * column 0, or column 1 equals the assistant count. The final row, with 0, always matches.
    * Example: at 400 dp with 2 assistants, row {320,2,...} is taken (33% / 34%). With 4
    * assistants, {480,...} is taken (25% / 25%).
    */
   private int[][] columnWidths =
      {
         /* screenWidth   lineLength    textWidth   filterWidth */
         { 1, 1, 50, 50 },
         { 320, 2, 33, 34 },
         { 480, 3, 25, 25 },
         { 720, 4, 20, 20 },
         { 0, 5, 16, 20 } };

   private void buildFilterStateTable()
   {
      filterCheckBoxes.clear();

      final ManagerAssistantUser currentUser = managerAssistant.getCurrentUser();
      final TableLayout filterStateTable = (TableLayout) findViewById(R.id.ma_filter_state_table);
      // dynamically add the filter state rows
      for (Integer filterKey : currentUser.getFilterKeys())
      {
         final Filter filter = currentUser.getFilter(filterKey);
         final ViewGroup row = new TableRow(this);
         ArrayList<CheckBox> users = new ArrayList<CheckBox>();
         // ...and define the cell contents for each row
         for (int i = 0; i < userIds.size(); i++)
         {
            final boolean isChecked = userIds.get(i).equals(filter.getAssignee());
            // Tag format is "filterKey:phoneNumber". Both split(":") sites rely on the key and the
            // number containing no colon.
            final String tagName = "" + filter.getKey().toString() + ":" + userIds.get(i);

            final View cell = inflater.inflate(R.layout.manager_assistant_filter_cell, row, false);
            final CheckBox box = (CheckBox) cell.findViewById(R.id.filter_checkbox);
            box.setVisibility(View.VISIBLE);
            box.setTag(tagName);
            box.setChecked(isChecked);
            // if the filter is marked active absent, let's make this happen on UI by coloring the checkbox
            // accordingly
            if (isChecked && filter.isActiveAbsent())
            {
               CompoundButtonCompat
                  .setButtonTintList(
                     box,
                     ColorStateList.valueOf(getResources().getColor(R.color.manager_assistant_filter_blinking)));
            }

            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
               {
                  String[] tokens = buttonView.getTag().toString().split(":");
                  LoggerHolder.getLogger().debug(LOG_TAG,
                     "onCheckedChanged: " + buttonView.getTag() + " , state: " + isChecked);

                  // deselect other checkbox
                  if (isChecked)
                  {
                     int filterKey = Integer.parseInt(tokens[0]);
                     // this handler acts as implicit radio button behavior
                     for (CheckBox item : filterCheckBoxes.get(filterKey))
                     {
                        // in case of same filter, all selections are invalidated, except the user
                        // Note. Any clicked one is always of unique 'tag' so it is enough to test by it
                        if (!item.getTag().equals(buttonView.getTag()))
                        {
                           item.setChecked(false);
                        }
                     }
                  }

                  /**
                   * Here 'user' for the filter has been either actively selected or othervise deselected. Anyway
                   * either the filter has been removed from the 'user' or added to - or none or both cases are
                   * possible simultaneously. The filterCheckBoxes table handling will be the check point how the
                   * filter state altogether will be.
                   */
               }
            });
            users.add(box);
            row.addView(cell);
         }
         // finally add the new row to the table
         filterStateTable.addView(row);
         // Stored under filter.getKey(). applyFilters looks rows up under the same key.
         filterCheckBoxes.put(filter.getKey(), users);
      }
   }

   /** Builds the avatar and username row. */
   private void buildAvatarRow()
   {
      // Rebuilt in column order. buildFilterStateTable reads it, so this method must run before
      // that one.
      userIds.clear();

      final ManagerAssistantUser currentUser = managerAssistant.getCurrentUser();
      final TableLayout matrixTable = (TableLayout) findViewById(R.id.ma_filter_state_table);
      // build a row for filter user entries
      final ViewGroup avatarRow = new TableRow(this);
      avatarRow.setBackgroundResource(R.color.otc_background);
      for (Integer assistantKey : currentUser.getAssistantKeys())
      {
         final ManagerAssistantUser assistant = currentUser.getAssistant(assistantKey);
         // inflate a new avatar cell ...
         final View avatarCell = inflater.inflate(R.layout.manager_assistant_avatar_cell, avatarRow, false);

         final TextView lastNameView = (TextView) avatarCell.findViewById(R.id.lastname);
         lastNameView.setText(assistant.getLastName().toUpperCase());
         lastNameView.setWidth(nameWidth);

         final TextView fnameView = (TextView) avatarCell.findViewById(R.id.firstname);
         fnameView.setText(assistant.getFirstName());
         fnameView.setWidth(nameWidth);

         final TextView presenceView = (TextView) avatarCell.findViewById(R.id.presence);
         if (assistant.isAbsent())
         {
            presenceView.setText(R.string.manager_assistant_presense_absent);
         }
         else
         {
            presenceView.setText(R.string.manager_assistant_presence_present);
            presenceView.setTypeface(null, Typeface.BOLD);
            presenceView.setTextColor(getResources().getColor(R.color.otc_text_color));
         }

         final AvatarView avatar = (AvatarView) avatarCell.findViewById(R.id.avatar);
         IContact contact = managerAssistant.getOrCreateContact(assistant.getPhoneNumber(),
            assistant.getLoginName());
         contact.requestPresence();
         avatar.setContact(contact);

         // ... and add the completed cell into the row of columns
         avatarRow.addView(avatarCell);

         // store the phone number for populating filters...
         userIds.add(assistant.getPhoneNumber());
      }
      // append new column to filter and ...
      final TableLayout filterColumn = (TableLayout) findViewById(R.id.ma_filter_column);
      final TableRow row = new TableRow(this);
      row.setBackgroundResource(R.color.otc_background);
      // Empty cell inserted at index 0 of the label column so the filter labels line up below the
      // avatar header row.
      final View placeholder = inflater.inflate(R.layout.manager_assistant_avatar_cell, row, false);
      row.addView(placeholder);
      filterColumn.addView(row, 0);
      // ...finally add the new row to the table
      matrixTable.addView(avatarRow);
   }

   private void setupButtons()
   {
      final Button okButton = (Button) findViewById(R.id.ma_ok_button);
      okButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            applyFilters();
         }
      });

      final Button cancelButton = (Button) findViewById(R.id.ma_cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
   }

   private void registerStateListener()
   {
      stateListener = new ManagerAssistantService.ManagerAssistantListener()
      {
         @Override
         public void onChanged()
         {
            LoggerHolder.getLogger().debug(LOG_TAG, "onManagerAssistantStateChanged");
            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  // Rebuilding from service state discards checkbox edits that have not been
                  // applied yet.
                  refreshAll();
               }
            });

         }

         @Override
         public void onSetFilterFailed()
         {
            LoggerHolder.getLogger().debug(LOG_TAG, "onManagerAssistantSetFilterFailed");
            runOnUiThread(new Runnable()
            {

               @Override
               public void run()
               {
                  // show a blocking error popup dialog
                  filterFailed = true;
                  showRegisteredDialog(DIALOG_ERROR);
                  refreshAll();
               }
            });

         }
      };
      managerAssistant.addListener(stateListener);
   }

   private void showProgressDialog()
   {
      progressDialog = ProgressDialog.show(this, getString(R.string.wait_progress_dialog_message),
         getString(R.string.managerassistant_programmation_wait), true);
      progressDialog.setCancelable(true);

   }

   /**
    * Order matters: the label column, then the avatar row (which fills userIds), then the state
    * table (which reads userIds).
    */
   private void refreshAll()
   {
      clearTables();
      buildFilterColumn();
      buildAvatarRow();
      buildFilterStateTable();
   }

   /**
    * ManagerAssistant doesn't offer bulk API for modifying the filter states, but one by one. There can be 0-1 active
    * entries in any filter. However supporting a state where several filter-user checkboxes are checked, setting the
    * filters one-by-one avoids setting the wrong states. In this step, the application changes the states gradually to
    * removing them or to avoid multiple entries in same filter, resending the modification to server. When all changed
    * states are performed, activity is finished with last user action.
    */

   private void applyFilters()
   {
      // Reassigning a filter always queues the removal before the new assignee. Example: the
      // filter is held by A and the user checks B. The queue becomes (key,"") then (key,B),
      // whichever column comes first. triedRemove keeps the removal from being queued twice.
      filterFailed = false;
      showProgressDialog();
      final ManagerAssistantUser currentUser = managerAssistant.getCurrentUser();
      // here iterate through all filters and mark the chosen states in queue
      for (Integer filterKey : currentUser.getFilterKeys())
      {
         final Filter filter = currentUser.getFilter(filterKey);
         final boolean activeAssigned = filter.getAssignee() != null;
         boolean triedRemove = false;
         for (CheckBox charToModify : filterCheckBoxes.get(filter.getKey()))
         {
            final String[] tokens = charToModify.getTag().toString().split(":");

            if (activeAssigned)
            {
               if (!tokens[1].equals(filter.getAssignee()))
               {
                  if (charToModify.isChecked())
                  {
                     // assigned charToModify has changed, let's remove the old and assign new
                     if (!triedRemove)
                     {
                        pendingFilters.add(new Pair<Integer, String>(filter.getKey(), ""));
                     }
                     pendingFilters.add(new Pair<Integer, String>(filter.getKey(), tokens[1]));
                     break;
                  }
               }
               else
               {
                  if (!charToModify.isChecked())
                  {
                     pendingFilters.add(new Pair<Integer, String>(filter.getKey(), ""));
                     triedRemove = true;
                  }
               }
            }
            else
            {
               if (charToModify.isChecked())
               {
                  pendingFilters.add(new Pair<Integer, String>(filter.getKey(), tokens[1]));
                  break;
               }
            }
         }
      }
      // Starts the chain. Each callback calls applyNextFilter, so at most one request is
      // outstanding at a time.
      applyNextFilter();
   }

   private void applyNextFilter()
   {
      // Queue drained. The activity finishes only if no request failed during this run.
      if (pendingFilters.isEmpty())
      {
         dismissProgressDialog();
         if (!filterFailed)
         {
            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  // If there were no errors, we close the activity after all filter modifications have been processed
                  finish();
               }
            });
         }
         else
         {
            // If filtering has failed, the error dialog has been shown. Clear the flag.
            filterFailed = false;
         }

      }
      else
      {
         // FIFO poll keeps each filter's removal ahead of its new assignment.
         final Pair<Integer, String> filter = pendingFilters.poll();
         managerAssistant.setManagerFilterState(filter.first, filter.second,
            new ManagerAssistantService.FilterStateCallback()
            {
               @Override
               public void onFailure()
               {
                  // A failure does not stop the chain; the remaining requests are still sent.
                  filterFailed = true;
                  showRegisteredDialog(DIALOG_ERROR);
                  applyNextFilter();
               }

               @Override
               public void onSuccess()
               {
                  applyNextFilter();
               }
            });
      }
   }

   /**
    * Compute the relative widths of columns based on the current screen widht, selecting the correct entry from
    * columnWidths.
    */
   private void computeColumnWidths()
   {
      // Pixels divided by density gives dp. Example: 1080 px at density 3.0 is 360 dp, which is
      // what columnWidths is compared against.
      float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels
            / getContext().getResources().getDisplayMetrics().density;
      LoggerHolder.getLogger().debug(LOG_TAG, "Screen width(dp): " + screenWidth);
      int willFit = managerAssistant.getCurrentUser().getAssistantCount();
      int nameScale = 0;
      int labelScale = 0;
      for (int[] entry : columnWidths)
      {
         if (screenWidth >= entry[0] && entry[1] != willFit && entry[0] != 0)
         {
            continue;
         }
         nameScale = entry[2];
         labelScale = entry[3];
         break;
      }
      // the assigned is a percentage, compute pixel value now
      nameWidth = (nameScale * getResources().getDisplayMetrics().widthPixels) / 100;
      labelWidth = (labelScale * getResources().getDisplayMetrics().widthPixels) / 100;
   }

   private void dismissProgressDialog()
   {
      // Only reached through applyFilters, which always calls showProgressDialog first.
      if (progressDialog.isShowing())
      {
         progressDialog.dismiss();
      }
   }

   /** Clears the dynamic table views. */
   private void clearTables()
   {
      TableLayout placeHolderTable = (TableLayout) findViewById(R.id.ma_filter_column);
      placeHolderTable.removeAllViews();
      TableLayout statusTable = (TableLayout) findViewById(R.id.ma_filter_state_table);
      statusTable.removeAllViews();
   }

   /** Builds the filters column. */
   private void buildFilterColumn()
   {
      TableLayout filterTable = (TableLayout) findViewById(R.id.ma_filter_column);

      final ManagerAssistantUser user = managerAssistant.getCurrentUser();
      // add new rows, which correspond to the currently open filters
      for (final Integer filterKey : user.getFilterKeys())
      {
         // first fill out each leftmost cell in every row - this is a label
         final Filter filter = user.getFilter(filterKey);
         final ViewGroup newViewHolder = new TableRow(this);
         final View newCell = inflater.inflate(R.layout.manager_assistant_filter_cell, newViewHolder, false);
         final TextView labelView = (TextView) newCell.findViewById(R.id.filter_label);
         labelView.setText(filter.getLabel().isEmpty() ? getString(
            R.string.manager_assistant_default_filter_name, filterKey) : filter.getLabel());
         labelView.setVisibility(View.VISIBLE);
         labelView.setWidth(labelWidth);
         newViewHolder.addView(newCell);
         filterTable.addView(newViewHolder);
      }
   }

   @Override
   protected void initBeforeCreate()
   {
      registerDialog(DIALOG_ERROR, new MyICDialogBuilder(R.string.manager_assistant_dialog_title,
         R.string.manager_assistant_delegation_error));
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // activate main layout and externally located fields
      setContentView(R.layout.manager_assistant_activity);
      setTitle(getString(R.string.manager_assistant_group_header));
      // add toolbar and Home (back) button
      Toolbar toolbar = findViewById(R.id.tool_bar);
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);

      inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      setupButtons();

      managerAssistant = MyIcContext.getInfrastructure().getManagerAssistant();
      // Must run after managerAssistant is set and before refreshAll, because the build methods
      // read nameWidth and labelWidth.
      computeColumnWidths();
      registerStateListener();
      // and later the content is dynamically added.
      refreshAll();
   }

   @Override
   public void onDestroy()
   {
      // Unregisters the listener so the service stops calling refreshAll on a destroyed activity.
      if (stateListener != null && managerAssistant != null)
      {
         managerAssistant.removeListener(stateListener);
      }

      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      if (item.getItemId() == android.R.id.home)
      {
         finish();
         return true;
      }
      else
      {
         return super.onOptionsItemSelected(item);
      }
   }
}
