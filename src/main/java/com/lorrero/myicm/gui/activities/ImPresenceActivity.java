/*
 * Shows the user's own photo and current presence, and lets the user pick a new presence. onCreate
 * sets up the toolbar and the IM service, then findViews loads the user and views. After that it
 * registers a state listener, paints the current state and binds the clicks, in that order. Each
 * of the four avatars and labels maps to a PresenceState. A click calls setPresence, which
 * finishes the screen on success and posts the registered error dialog on failure. User state
 * changes are posted back to displayOwnPresenceState, which redraws a rounded colored border and
 * highlights the label of the matching group. The refresh menu item asks the service to connect
 * again.
 */
package com.lorrero.myicm.gui.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.controls.AvatarView;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;

import app.logging.LoggerHolder;

public class ImPresenceActivity extends AbstractMyICActivity {

    private static final String TAG = "ImPresenceActivity";
    /**
     * Id for the failure dialog registered in initBeforeCreate and shown from bindPresenceClick.
     */
    protected static final int PRESENCE_ERROR_DIALOG = 379281289;

    private AvatarView freeAvatar;
    private AvatarView busyAvatar;
    private AvatarView awayAvatar;
    private AvatarView offlineAvatar;
    private TextView freeLabel;
    private TextView busyLabel;
    private TextView awayLabel;
    private TextView offlineLabel;
    private ImageView userPhoto;


    private IMutableUser user;
    private ImService presenceService;
    private IMutableUser.StateListener presenceListener;

    private Handler handler = new Handler();

    /**
     * Both values are in dp and are converted to pixels in setPresenceBorder.
     */
    public static final int BADGE_SIZE = 200;
    public static final int STROKE_WIDTH = 5;


