/*
 * Shows the photos of a list of contacts in up to four photo slots and picks one of five layouts
 * from how many contacts it holds. setContact and setContacts stop any rotation, detach the update
 * listener from the old contacts, replace the list, lay it out again and attach the listener to
 * the new contacts. A contact update is posted to the view's Handler and re-runs the layout, so
 * view changes happen on the thread that built the view. With more than four contacts, a Timer
 * posts a tick every three seconds that puts the next unshown contact into the next slot.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief Avatar view showing the photos of one or more contacts:
 * [0 people, draw empty round]
 * [1 people, draw fullscreen avatar]
 * [2 people, draw 2 avatars]
 * [3 people, draw 3 avatars]
 * [4+ people, draw 4 avatars, round-robin among other avatars]
 */

public class AvatarView extends RelativeLayout {

  public static final int MAX_AVATARS = 3;

  private static final int CIRCLE_STYLE_NONE = 0;
  private static final int CIRCLE_STYLE_PLAIN = 1;
  private static final int CIRCLE_STYLE_TWO = 2;
  private static final int CIRCLE_STYLE_COLORED = 3;
  private static final int CIRCLE_STYLE_FOUR = 4;

  /**
   * Holds only non-null contacts, because both setters drop nulls, so its size alone picks the
   * layout.
   */
  private final List<IContact> contacts = new ArrayList<IContact>();
  private final RoundedImageView photo1, photo2, photo3, photo4;
  private final ImageView externalAvatar;
  /**
   * The badge image as inflated. It is kept because setForbidden can replace the badge with the
   * forbidden icon, and layoutOne must put this one back for XMPP contacts.
   */
  private final Drawable externalAvatarDrawable;
  /**
   * Slot order used by rotation: view index 0 is photo1 and index 3 is photo4.
   */
  private final ImageView[] photoViews;
  /**
   * Created with the no-argument constructor, so it posts to the Looper of the thread that built
   * the view; timer ticks and contact updates both go through it.
   */
  private final Handler handler = new Handler();
  /**
   * Non-null only while rotating; rotateAvatars checks it so that a tick posted just before
   * stopRotation does nothing.
   */
  private Timer rotateTimer;
  /**
   * The one listener instance attached to every held contact, kept so unregisterListeners removes
   * that same instance.
   */
  private IContact.ContactUpdateListener contactListener;
  private final LinearLayout rightPhotoContainer;
  private final LinearLayout.LayoutParams photo1LayoutParams, photo2LayoutParams;

  private boolean useBigAvatar = false;
  private boolean usePresence = true;
  private boolean useRoundImages = true;
  private int viewIndex, contactIndex;

