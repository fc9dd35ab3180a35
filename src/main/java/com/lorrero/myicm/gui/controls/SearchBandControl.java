/*
 * Runs a search bar made of a text entry, a clear button, a search button with several states and
 * a make-call button. Each text change recomputes which buttons are shown and enabled, and reports
 * the text to an optional SearchListener. The search button, or the keyboard's search action, asks
 * the listener to run a directory search when the text qualifies. If the listener accepts, the bar
 * locks the entry and turns the search button into a cancel button until the user cancels or
 * setSearchIsFinished is called.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.buttons.MakeCallSearchButton;

public class SearchBandControl extends RelativeLayout {
  private static final String TAG = "SearchBandControl";
  /**
   * A query with more words than this is not searched.
   */
  private static final int MAX_WORD_COUNT = 5;
  private MakeCallSearchButton searchButton;
  private View clearButton;
  private EditText searchEntry;
  private MakeCallSearchButton makeCallButton;
  /**
   * Set through setSearchListener.
   */
  private SearchListener listener;
  /**
   * When false, dialable text never shows the make-call button.
   */
  private boolean dialableHandled = false;

  /**
   * The layout is inflated before initViews because the child views are found by id inside it.
   */
  public SearchBandControl(Context context, AttributeSet attrs) {
    super(context, attrs);
    LoggerHolder.getLogger().info(TAG, ">SearchBandControl");
    View.inflate(context, R.layout.search_band_control, this);
    initViews();
    setInitialButtonState();
  }

  /**
   * In the valid-number state and in the search state, the search button runs a directory search.
   * In the cancel state it notifies the listener and unlocks the bar.
   */
  private void setButtonListeners() {
    searchButton.setValidNumberOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            performDirectorySearch();
          }
        },
        R.drawable.search);

    searchButton.setSearchOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            performDirectorySearch();
          }
        });

    searchButton.setCancelSearchStateOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onSearchCancelled();
            setSearchIsFinished();
          }
        });
  }

  private void initViews() {
    findSearchButtons();
    setupSearchEntry();
    setupClearButton();
  }

  private void setInitialButtonState() {
    searchButton.setSearchState();
    searchButton.setEnabled(false);
  }

  private void setupClearButton() {
    clearButton = findViewById(R.id.imageView_clear_search);
    clearButton.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            clearSearchText();
          }
        });
  }

  private void setupSearchEntry() {
    searchEntry = findViewById(R.id.SearchEntry);
    searchEntry.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            LoggerHolder.getLogger().debug(TAG, "onTextChanged " + s);

            // The buttons use the trimmed text, but the clear button and the listener use the raw
            // text.
            onSearchTextChanged(s.toString().trim());

            if (s.toString().length() > 0) clearButton.setVisibility(View.VISIBLE);
            else clearButton.setVisibility(View.GONE);

            if (!StringUtils.isNullOrEmpty(s.toString())) {
              if (listener != null)
                listener.onSearchTextChanged(s.toString(), NumberingUtils.isDialable(s.toString()));
            } else {
              if (listener != null) listener.onSearchCleared();
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void afterTextChanged(Editable s) {}
        });
    searchEntry.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action is always consumed, but the button is clicked only when the raw
            // text has at least two characters. The click then runs whichever listener fits the
            // button's current state.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
              if (getText().length() > 1) searchButton.performClick();
              return true;
            }
            return false;
          }
        });
  }

  private boolean hasText(String text) {
    return !StringUtils.isNullOrEmpty(text);
  }

  /**
   * For example, "jo smith" gives two words and passes; "j" fails the length check; six words
   * separated by spaces fail the word limit.
   */
  private boolean isSearchable(String text) {
    if (!hasText(text)) return false;

    if (text.length() < 2) return false;

    String[] tab = text.trim().split("\\s+");
    if (tab.length > MAX_WORD_COUNT) return false;

    return true;
  }

  /**
   * Hides the call button, and, unless the button is already in cancel state, switches to that
   * state and disables the entry.
   */
  private void setCancelSearchMode() {
    makeCallButton.setVisibility(View.GONE);

    LoggerHolder.getLogger().debug(TAG, ">makeButtonBehaveAsCancelSearch");
    // 2: cancel-search state
    if (searchButton.getState() != 2) {
      searchButton.setCancelSearchState();
      LoggerHolder.getLogger().debug(TAG, "enableEditTextView(false)");
      searchEntry.setClickable(false);
      searchEntry.setEnabled(false);
    }
  }

  private void setMakeCallMode() {
    // 1: make-call state
    if (searchButton.getState() != 1) {
      searchButton.setMakeCallState();
      searchButton.setEnabled(true);
    }
  }

  /**
   * Any text change puts the button back in search state, and it is enabled only from two
   * characters on: "ab" enables it, "a" does not.
   */
  private void updateSearchButtonState(String text) {
    // 0: search state
    if (searchButton.getState() != 0) searchButton.setSearchState();

    if (text.length() >= 2) {
      searchButton.setEnabled(true);
    } else searchButton.setEnabled(false);
  }

  /**
   * The keyboard is hidden even when the text does not qualify. The bar locks only if the listener
   * returns true.
   */
  private void performDirectorySearch() {
    hideKeyboard();
    String searchText = getSearchText();

    if (isSearchable(searchText)) {
      LoggerHolder.getLogger().info(TAG, "perform directory search : " + searchText);
      if (listener != null && listener.onDirectorySearch(searchText)) {
        setCancelSearchMode();
        clearButton.setEnabled(false);
      }
    }
  }

  private String getSearchText() {
    return searchEntry.getText().toString().trim();
  }

  /**
   * For dialable text with dialableHandled false, the call button keeps its current visibility.
   */
  private void onSearchTextChanged(String text) {
    LoggerHolder.getLogger().debug(TAG, "updateButtonBehavior");
    if (NumberingUtils.isDialable(text)) {
      if (dialableHandled) makeCallButton.setVisibility(View.VISIBLE);
    } else {
      makeCallButton.setVisibility(View.GONE);
    }
    updateSearchButtonState(text);
  }

  /**
   * Replaces the valid-number listener and icon set in setButtonListeners.
   */
  public void setValidNumberListener(View.OnClickListener vl, int drawableid) {
    searchButton.setValidNumberOnClickListener(vl, drawableid);
  }

  /**
   * Returns the raw text, unlike getSearchText, which trims it.
   */
  public String getText() {
    return searchEntry.getText().toString();
  }

  /**
   * Setting empty text runs the text watcher, which reports onSearchCleared.
   */
  public void clearSearchText() {
    searchEntry.setText("");
  }

  public void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindowToken(), 0);
  }

  /**
   * The search button's listeners are attached as soon as the button is found.
   */
  public void findSearchButtons() {
    searchButton = findViewById(R.id.button_search);
    setButtonListeners();

    makeCallButton = findViewById(R.id.button_make_call);
  }

  public boolean isMakeCallState() {
    return searchButton.getState() == 1;
  }

  public void setCallButtonAction(View.OnClickListener onClickListener) {
    makeCallButton.setOnClickListener(onClickListener);
  }

  public void setDialableHandled(boolean dialableHandled) {
    this.dialableHandled = dialableHandled;
  }

  /**
   * Undoes the cancel-mode lock, then recomputes the button state from the current text.
   */
  public void setSearchIsFinished() {
    LoggerHolder.getLogger().debug(TAG, "enableEditTextView(true)");
    searchEntry.setClickable(true);
    searchEntry.setEnabled(true);
    clearButton.setEnabled(true);
    onSearchTextChanged(getSearchText());
  }

  /**
   * Runs the text watcher like typing does.
   */
  public void setText(String s) {
    searchEntry.setText(s);
  }

  public void showKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(searchEntry, InputMethodManager.SHOW_IMPLICIT);
    // Selecting all makes the next keystroke replace the existing text.
    searchEntry.selectAll();
  }

  public void setSearchListener(SearchListener listener) {
    this.listener = listener;
  }

  /**
   * onDirectorySearch returns true to accept a search, which puts the bar into cancel mode.
   */
  public interface SearchListener {
    void onSearchCancelled();

    void onSearchTextChanged(String text, boolean dialable);

    boolean onDirectorySearch(String text);

    void onSearchCleared();
  }
}