    /**
     * presence_scheme is a color resource id, resolved with getResources().getColor.
     */
    private void setPresenceBorder(int presence_scheme) {

       GradientDrawable gd = new GradientDrawable();
       // The radius is half the badge size, so 200dp gives a 100dp radius, which is 200px at
       // density 2.0.
       gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BADGE_SIZE, getResources().getDisplayMetrics())/2);

       // The unknown state gets a 1dp stroke and all others 5dp. At density 2.0 that is 2px or
       // 10px after the int cast truncates.
       int stroke = presence_scheme == R.color.presence_unknown ? 1 : STROKE_WIDTH;

       gd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, stroke, getResources().getDisplayMetrics()), getResources().getColor(presence_scheme));



        LinearLayout layout = (LinearLayout) findViewById(R.id.currentImPresence);
        layout.setBackground(gd);
    }

    @Override
    protected void initBeforeCreate() {
        // Registered before creation so the failure callback can show it by id.
        registerDialog(PRESENCE_ERROR_DIALOG, new MyICDialogBuilder(R.string.presence_error_title, R.string.presence_error_message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_presence_activity);
        this.setTitle(this.getString(R.string.im_presence));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);


        // Fetched before findViews and applyPresenceStates because the click handlers and
        // requestRefresh use it.
        presenceService = MyIcContext.getInfrastructure().getInstantMessaging();
        // findViews sets the user field, which registerPresenceListener and
        // displayOwnPresenceState need next.
        findViews();
        registerPresenceListener();
        displayOwnPresenceState();

        applyPresenceStates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(TAG, ">onCreateOptionsMenu");
        MenuInflater menuOptions = getMenuInflater();
        menuOptions.inflate(R.menu.presence_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are set in onCreate; the check keeps a partly created activity from failing here.
        if (user != null && presenceListener != null) {
            user.removeStateListener(presenceListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().info(TAG, ">onOptionsItemSelected");

        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes the screen.
            ImPresenceActivity.this.finish();

            return true;
        }

        if (item.getItemId() == R.id.menu_refresh) {
            // Reconnects the IM service rather than redrawing the view directly.
            requestRefresh();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void displayMyOwnPhoto() {
        LoggerHolder.getLogger().debug(TAG, "displayMyOwnPhoto");
        displayContactAvatars();
    }

    private void displayOwnPresenceState() {
        LoggerHolder.getLogger().debug(TAG, "findAndDisplayMyOwnPresenceState");

        // A null state leaves the border and label colors as they were.
        if (user.getPresenceState() != null) {

            updatePresenceColors();
        }
    }

    public void bindPresenceClick(View v, final PresenceState state) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends its own request; nothing blocks repeated clicks while one is
                // pending.
                presenceService.setPresence(state, new ImService.ImCallback() {

                    @Override
                    public void onSuccess() {
                        // We can close the presence screen as it has been set with success

                        finish();
                       
                    }

                    @Override
                    public void onFailure() {
                    	 handler.post(new Runnable() {
                             @Override
                             public void run() {
                           	
                            showRegisteredDialog(PRESENCE_ERROR_DIALOG);
                             }
                    	 }); 
                    }

                });

            }

        });
    }


    private void displayContactAvatars(){

        // This local user is the self contact, not the IMutableUser field, which it hides here.
        IContact user = MyIcContext.getContactManager().contactForSelf();
        ContactPhotoSetter.setBigAvatar(this, (Bitmap) user.getPhoto(), user.getDefaultAvatar(), userPhoto, false);

        // Each preview is a fresh native contact with the user's photo and one fixed telephonic
        // presence, so the AvatarView can draw that state.
        IContact free = MyIcContext.getContactManager().createNativeContact();
        free.setPhoto(user.getPhoto());
        free.setTelephonicPresence(PresenceState.ONLINE);
        freeAvatar.setContact(free);

        IContact busy = MyIcContext.getContactManager().createNativeContact();
        busy.setPhoto(user.getPhoto());
        busy.setTelephonicPresence(PresenceState.BUSY);
        busyAvatar.setContact(busy);


        IContact away = MyIcContext.getContactManager().createNativeContact();
        away.setPhoto(user.getPhoto());
        away.setTelephonicPresence(PresenceState.AWAY);
        awayAvatar.setContact(away);

        IContact offline = MyIcContext.getContactManager().createNativeContact();
        offline.setPhoto(user.getPhoto());
        offline.setTelephonicPresence(PresenceState.OFFLINE);
        offlineAvatar.setContact(offline);

    }

    /**
     * The state decides the border color and which label gets otc_color. For example, ON_THE_PHONE
     * gives the presence_busy border and highlights the busy label. A state outside the four
     * groups gets the thin presence_unknown border and no highlighted label.
     */
    private void updatePresenceColors() {

        if (user.getPresenceState() == PresenceState.ONLINE) {
            setPresenceBorder(R.color.presence_free);
            freeLabel.setTextColor(getResources().getColor(R.color.otc_color));
            busyLabel.setTextColor(getResources().getColor(R.color.text));
            awayLabel.setTextColor(getResources().getColor(R.color.text));
            offlineLabel.setTextColor(getResources().getColor(R.color.text));
        } else if(user.getPresenceState() == PresenceState.OUT_TO_LUNCH ||
                user.getPresenceState() == PresenceState.BE_RIGHT_BACK ||
                user.getPresenceState() == PresenceState.AWAY) {
            setPresenceBorder(R.color.presence_coming_soon);

            freeLabel.setTextColor(getResources().getColor(R.color.text));
            busyLabel.setTextColor(getResources().getColor(R.color.text));
            awayLabel.setTextColor(getResources().getColor(R.color.otc_color));
            offlineLabel.setTextColor(getResources().getColor(R.color.text));

        } else if(user.getPresenceState() == PresenceState.BUSY ||
                  user.getPresenceState() == PresenceState.ON_THE_PHONE) {

            setPresenceBorder(R.color.presence_busy);
            freeLabel.setTextColor(getResources().getColor(R.color.text));
            busyLabel.setTextColor(getResources().getColor(R.color.otc_color));
            awayLabel.setTextColor(getResources().getColor(R.color.text));
            offlineLabel.setTextColor(getResources().getColor(R.color.text));
                
        } else if (user.getPresenceState() == PresenceState.OFFLINE) {

            setPresenceBorder(R.color.presence_offline);
            freeLabel.setTextColor(getResources().getColor(R.color.text));
            busyLabel.setTextColor(getResources().getColor(R.color.text));
            awayLabel.setTextColor(getResources().getColor(R.color.text));
            offlineLabel.setTextColor(getResources().getColor(R.color.otc_color));

        } else {
            setPresenceBorder(R.color.presence_unknown);
            freeLabel.setTextColor(getResources().getColor(R.color.text));
            busyLabel.setTextColor(getResources().getColor(R.color.text));
            awayLabel.setTextColor(getResources().getColor(R.color.text));
            offlineLabel.setTextColor(getResources().getColor(R.color.text));
        }

    }

    private void findViews() {
        // The cast assumes the infrastructure returns a mutable user, since addStateListener and
        // removeStateListener need it.
        user = (IMutableUser) MyIcContext.getInfrastructure().getUser();
        userPhoto = (ImageView) findViewById(R.id.userPhoto);

        freeAvatar = (AvatarView) findViewById(R.id.myphotoFree);
        busyAvatar = (AvatarView) findViewById(R.id.myphotoBusy);
        awayAvatar = (AvatarView) findViewById(R.id.myphotoAway);
        offlineAvatar = (AvatarView) findViewById(R.id.myphotoOffline);

        freeLabel = (TextView) findViewById(R.id.textViewFree);
        busyLabel = (TextView) findViewById(R.id.textViewBusy);
        awayLabel = (TextView) findViewById(R.id.textViewAway);
        offlineLabel = (TextView) findViewById(R.id.textViewOffline);

        // Called last, because displayContactAvatars needs the avatar views found above.
        displayMyOwnPhoto();
    }

    private void registerPresenceListener() {
        presenceListener = new IMutableUser.StateListener() {

            @Override
            public void onStateChanged() {
                // Redraws are posted to handler, the same way as the failure dialog in
                // bindPresenceClick.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        displayOwnPresenceState();
                    }

                });
            }

        };
        user.addStateListener(presenceListener);
    }

    private void requestRefresh() {
        ImService imService = this.presenceService;
        if (imService != null) {
            // A null service just skips the refresh.
            imService.connect();
        }
    }
    
    
    /**
     * Binds each avatar and label to the presence state it sets when clicked.
     */
    public void applyPresenceStates() {
        bindPresenceClick(busyAvatar, PresenceState.BUSY);
        bindPresenceClick(freeAvatar, PresenceState.ONLINE);
        // The away controls set BE_RIGHT_BACK, which updatePresenceColors colors in the same group
        // as AWAY and OUT_TO_LUNCH.
        bindPresenceClick(awayAvatar, PresenceState.BE_RIGHT_BACK);
        bindPresenceClick(offlineAvatar, PresenceState.OFFLINE);

        // Labels set the same states as their avatars, so either one can be tapped.
        bindPresenceClick(busyLabel, PresenceState.BUSY);
        bindPresenceClick(freeLabel, PresenceState.ONLINE);
        bindPresenceClick(awayLabel, PresenceState.BE_RIGHT_BACK);
        bindPresenceClick(offlineLabel, PresenceState.OFFLINE);
    }

}