  public AvatarView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    View.inflate(getContext(), R.layout.avatar_view, this);
    photo1 = (RoundedImageView) findViewById(R.id.avatarPhoto1);
    photo2 = (RoundedImageView) findViewById(R.id.avatarPhoto2);
    photo3 = (RoundedImageView) findViewById(R.id.avatarPhoto3);
    photo4 = (RoundedImageView) findViewById(R.id.avatarPhoto4);
    rightPhotoContainer = (LinearLayout) findViewById(R.id.photoContainerRight);
    photo1LayoutParams = (LinearLayout.LayoutParams) photo1.getLayoutParams();
    photo2LayoutParams = (LinearLayout.LayoutParams) photo2.getLayoutParams();
    externalAvatar = (ImageView) findViewById(R.id.avatarExternal);
    externalAvatarDrawable = externalAvatar.getDrawable();
    photoViews = new ImageView[] { photo1, photo2, photo3, photo4 };
  }

  /**
   * Refresh avatar display
   */
  private void refreshLayout() {

    // Four contacts get layoutFour without rotation, and only five or more start the timer.
    // Rotation is not stopped here, so the setters stop it first; a refresh from a contact update
    // with five or more contacts restarts it and resets both cursors.
    if (contacts.size() == 0) {
      layoutEmpty();
    } else if (contacts.size() == 1) {
      layoutOne();
    } else if (contacts.size() == 2) {
      layoutTwo();
    } else if (contacts.size() == 3) {
      layoutThree();
    } else {
      layoutFour();
      if (contacts.size() > 4)
        startRotation();
    }
  }

  private void onContactChanged(final IContact contact) {
    // Listener calls may come from another thread, so the refresh is posted to the handler instead
    // of running in place.
    handler.post(() -> refreshLayout());
  }

  /**
   * Registers the update listener on each contact.
   */
  private void registerListeners() {
    contactListener = (contact) -> onContactChanged(contact);
    for (final IContact contact : contacts) {
      if (contactListener != null)
        contact.addContactUpdateListener(contactListener);
    }
  }

  /**
   * Unregister listeners from contact listeners.
   */
  private void unregisterListeners() {
    // Walks the current list, so it must run before the list is cleared, or the old contacts keep
    // the listener.
    for (final IContact contact : contacts) {
      if (contactListener != null)
        contact.removeContactUpdateListener(contactListener);
    }
  }

  /**
   * Move to next avatar placeholder. Updates avatar contents (rotate contacts vs placeholders).
   */
  private synchronized void rotateAvatars() {
    if (rotateTimer == null)
      return;
    // Post-increment: the old values pick this tick's contact and slot, and the fields move on.
    // With six contacts, tick one shows contact 4 in slot 0 (cursors 1 and 5), tick two shows
    // contact 5 in slot 1 (cursors 2 and 0 after wrapping), and tick three shows contact 0 in slot
    // 2.
    final int localContactIndex = contactIndex++;
    final int localViewIndex = viewIndex++;
    if (contacts.size() > localContactIndex && photoViews.length > localViewIndex) {
      final IContact newContact = contacts.get(localContactIndex);
      loadAvatar(newContact, photoViews[localViewIndex], true);
    }
    viewIndex %= photoViews.length;
    contactIndex %= contacts.size();
  }

  /**
   * Loads a contact's photo, or the default avatar, into a view.
   */
  private void loadAvatar(final IContact contact, final ImageView view, final boolean rebuildCircle) {
    // A null contact leaves a null bitmap and default icon 0, which is what layoutEmpty passes for
    // its placeholder.
    Bitmap icon = null;
    int defaultIcon = 0;
    if (contact != null) {
      icon = (Bitmap) contact.getPhoto();
      defaultIcon = contact.getDefaultAvatar();
    }
    
    // Read at each load, so setUseBigAvatar affects only avatars loaded after it is called.
    if(useBigAvatar)
      ContactPhotoSetter.setBigAvatar(getContext(), icon, defaultIcon, view, rebuildCircle);
    else
        ContactPhotoSetter.setSmallAvatar(getContext(), icon, defaultIcon, view, rebuildCircle);
  }

  /**
   * start periodic rotation
   */
  private synchronized void startRotation() {
    stopRotation();
    viewIndex = 0;
    // Starts at the first contact that layoutFour does not show, because contacts 0 to 3 already
    // fill the slots; the first tick puts contact 4 into photo1.
    contactIndex = photoViews.length;
    rotateTimer = new Timer("Avatar rotate timer");
    // First tick after three seconds, then every three seconds, on the Timer's own thread.
    rotateTimer.schedule(new TimerTask() {
      private void tickRotation() {
        AvatarView.this.rotateAvatars();
      }

      @Override
      public void run() {
        // Hands the tick to the handler so rotateAvatars touches views only on the view's thread.
        handler.post(() -> tickRotation());
      }
    }, 3000, 3000);
  }

  /**
   * Stops periodic rotation.
   */
  private synchronized void stopRotation() {
    if (rotateTimer != null) {
      // A cancelled Timer cannot be scheduled again, so startRotation always builds a new one.
      rotateTimer.cancel();
      rotateTimer = null;
    }
  }

  /**
   * Draw 1 empty circle
   */
  private void layoutEmpty() {
    photo2.setVisibility(View.GONE);
    photo3.setVisibility(View.GONE);
    photo4.setVisibility(View.GONE);
    rightPhotoContainer.setVisibility(View.GONE);
    photo1LayoutParams.weight = 2;
    setPresenceLayout(R.color.presence_unknown);
    loadAvatar(null, photo1, false);
  }

  /**
   * Draw 1 avatar (static)
   */
  private void layoutOne() {
    photo2.setVisibility(View.GONE);
    photo3.setVisibility(View.GONE);
    photo4.setVisibility(View.GONE);
    rightPhotoContainer.setVisibility(View.GONE);
    photo1LayoutParams.weight = 2;

    // Check presence option to show
    if (usePresence && MyIcContext.getInfrastructure().getUser().isRoutingProfileEnabled()) {
      switch (contacts.get(0).getTelephonicPresence()) {
        case OFFLINE:
          setPresenceLayout(R.color.presence_offline);
          break;
        case ONLINE:
          setPresenceLayout(R.color.presence_free);
          break;
        case BE_RIGHT_BACK:
        case OUT_TO_LUNCH:
        case AWAY:
          setPresenceLayout(R.color.presence_coming_soon);
          break;
        case BUSY:
        case ON_THE_PHONE:
          setPresenceLayout(R.color.presence_busy);
          break;
        default:
          setPresenceLayout(R.color.presence_unknown);
          break;
      }
    } else {
      setPresenceLayout(android.R.color.transparent);
    }

    loadAvatar(contacts.get(0), photo1, false);

    // Restores the saved drawable, because setForbidden may have swapped in the forbidden icon.
    if (contacts.get(0).isXmppType()) {
      externalAvatar.setImageDrawable(externalAvatarDrawable);
      externalAvatar.setVisibility(VISIBLE);
    }
    else
      externalAvatar.setVisibility(GONE);
  }

  /**
   * Draw 2 avatars
   */
  private void layoutTwo() {
    photo2.setVisibility(View.VISIBLE);
    photo3.setVisibility(View.GONE);
    photo4.setVisibility(View.GONE);
    rightPhotoContainer.setVisibility(View.VISIBLE);
    if (useRoundImages) {
      photo1LayoutParams.weight = 1;
      photo2LayoutParams.weight = 1;
    } else {
      photo1LayoutParams.weight = 2;
      photo2LayoutParams.weight = 2;
    }
    
    // Multi-contact layouts never read per-contact presence: the circle is plain when presence is
    // on and transparent otherwise.
    if (usePresence)
      setPresenceLayout(R.color.presence_unknown);
    else
      setPresenceLayout(android.R.color.transparent);

    loadAvatar(contacts.get(0), photo1, false);
    loadAvatar(contacts.get(1), photo2, false);

    // Hides any badge left by an earlier single-contact layout or by setForbidden.
    externalAvatar.setVisibility(GONE);
  }

  /**
   * Draw 3 avatars
   */
  private void layoutThree() {
    photo2.setVisibility(View.VISIBLE);
    photo3.setVisibility(View.VISIBLE);
    photo4.setVisibility(View.GONE);
    rightPhotoContainer.setVisibility(View.VISIBLE);
    if (useRoundImages) {
      photo1LayoutParams.weight = 1;
    } else {
      photo1LayoutParams.weight = 2;
    }
    
    photo2LayoutParams.weight = 1;

    if (usePresence)
      setPresenceLayout(R.color.presence_unknown);
    else
      setPresenceLayout(android.R.color.transparent);

    loadAvatar(contacts.get(0), photo1, false);
    loadAvatar(contacts.get(1), photo2, false);
    loadAvatar(contacts.get(2), photo3, false);

    externalAvatar.setVisibility(GONE);
  }

  /**
   * Draw 4+ avatars. Round-robin over all placeholders when there are more than 4 contacts.
   */
  private void layoutFour() {
    photo2.setVisibility(View.VISIBLE);
    photo3.setVisibility(View.VISIBLE);
    photo4.setVisibility(View.VISIBLE);
    rightPhotoContainer.setVisibility(View.VISIBLE);
    photo1LayoutParams.weight = 1;
    photo2LayoutParams.weight = 1;
   
    if (usePresence)
      setPresenceLayout(R.color.presence_unknown);
    else
      setPresenceLayout(android.R.color.transparent);

    loadAvatar(contacts.get(0), photo1, false);
    loadAvatar(contacts.get(1), photo2, false);
    loadAvatar(contacts.get(2), photo3, false);
    loadAvatar(contacts.get(3), photo4, false);

    externalAvatar.setVisibility(GONE);
  }

  /**
   * Applies the presence circle color to all photos.
   */
  private void setPresenceLayout(final int colorId) {
    int style;
    // Only presence_unknown maps to the plain style; every other id, including transparent, gets
    // the coloured style with that id.
    if (colorId == R.color.presence_unknown)
      style = CIRCLE_STYLE_PLAIN;
    // All other cases draw a colored circle
    else
      style = CIRCLE_STYLE_COLORED;
    // All four views get the parameters, hidden ones included, so a slot shown later already has
    // the current style.
    photo1.setCircleParams(style, colorId);
    photo2.setCircleParams(style, colorId);
    photo3.setCircleParams(style, colorId);
    photo4.setCircleParams(style, colorId);
  }

  /**
   * programmatically set forbidden state
   */
  public void setForbidden(final boolean forbidden) {
    if (forbidden) {
      externalAvatar.setImageResource(R.drawable.ic_forbidden);
      externalAvatar.setVisibility(VISIBLE);
    } else {
      externalAvatar.setVisibility(GONE);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopRotation();
    unregisterListeners();
  }

  // ---PUBLIC API--------------------------------------------------------------------
  /**
   * set only 1 avatar (disable rotate parameters)
   */
  public void setContact(final IContact contact) {
    // Stop and unregister must come before the clear, which would otherwise hide the old contacts
    // from unregisterListeners. A null contact gives the empty layout.
    stopRotation();
    unregisterListeners();

    contacts.clear();
    if (contact != null)
      contacts.add(contact);

    refreshLayout();
    registerListeners();
  }

  /**
   * Use multiple contacts to set avatar.
   * Rotates when more than 4 contacts are set.
   */
  public void setContacts(final List<IContact> newContacts) {
    // Same order as setContact. Null entries are skipped, so a list of only nulls gives the empty
    // layout.
    stopRotation();
    unregisterListeners();

    contacts.clear();
    for (final IContact thisContact : newContacts) {
      if (thisContact != null)
        contacts.add(thisContact);
    }

    refreshLayout();
    registerListeners();
  }

  /**
   * use big avatar
   * @param bigAvatar true if big avatar to be used
   */
  public void setUseBigAvatar(final boolean bigAvatar) {
    useBigAvatar = bigAvatar;
  }

  /**
   * Toggle presence border
   */
  public void setUsePresence(final boolean usePresence) {
    // Takes effect at the next layout; nothing is refreshed here.
    this.usePresence = usePresence;
  }

  /**
   * Toggle rounded image display
   */
  public void setUseRoundImages(final boolean useRoundImages) {
    // Pushed to the views at once and kept for the weight choice at the next layout.
    this.useRoundImages = useRoundImages;
    photo1.setUseRoundedImage(useRoundImages);
    photo2.setUseRoundedImage(useRoundImages);
    photo3.setUseRoundedImage(useRoundImages);
    photo4.setUseRoundedImage(useRoundImages);
  }
}
