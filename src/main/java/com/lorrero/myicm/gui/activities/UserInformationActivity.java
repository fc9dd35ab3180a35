/*
 * Lets the signed-in user view and edit their own profile: the phone numbers shown in a read-only
 * list, a caller-ID restriction (CLIR) checkbox, and an avatar photo. Calls to the user profile
 * service and the collaboration service report back on other threads, so each callback posts its
 * work to uiHandler, dismisses its progress dialog, and stops there if the activity is finishing.
 * A photo flows from the camera or the gallery into a system crop activity that writes to
 * cropPhotoUri, then to saveAvatar, which either stores it on the user locally or uploads it
 * first. The editMode flag decides which of the read layout or the edit layout is visible and
 * which menu items onPrepareOptionsMenu shows.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.lorrero.ice_ws.types.UserAttributeErrorType;
import com.lorrero.ice_ws.types.UserErrorAttributeType;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileService;
import com.lorrero.ics_frk.user.ClirMode;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.reachability.UserInformationAdapter;
import com.lorrero.myicm.localcontact.ContactImageHelper;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;

import app.logging.LoggerHolder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UserInformationActivity extends AbstractMyICActivity {
    private static final String TAG = "UserInformationActivity";

    /**
     * Dialog ids, each one registered with its builder in initBeforeCreate and shown through
     * showRegisteredDialog; they need only be distinct from each other.
     */
    private static final int DIALOG_AVATAR_ERROR = 756;
    private static final int DIALOG_REFRESH_ERROR = 757;
    private static final int DIALOG_EMPTY_MOBILE = 758;
    private static final int DIALOG_UPDATE_ERROR = 759;
    private static final int DIALOG_FORWARD_NUMBER = 760;
    private static final int DIALOG_CLIR_ERROR = 761;
    private static final int DIALOG_PHOTO_CHOICE = 762;
    private static final int DIALOG_USED_NUMBER = 763;
    private static final int DIALOG_CAMERA_PERMISSION = 764;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread; service callbacks post here before touching any view.
     */
    private final Handler uiHandler = new Handler();
    /** Temporary and intermediate pictures file names */
    private static final String TEMP_FILE_NAME = "temp.jpg";
    private static final String CROP_FILE_NAME = "crop.jpg";

    /**
     * True while the edit layout is showing; onPrepareOptionsMenu reads it to swap refresh/edit
     * for cancel/validate.
     */
    private boolean editMode = false;

    private CheckBox clirCheckBox;
    private ProgressDialog clirProgressDialog;
    private ProgressDialog refreshProgressDialog;
    private ProgressDialog updateProgressDialog;
    private ProgressDialog avatarProgressDialog;
    /**
     * Set in onCreate from the infrastructure user; setupClirCheckbox, initUserListener and
     * validateAndSave all dereference it, so it must be assigned before they run.
     */
    private IMutableUser user;
    private View clirLayout;
    private View editLayout;
    private LinearLayout readLayout;
    private EditText personalMobileEdit;
    private EditText businessMobileEdit;
    private EditText colleagueEdit;
    private EditText homeEdit;
    /**
     * attributeErrorType and updateErrorType are written by onUpdateFailed just before
     * DIALOG_UPDATE_ERROR is shown and are read back by buildUpdateErrorDialog to pick the message
     * and field label.
     */
    private UserAttributeErrorType attributeErrorType;
    private UserErrorAttributeType updateErrorType;
    private ImageView userPhotoView;
    /**
     * tempPhotoUri receives the full camera picture and cropPhotoUri the cropped output; both are
     * FileProvider URIs for files in getPhotoDirectory(), built at the end of onCreate.
     */
    private Uri tempPhotoUri;
    private Uri cropPhotoUri;
    private ContactImageHelper contactImageHelper;
    /**
     * Kept in a field so onDestroy can remove the exact listener that initUserListener added.
     */
    private IMutableUser.CallListener userListener;

    /**
     * The launchers are registered as field initializers because AndroidX only accepts
     * registerForActivityResult before the activity is started; each routes its result to the
     * matching onXxxResult method.
     */
    private final ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCropResult(result));
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCameraResult(result));
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onGalleryResult(result));

    /**
     * Hands an image URI (from the camera or the gallery) to a crop activity that writes its
     * result to cropPhotoUri; onCropResult then reads that file from disk rather than from the
     * returned intent.
     */
    private void startCropImage(Uri uri) {
        try {
            // Start crop image activity for camera or gallery selected image
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(uri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 400);
            // An aspect of 400:400 is a 1:1 ratio, so the crop frame is square, and the output is
            // scaled to 400 by 400 pixels.
            cropIntent.putExtra("aspectY", 400);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 400);
            cropIntent.putExtra("outputY", 400);
            // no data on return, the result is written to the output Uri
            cropIntent.putExtra("return-data", false);
            // The crop app must read the source image and write the output file, so read and write
            // access is granted both through the intent flags and, per package, through
            // grantUriPermission.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.putExtra("output",cropPhotoUri );
            // Every activity that resolves the crop intent gets access to both URIs, because the
            // launcher may start any one of them.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cropIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, cropPhotoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            cropLauncher.launch(cropIntent);

        } catch (ActivityNotFoundException anfe) {
            // No application to handle picture crop
            LoggerHolder.getLogger().error(TAG, "Device is not supporting crop action : ", anfe);
            // The same avatar error dialog covers every failure in the photo flow, so the user
            // sees one message whatever step failed.
            showAvatarError();
        }
    }

    /**
     * Runs two independent requests: the preferences load refreshes the CLIR checkbox, and the
     * profile load rebuilds the read list. The refresh progress dialog is dismissed only by the
     * profile callback, so the preferences result may arrive before or after it closes.
     */
    private void fetchUserPreferences() {
        showRefreshProgress();
        getInfrastructure().getUserProfile().loadUserPreferences(new UserProfileService.PreferencesCallback() {

            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().info(TAG,"ClirMode getting SUCCESS");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        setupClirCheckbox();
                    }
                });
            }

            @Override
            public void onFailure() {
                // A preferences failure is only logged: the checkbox keeps its current state and
                // no dialog is shown.
                LoggerHolder.getLogger().warn(TAG, "Error while getting UserPreference -> ClirMode");
            }
        });

        getInfrastructure().getUserProfile().getUserProfile(new UserProfileService.ProfileCallback() {
            @Override
            public void onSuccess() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed before the isFinishing check so it is
                        // closed even when the activity is going away.
                        dismissRefreshProgress();
                        if (isFinishing()) {
                            return;
                        }
                        fillReadLayout();
                    }
                });
            }

            @Override
            public void onFailure() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissRefreshProgress();
                        if (isFinishing()) {
                            return;
                        }
                        showRefreshError();
                    }
                });

            }
        });
    }

    /**
     * Sends the new CLIR mode to the profile service while a progress dialog is shown; the
     * checkbox was disabled by its listener before this call and is re-enabled by
     * setupClirCheckbox once the result comes in.
     */
    private void updateClirMode(ClirMode clirMode) {
        showClirProgress();

        getInfrastructure().getUserProfile().setClirMode(clirMode, new UserProfileService.ClirCallback() {
            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().info(TAG,"ClirMode successfully changed");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissClirProgress();
                        if (isFinishing()) {
                            return;
                        }

                        setupClirCheckbox();
                    }
                });
            }

            @Override
            public void onFailure() {
                LoggerHolder.getLogger().info(TAG,"ERROR while changing ClirMode value");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissClirProgress();
                        if (isFinishing()) {
                            return;
                        }

                        showClirUpdateError();
                        // Reapplying the checkbox from the user's stored mode after a failure
                        // moves the check mark back to the value the server kept.
                        setupClirCheckbox();
                    }
                });
            }
        });
    }

    /**
     * Edit fields are refilled from the current user each time, so text typed in an earlier
     * cancelled edit is replaced.
     */
    private void enterEditMode() {
        editMode = true;
        fillEditFields();
        editLayout.setVisibility(View.VISIBLE);
        hideReadLayout();
    }

    private void fillReadLayout() {
        readLayout.setVisibility(View.VISIBLE);

        // Old rows are removed first, so repeated refreshes do not add duplicate rows.
        readLayout.removeAllViews();

        final UserInformationAdapter userInfoAdapter = new UserInformationAdapter(this, getInfrastructure().getUser());
        for (int i = 0; i < userInfoAdapter.getCount(); i++) {
            // A null convertView is passed, so the adapter builds a fresh row view for each index
            // from 0 to getCount() - 1.
            readLayout.addView(userInfoAdapter.getView(i, null, readLayout));
        }
    }

    private void launchCamera() {
        Intent captureIntentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to tempPhotoUri; onCameraResult then crops that
        // same URI.
        captureIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);

        captureIntentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraLauncher.launch(captureIntentCamera);
    }

    private void showClirProgress() {
        // The final true argument makes the dialog indeterminate; the returned dialog is kept so
        // dismissClirProgress can close it.
        clirProgressDialog = ProgressDialog.show(this, getString(R.string.clir_mode_setting),
                getString(R.string.clir_mode_update_in_progress), true);
    }

    private void launchGalleryPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(galleryIntent);
    }

    private void showRefreshProgress() {
        refreshProgressDialog = ProgressDialog.show(this, getString(R.string.user_information_group_header),
                getString(R.string.refresh_user_info), true);
    }

    private void showUpdateProgress() {
        updateProgressDialog = ProgressDialog.show(this, getString(R.string.user_information_group_header),
                getString(R.string.update_user_info), true);
    }

    private void showAvatarProgress() {
        avatarProgressDialog = ProgressDialog.show(this, getString(R.string.my_photo),
                getString(R.string.upload_avatar_image), true);
    }

    /**
     * The four dismiss methods close their dialog only if it exists and is showing, then clear the
     * field, so calling them twice, or from onDestroy after a callback already closed the dialog,
     * has no effect.
     */
    private void dismissClirProgress() {
        if (clirProgressDialog != null && clirProgressDialog.isShowing()) {
            clirProgressDialog.dismiss();
            clirProgressDialog = null;
        }
    }

    private void dismissRefreshProgress() {
        if (refreshProgressDialog != null && refreshProgressDialog.isShowing()) {
            refreshProgressDialog.dismiss();
            refreshProgressDialog = null;
        }
    }

    private void dismissUpdateProgress() {
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }
    }

    private void dismissAvatarProgress() {
        if (avatarProgressDialog != null && avatarProgressDialog.isShowing()) {
            avatarProgressDialog.dismiss();
            avatarProgressDialog = null;
        }
    }

    /**
     * Used when the server-side feature is disabled: the cropped bitmap is turned into bytes and
     * set straight on the user with no upload, after the temporary files are removed.
     */
    private void uploadAvatarLocal(Bitmap croppedImage) {
        final ContactImageHelper contactImageHelper = new ContactImageHelper();
        final byte[] avatar = contactImageHelper.toByteArray(croppedImage);

        deleteTempImages();
        user.setAvatar(avatar);
    }

    /**
     * Checks run in order and the first failure shows its dialog and stops: a blank business
     * mobile for an ICM user on a phone with GSM, then any non-dialable number, then a changed
     * home number while forwarding is on. Example: current home number "100", entered "200",
     * forwarding enabled gives the used-number dialog and no request.
     */
    private void validateAndSave() {
        final String professionalMobileNumber = businessMobileEdit.getText().toString();
        final String colleagueNumber = colleagueEdit.getText().toString();
        final String homeNumber = homeEdit.getText().toString();
        final String personalMobileNumber = personalMobileEdit.getText().toString();
        // This is the home number currently stored on the user, compared below against the value
        // typed in the home field.
        final String currentLocation = getInfrastructure().getUser().getHomeNumber();

        if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable() && user.getUserType().equals(UserType.ICM)
                && StringUtils.isBlank(professionalMobileNumber)) {
            showEmptyMobileError();
            return;
        }

        if (!areAllNumbersValid(professionalMobileNumber, colleagueNumber, homeNumber, personalMobileNumber)) {
            showForwardNumberError();
            return;
        }

        if (currentLocation != null && !currentLocation.equals(homeNumber) && getInfrastructure().getRoutingManagement().isForwardingEnabled()) {
            showNumberInUseError();
            return;
        }

        // The progress dialog is closed by onUpdateSuccess or onUpdateFailed, which the service
        // callback calls.
        showUpdateProgress();

        getInfrastructure().getUserProfile().updateUserProfile(professionalMobileNumber, colleagueNumber, homeNumber, personalMobileNumber, new UserProfileService.UpdateCallback() {
            @Override
            public void onSuccess() {
                onUpdateSuccess();
            }

            @Override
            public void onFailure(UserErrorAttributeType userErrorAttribute, UserAttributeErrorType source) {
                onUpdateFailed(userErrorAttribute, source);
            }
        });
    }

    /**
     * Shows the cropped image at once, then uploads its bytes; the avatar is set on the user only
     * after the upload succeeds, while a failure shows an error and redraws the stored photo over
     * the preview.
     */
    private void uploadAvatarToCollaboration(final Bitmap croppedImage) {
        userPhotoView.setImageBitmap(croppedImage);
        final byte[] avatar = contactImageHelper.toByteArray(croppedImage);
        showAvatarProgress();

        getInfrastructure().getCollaboration().uploadPhoto(avatar, new ICollaboration.ActionCallback() {
            @Override
            public void onSuccess() {
                uiHandler.post(() -> {
                    dismissAvatarProgress();
                    // Temporary files are removed on both outcomes, so the next capture or crop
                    // starts with no leftover files.
                    deleteTempImages();
                    user.setAvatar(avatar);
                });

            }

            @Override
            public void onFailure() {
                uiHandler.post(()-> {
                    dismissAvatarProgress();
                    deleteTempImages();
                    if (isFinishing()) {
                        return;
                    }

                    showAvatarError();
                    displayOwnPhoto();
                });
            }
        });
    }

    /**
     * An empty string counts as valid, so a field may be left blank; a non-empty value must pass
     * NumberingUtils.isDialable. Example: "" returns true, and a value that is not dialable
     * returns false and is logged.
     */
    private boolean isNumberValidOrEmpty(String s) {
        if (StringUtils.isEmpty(s)) {
            LoggerHolder.getLogger().verbose(TAG,"item is all Empty");
            return true;
        }

        if (NumberingUtils.isDialable(s)) {
            LoggerHolder.getLogger().verbose(TAG,"item is Ok and dialable");
            return true;
        }
        LoggerHolder.getLogger().verbose(TAG,"the item number (" + s + ") is not dialable");

        return false;
    }

    private boolean areAllNumbersValid(String professionalMobile, String colleague, String home, String personalMobile) {
        // The && chain stops at the first invalid number, so later fields are not checked or
        // logged once one fails.
        return isNumberValidOrEmpty(professionalMobile) && isNumberValidOrEmpty(colleague)
                && isNumberValidOrEmpty(home) && isNumberValidOrEmpty(personalMobile);
    }

    /**
     * Builds the avatar source menu from the items array; index 0 is the take-a-photo entry.
     */
    private Dialog buildPhotoChoiceDialog(AlertDialog.Builder b) {

        final CharSequence[] items = {getString(R.string.take_a_photo)};

        b.setTitle(R.string.my_photo);
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                   // capture a photo
                    try {
                        // Asks for the camera permission with launchCamera as the action and the
                        // non-cancelable permission dialog as the fallback.
                        requestPermissionWithFallback(Manifest.permission.CAMERA, () -> launchCamera(), () -> showRegisteredDialog(DIALOG_CAMERA_PERMISSION));
                    } catch (ActivityNotFoundException anfe) {
                        LoggerHolder.getLogger().error(TAG, "No application to take image", anfe);
                        showAvatarError();
                    }
                } else if (item == 1) {
                    // get an image from gallery
                    try {
                        // On API 33 (TIRAMISU) and newer, image access needs READ_MEDIA_IMAGES;
                        // older versions use READ_EXTERNAL_STORAGE.
                        String perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                ? Manifest.permission.READ_MEDIA_IMAGES
                                : Manifest.permission.READ_EXTERNAL_STORAGE;
                        requestPermission(perm, () -> launchGalleryPicker());
                    } catch (ActivityNotFoundException anfe) {
                        LoggerHolder.getLogger().error(TAG, "No application to pick image",anfe);
                        showAvatarError();
                    }

                }
            }
        });
        return b.create();
    }

    private Dialog buildCameraPermissionDialog(AlertDialog.Builder b) {
        b.setTitle(R.string.permission_camera_needed);
        b.setPositiveButton(R.string.ok, null);
        return b.create();
    }

    private Dialog buildUsedNumberDialog(AlertDialog.Builder b) {
        b.setTitle(R.string.user_information_group_header);
        // The message is formatted with the home-number label, matching the home-number check in
        // validateAndSave that leads to this dialog.
        b.setMessage(getString(R.string.user_information_used_number,
                getString(R.string.id_card_home_phone_number)));

        b.setPositiveButton(R.string.ok, null);
        return b.create();
    }

    /**
     * Picks the message from attributeErrorType and names the field from updateErrorType; both are
     * set by onUpdateFailed before the dialog is shown. Example: NUMBER_ALREADY_EXISTS with
     * COLLEAGUE gives the exists message naming the colleague number, and any other or null type
     * gives the generic update error.
     */
    private Dialog buildUpdateErrorDialog(AlertDialog.Builder b) {
        b.setTitle(R.string.user_information_group_header);

        final String name = attributeLabel(updateErrorType);
        if (UserAttributeErrorType.FORBIDDEN_BY_EXTERNAL_BARRING == attributeErrorType
                || UserAttributeErrorType.FORBIDDEN_BY_USER_RIGHTS == attributeErrorType) {
            b.setMessage(getString(R.string.user_information_forbidden_error, name));
        } else if (UserAttributeErrorType.WRONG_NUMBER_FORMAT == attributeErrorType
                || UserAttributeErrorType.WRONG_VALUE == attributeErrorType) {
            b.setMessage(getString(R.string.user_information_wrong_error, name));
        } else if (UserAttributeErrorType.NUMBER_ALREADY_EXISTS == attributeErrorType) {
            b.setMessage(getString(R.string.user_information_exists_error, name));
        } else {
            b.setMessage(R.string.update_user_info_error);
        }

        b.setPositiveButton(R.string.ok, null);
        return b.create();
    }

    /**
     * Both URIs are built in onCreate, so this must not run earlier or deleteFileAt will
     * dereference a null URI.
     */
    private void deleteTempImages() {
        deleteFileAt(tempPhotoUri);
        deleteFileAt(cropPhotoUri);
    }

    private void deleteFileAt(Uri tempPhotoUri) {
        // The file is found again by joining the photo directory with the URI's last path segment,
        // which is the temp or crop file name.
        final File fileToDelete = new File(getPhotoDirectory(), tempPhotoUri.getLastPathSegment());

        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }

    private void showForwardNumberError() {
        showRegisteredDialog(DIALOG_FORWARD_NUMBER);
    }

    private void showClirUpdateError() {
        showRegisteredDialog(DIALOG_CLIR_ERROR);
    }

    private void showNumberInUseError() {
        showRegisteredDialog(DIALOG_USED_NUMBER);
    }

    private void displayOwnPhoto() {
        LoggerHolder.getLogger().debug(TAG, "displayMyOwnPhoto");

        loadOwnContactPhoto();
    }

    private void showEmptyMobileError() {
        showRegisteredDialog(DIALOG_EMPTY_MOBILE);
    }

    private void showRefreshError() {
        showRegisteredDialog(DIALOG_REFRESH_ERROR);
    }

    private void showAvatarError() {
        showRegisteredDialog(DIALOG_AVATAR_ERROR);
    }

    private void loadOwnContactPhoto() {
        // Redraws the avatar from the user's own contact entry; the stored photo is cast to Bitmap
        // and the default avatar is passed alongside it.
        IContact contact = MyIcContext.getContactManager().contactForSelf();
        ContactPhotoSetter.setBigAvatar(this, (Bitmap) contact.getPhoto(), contact.getDefaultAvatar(), userPhotoView, false);
    }

    /**
     * Runs on the service thread, so it posts to uiHandler; the two error fields are saved inside
     * the posted runnable, just before the dialog whose builder reads them.
     */
    private void onUpdateFailed(final UserErrorAttributeType userErrorAttribute, final UserAttributeErrorType source) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissUpdateProgress();
                if (isFinishing()) {
                    return;
                }
                updateErrorType = userErrorAttribute;
                attributeErrorType = source;
                showRegisteredDialog(DIALOG_UPDATE_ERROR);
            }
        });
    }

    private void onUpdateSuccess() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissUpdateProgress();
                if (isFinishing()) {
                    return;
                }
                // On success the edit layout is hidden and the read list rebuilt from the updated
                // user; invalidateOptionsMenu makes the menu leave edit mode too.
                cancelEdit();
                invalidateOptionsMenu();
            }
        });
    }

    private void fillEditFields() {
        businessMobileEdit.setText(getInfrastructure().getUser().getMobileDeviceNumber());
        colleagueEdit.setText(getInfrastructure().getUser().getColleagueNumber());
        homeEdit.setText(getInfrastructure().getUser().getHomeNumber());
        personalMobileEdit.setText(getInfrastructure().getUser().getPersonalMobileNumber());

        // The business mobile field is shown only for an ICM user on a device with a GSM phone,
        // which is the same condition under which validateAndSave requires that field.
        if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable()
           && user.getUserType().equals(UserType.ICM)) {
            findViewById(R.id.layoutBusinessMobile).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutBusinessMobile).setVisibility(View.GONE);
        }
    }

    /**
     * Matches the enum by its toString text instead of by reference, so a value whose string form
     * equals one of the four names gets that field's label; null or any other value gives the
     * unknown-name label.
     */
    private String attributeLabel(UserErrorAttributeType type) {
        if (type == null) {
            return getString(R.string.unknown_name);
        }

        if (UserErrorAttributeType.COLLEAGUE.toString().equals(type.toString())) {
            return getString(R.string.id_card_colleague_phone_number);
        } else if (UserErrorAttributeType.PROFESSIONAL_MOBILE.toString().equals(type.toString())) {
            return getString(R.string.id_card_business_mobile_phone_number);
        } else if (UserErrorAttributeType.PERSONAL_MOBILE.toString().equals(type.toString())) {
            return getString(R.string.id_card_personal_mobile_phone_number);
        } else if (UserErrorAttributeType.PERSONAL_PHONE.toString().equals(type.toString())) {
            return getString(R.string.id_card_home_phone_number);
        } else {
            return getString(R.string.unknown_name);
        }
    }

    /**
     * Looks up the DATA column of the content URI to get a file path; it returns null when the
     * resolver gives no cursor, and the cursor is always closed in the finally block.
     */
    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String getPhotoDirectory() {
        // A trailing slash is added so a file name can be appended directly, as in
        // getPhotoDirectory() + "crop.jpg" in onCropResult.
        return MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + "/";
    }

    /**
     * The same flag hides the edit menu items in onPrepareOptionsMenu; when it is set, avatars are
     * kept locally and never uploaded.
     */
    private void saveAvatar(Bitmap croppedImage) {
        if (MyIcContext.getConfiguration().getClientManagementConfig().isFeatureDisabled()) {
            uploadAvatarLocal(croppedImage);
        } else {
            uploadAvatarToCollaboration(croppedImage);
        }
    }

    /**
     * The typed text is left in the fields; enterEditMode refills them before they are shown
     * again.
     */
    private void cancelEdit() {
        editMode = false;
        hideKeyboard();
        editLayout.setVisibility(View.INVISIBLE);
        fillReadLayout();
    }

    private void hideReadLayout() {
        readLayout.setVisibility(View.INVISIBLE);
        readLayout.removeAllViews();
    }

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the business mobile field's window token, so initEditFields must have run before
        // this is called.
        imm.hideSoftInputFromWindow(businessMobileEdit.getWindowToken(), 0);
    }

    /**
     * Binds the CLIR checkbox to the user's mode. The listener is attached only once, and views
     * are looked up lazily, so this can be called again after every server result.
     */
    private void setupClirCheckbox() {
        if (clirCheckBox == null) {
            clirCheckBox = (CheckBox) findViewById(R.id.list_checkbox);

            clirCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ClirMode newCLIRMode = ClirMode.INACTIVE;
                    if (isChecked) {
                        newCLIRMode = ClirMode.ACTIVE;
                    }

                    final ClirMode clirMode = user.getClirMode();
                    // Not-updatable modes are ignored, and so is a change to the mode the user
                    // already has. This also stops the programmatic setChecked below from sending
                    // a request, since it always sets the mode the user already holds.
                    if (ClirMode.ACTIVE_NOT_UPDATABLE.equals(clirMode)
                            || ClirMode.INACTIVE_NOT_UPDATABLE.equals(clirMode) || newCLIRMode.equals(clirMode)) {
                        LoggerHolder.getLogger().verbose(TAG, "CLIR MODE is Already at this state, do nothing");
                    } else {
                        // Disabled until the server answers, so a second tap cannot start a second
                        // update.
                        clirCheckBox.setEnabled(false);
                        updateClirMode(newCLIRMode);
                    }
                }
            });
        }
        if (clirLayout == null) {
            clirLayout = findViewById(R.id.clir_relative_layout);
        }

        ClirMode clirMode = user.getClirMode();
        // ACTIVE and INACTIVE leave the box enabled; ACTIVE_NOT_UPDATABLE shows a checked,
        // disabled box; INACTIVE_NOT_UPDATABLE hides the whole row. Any other value, including
        // null, leaves the checkbox and row as they were.
        if (ClirMode.ACTIVE.equals(clirMode)) {
            clirCheckBox.setEnabled(true);
            clirCheckBox.setChecked(true);
            clirLayout.setVisibility(View.VISIBLE);
        } else if (ClirMode.INACTIVE.equals(clirMode)) {
            clirCheckBox.setEnabled(true);
            clirCheckBox.setChecked(false);
            clirLayout.setVisibility(View.VISIBLE);
        } else if (ClirMode.ACTIVE_NOT_UPDATABLE.equals(clirMode)) {
            clirCheckBox.setEnabled(false);
            clirCheckBox.setChecked(true);
            clirLayout.setVisibility(View.VISIBLE);
        } else if (ClirMode.INACTIVE_NOT_UPDATABLE.equals(clirMode)) {
            clirCheckBox.setEnabled(false);
            clirCheckBox.setChecked(false);
            clirLayout.setVisibility(View.GONE);
        }
    }

    private void initEditFields() {
        editLayout = findViewById(R.id.editLayout);

        businessMobileEdit = (EditText) editLayout.findViewById(R.id.editTextBusinessMobile);
        colleagueEdit = (EditText) editLayout.findViewById(R.id.editTextColleague);
        homeEdit = (EditText) editLayout.findViewById(R.id.editTextHome);
        personalMobileEdit = (EditText) editLayout.findViewById(R.id.editTextPersonalMobile);

        // Fills the fields at startup as well, so the business mobile row already has the correct
        // visibility.
        fillEditFields();
    }

    private void initReadLayout() {
        readLayout = (LinearLayout) findViewById(R.id.readLayout);
        fillReadLayout();
    }

    /**
     * Tapping the photo opens the source choice dialog; the user listener is registered before the
     * first draw, so later call changes redraw the photo.
     */
    private void initPhotoView() {
        userPhotoView = (ImageView) findViewById(R.id.userPhoto);
        userPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRegisteredDialog(DIALOG_PHOTO_CHOICE);
            }
        });

        initUserListener();
        displayOwnPhoto();
    }

    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
           // Reads the crop output from its file path rather than from the result intent, because
           // the crop was started with return-data set to false.
           final Bitmap croppedImage = (Bitmap) contactImageHelper.loadImage(getPhotoDirectory() + cropPhotoUri.getLastPathSegment());
           saveAvatar(croppedImage);
        }
    }

    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The camera has written to tempPhotoUri, so that URI is sent to the crop step; a
            // cancelled capture does nothing.
            final Uri imageUri = tempPhotoUri;
            startCropImage(imageUri);
        }
    }

    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            LoggerHolder.getLogger().warn(TAG, "image request result is absent");
            return;
        }
        final Uri selectedImage = data.getData();
        LoggerHolder.getLogger().warn(TAG, "selectedImage URI is " + selectedImage);

        // A picked image is used only if the media store gives a non-empty file path for it;
        // otherwise the avatar error dialog is shown.
        final String realPathFromUri = getRealPathFromUri(selectedImage);
        if (StringUtils.isEmpty(realPathFromUri)) {
            LoggerHolder.getLogger().warn(TAG, "realPathFromURI is null or empty");
            showAvatarError();
            return;
        }

        // The path is tested by parsing it as a URL: a value that parses, such as one with an http
        // scheme, is treated as not on the device and rejected, while a plain file path throws
        // MalformedURLException and is cropped.
        try {
            final URL photoUrl = new URL(realPathFromUri);
            LoggerHolder.getLogger().warn(TAG, "Photo not located on the mobile : " + photoUrl);
            showAvatarError();
        } catch (MalformedURLException e) {
            // Photo located on the mobile device, use the realPathFromUri
            Uri uri = FileProvider.getUriForFile(getContext(), "com.lorrero.myic.opentouch.provider", new File(realPathFromUri));

            LoggerHolder.getLogger().warn(TAG, "MalformedURLException : " + uri);
            startCropImage(uri);
        }
    }

    /**
     * Each call-state change on the user redraws the own-contact photo on the main thread, skipped
     * once the activity is finishing.
     */
    private void initUserListener() {
        userListener = new IMutableUser.CallListener() {
            @Override
            public void onCallChanged() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        displayOwnPhoto();
                    }
                });
            }
        };
        user.addCallListener(userListener);
    }

    /**
     * Registers a builder for each dialog id before onCreate, so showRegisteredDialog can build
     * any of them later. The simple ones use a fixed title and message; the others build their
     * content when shown.
     */
    @Override
    protected void initBeforeCreate() {
        registerDialog(DIALOG_AVATAR_ERROR, new MyICDialogBuilder(R.string.avatar_upload_error_title, R.string.avatar_upload_error_message));
        registerDialog(DIALOG_REFRESH_ERROR, new MyICDialogBuilder(R.string.user_information_group_header, R.string.refresh_user_info_error));
        registerDialog(DIALOG_EMPTY_MOBILE, new MyICDialogBuilder(R.string.user_information_group_header, R.string.update_user_empty_mobile));
        registerDialog(DIALOG_FORWARD_NUMBER, new MyICDialogBuilder(R.string.user_information_group_header, R.string.forward_number_error_msg));
        registerDialog(DIALOG_CLIR_ERROR, new MyICDialogBuilder(R.string.clir_mode_setting, R.string.clir_mode_update_failed));

        registerDialog(DIALOG_USED_NUMBER, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder b) {
                return buildUsedNumberDialog(b);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        });
        registerDialog(DIALOG_PHOTO_CHOICE, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder b) {
                return buildPhotoChoiceDialog(b);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        });
        registerDialog(DIALOG_UPDATE_ERROR, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder b) {
                return buildUpdateErrorDialog(b);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        });
        registerDialog(DIALOG_CAMERA_PERMISSION, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder b) {
                return buildCameraPermissionDialog(b);
            }

            @Override
            public boolean isCancelable() {
                // The camera permission dialog cannot be cancelled, so it can only be closed with
                // its OK button.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information_activity);

        setTitle(getString(R.string.user_information_group_header));

        // The user must be set before setupClirCheckbox and initPhotoView, because both read it at
        // once.
        user = (IMutableUser) getInfrastructure().getUser();

        setupClirCheckbox();

        initReadLayout();
        initPhotoView();
        // initEditFields runs after initPhotoView and before the photo URIs exist; none of these
        // init steps uses the URIs, which are only needed once the user starts a photo action.
        initEditFields();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both files live in the app's external files directory and use the same FileProvider
        // authority that onGalleryResult uses.
        tempPhotoUri = FileProvider.getUriForFile(getContext(), "com.lorrero.myic.opentouch.provider", new File(getPhotoDirectory(), TEMP_FILE_NAME));
        cropPhotoUri = FileProvider.getUriForFile(getContext(), "com.lorrero.myic.opentouch.provider", new File(getPhotoDirectory(), CROP_FILE_NAME));
        contactImageHelper = new ContactImageHelper();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(TAG, ">onCreateOptionsMenu");
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.user_information_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Any progress dialog still open is closed, and the call listener is removed so the user
        // object no longer calls back into this activity.
        super.onDestroy();

        dismissRefreshProgress();
        dismissUpdateProgress();
        dismissAvatarProgress();
        dismissClirProgress();

        if ((user != null) && (userListener != null)) {
            user.removeCallListener(userListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().info(TAG, ">onOptionsItemSelected");

        // The up arrow hides the keyboard before finish so it does not remain on screen after the
        // activity closes.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_refresh_photo) {
            fetchUserPreferences();
            return true;
        } else if (item.getItemId() == R.id.menu_edit) {
            enterEditMode();
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the menu matches the
            // new editMode.
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            cancelEdit();
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.menu_validate) {
            // Validate does not refresh the menu here; onUpdateSuccess does so only after the
            // server accepts the change.
            validateAndSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem refreshItem = menu.findItem(R.id.menu_refresh_photo);
        final MenuItem editItem = menu.findItem(R.id.menu_edit);
        final MenuItem cancelItem = menu.findItem(R.id.menu_cancel);
        final MenuItem validateItem = menu.findItem(R.id.menu_validate);

        // Three menu states: with the feature disabled, all four items are hidden; in edit mode,
        // only cancel and validate show; otherwise only refresh and edit show.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isFeatureDisabled()) {
            refreshItem.setVisible(false);
            editItem.setVisible(false);
            cancelItem.setVisible(false);
            validateItem.setVisible(false);
        } else if (editMode) {
            refreshItem.setVisible(false);
            editItem.setVisible(false);
            cancelItem.setVisible(true);
            validateItem.setVisible(true);
        } else {
            refreshItem.setVisible(true);
            editItem.setVisible(true);
            cancelItem.setVisible(false);
            validateItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

}
