/*
 * Shows one contact's name, company, job title, avatar, and local and favourite icons. setContact
 * detaches the update listener from the previous contact, stores the new one, attaches a new
 * listener and renders. Each update is posted to a Handler and re-renders from the stored contact.
 * setAnonymous renders the anonymous label without changing the stored contact.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

/**
 * Displays details of a single contact.
 */
public class ContactDetailsHeader extends RelativeLayout {

  protected static final String TAG = "ContactDetailsHeader";

  private ImageView favoriteIcon, localIcon;

  /**
   * Made in initView on the constructing thread, so contact updates are applied on that thread.
   */
  private Handler handler;
  /**
   * Null until the first non-null setContact; showDetails reads it for the avatar and both icons.
   */
  private IContact contact;
  private OnClickListener photoClickListener;
  private IContact.ContactUpdateListener contactListener;

  public ContactDetailsHeader(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private void setupPhotoClick() {
    final AvatarView photoView = (AvatarView) findViewById(R.id.contactDetailsPhoto);
    // Reads the field at click time, so the listener can be set or replaced after inflation; if
    // none is set, the click is ignored.
    photoView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (photoClickListener != null)
          photoClickListener.onClick(v);
      }
    });
  }

  private void showDetails(final String name, final String companyName, final String jobTitle, final String nickName) {

    final TextView nameText = (TextView) findViewById(R.id.contactDetailsName);
    final TextView companyText = (TextView) findViewById(R.id.contactDetailsCompanyName);
    final TextView jobText = (TextView) findViewById(R.id.contactDetailsJobTitle);
    final AvatarView photoView = (AvatarView) findViewById(R.id.contactDetailsPhoto);

    photoView.setUseBigAvatar(false);
    photoView.setContact(contact);

    nameText.setText(name);

    // Cleared first so a previous contact's company or title does not stay when the new value is
    // empty.
    companyText.setText("");
    jobText.setText("");

    if (!StringUtils.isEmpty(companyName)) {
      companyText.setText(companyName);
    }
    if (!StringUtils.isEmpty(jobTitle)) {
      jobText.setText(jobTitle);
    }

    // local
    if (contact != null && contact.isNative()) {
      localIcon.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the icon's space in the layout.
      localIcon.setVisibility(View.INVISIBLE);
    }

    // favorite
    if (contact != null && contact.isFavorite()) {
      favoriteIcon.setVisibility(View.VISIBLE);
    } else {
      favoriteIcon.setVisibility(View.INVISIBLE);
    }
  }

  private void initView(final Context context, final AttributeSet attrs) {
    View.inflate(getContext(), R.layout.contact_details_header, this);
    favoriteIcon = (ImageView) findViewById(R.id.imageViewFavorite);
    localIcon = (ImageView) findViewById(R.id.imageViewLocal);
    setupPhotoClick();
    handler = new Handler();
  }

  private void registerContactListener() {
    if (contact == null)
      return;

    contactListener = new IContact.ContactUpdateListener() {

      @Override
      public void onContactUpdated(final IContact contact) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            refreshDetails();
          }
        });
      }
    };

    contact.addContactUpdateListener(contactListener);
  }

  private void unregisterContactListener() {
    // Needs both fields. It runs before the contact field is replaced, so removal targets the old
    // contact.
    if (contactListener == null || contact == null)
      return;
    contact.removeContactUpdateListener(contactListener);
  }

  private void refreshDetails() {
    // Reached only with a non-null contact: setContact rejects null, and a listener exists only
    // for a stored contact.
    showDetails(this.contact.getFullName(getContext().getString(R.string.unknown_name)), this.contact.getCompanyName(), this.contact.getJobTitle(),
        this.contact.getNickName());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    unregisterContactListener();
  }

  /**
   * Use [Anonymous contact] for contact.
   */
  public void setAnonymous() {
    // Avatar and icons still come from the stored contact. With none stored, the avatar gets null
    // and shows its empty layout, and both icons are hidden.
    showDetails(getContext().getString(R.string.anonymous), null, null, null);
  }

  /**
   * Inject displayed contact into contact details panel
   */
  public void setContact(final IContact newContact) {
    if (newContact == null) {
      LoggerHolder.getLogger().error(TAG, "setContact : contact is null!");
      // A null contact is logged and ignored, leaving the previous contact and its listener in
      // place.
      return;
    }
    LoggerHolder.getLogger().info(TAG, "> setContact " + newContact.getOfficeNumber());
    unregisterContactListener();
    this.contact = newContact;
    registerContactListener();
    refreshDetails();
  }

  /**
   * @param photoClickListener the photoClickListener to set
   */
  public void setPhotoClickListener(final OnClickListener photoClickListener) {
    this.photoClickListener = photoClickListener;
  }
}
