/*
 * Picks an avatar drawable by index and shows either a contact photo or that avatar in an
 * ImageView. setBigAvatar and setSmallAvatar take the fallback resource from BIG_AVATARS or
 * SMALL_AVATARS. applyPhoto then either swaps the image at once or crossfades from what the view
 * currently shows. The class holds only static tables and methods and cannot be instantiated.
 */
package com.lorrero.myicm.localcontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.lorrero.myic.opentouch.R;

public final class ContactPhotoSetter {
	public static final String TAG = "ImageViewPhotoSetter";

	/**
	 * Indexes 0 to 6 are avatar images, and 7 and 8 are the voicemail and bridge images. Both
	 * tables list their names in the same order, so one index selects matching entries in either
	 * size.
	 */
	private static final int[] SMALL_AVATARS = {
			R.drawable.avatar0,
			R.drawable.avatar1,
			R.drawable.avatar2,
			R.drawable.avatar3,
			R.drawable.avatar4,
			R.drawable.avatar5,
			R.drawable.avatar6,
			R.drawable.small_voicemail,
			R.drawable.bridge
	};
	private static final int[] BIG_AVATARS = {
			R.drawable.big_avatar0,
			R.drawable.big_avatar1,
			R.drawable.big_avatar2,
			R.drawable.big_avatar3,
			R.drawable.big_avatar4,
			R.drawable.big_avatar5,
			R.drawable.big_avatar6,
			R.drawable.big_voicemail,
			R.drawable.big_bridge
	};

	/**
	 * Throwing here also stops instances from being created through reflection.
	 */
	private ContactPhotoSetter() {
		throw new UnsupportedOperationException();
	}

	/**
	 * avatarIndex must lie in 0..8; any other value throws ArrayIndexOutOfBoundsException from the
	 * array lookup.
	 */
	public static int getAvatarResId(int avatarIndex, boolean big) {
		if (big) {
			return getBigAvatarResId(avatarIndex);
		} else {
			return getSmallAvatarResId(avatarIndex);
		}
	}

	private static int getBigAvatarResId(int avatarIndex) {
		return BIG_AVATARS[avatarIndex];
	}

	private static int getSmallAvatarResId(int avatarIndex) {
		return SMALL_AVATARS[avatarIndex];
	}

	/**
	 * The flag that callers pass as crossfade arrives here as isSensitive and selects the animated
	 * path.
	 */
	private static void applyPhoto(Context context, Bitmap photoBitmap, ImageView imageView, int fallbackResourceId,
			boolean isSensitive) {
		if (isSensitive) {
			crossfadePhoto(context, photoBitmap, imageView, fallbackResourceId);
		} else {
			setPhotoOrResource(photoBitmap, imageView, fallbackResourceId);
		}
	}

	/**
	 * Shows the photo directly, or the fallback resource when there is no photo.
	 */
	private static void setPhotoOrResource(Bitmap photoBitmap, ImageView imageView, int fallbackResourceId) {
		if (photoBitmap != null) {
			imageView.setImageBitmap(photoBitmap);
		} else {
			imageView.setImageResource(fallbackResourceId);
		}
	}

	/**
	 * Replaces a face image currently displayed by a TransitionDrawable with a new photo.
	 */
	private static void crossfadePhoto(Context context, Bitmap photoBitmap, ImageView imageView,
			int fallbackResourceId) {
		// Prepare a drawable for cross fading
		Drawable[] drawables = new Drawable[2];

		// Taking layer 1 of an existing TransitionDrawable starts the new fade from the picture
		// that was last faded in, so repeated calls do not nest transitions inside each other.
		if (imageView.getDrawable() instanceof TransitionDrawable) {
			// Note: Assumes the drawable to be in last position
			drawables[0] = ((TransitionDrawable) imageView.getDrawable()).getDrawable(1);
		} else {
			drawables[0] = imageView.getDrawable();
		}

		if (photoBitmap != null) {
			drawables[1] = new BitmapDrawable(context.getResources(), photoBitmap);
		} else {
			drawables[1] = context.getResources().getDrawable(fallbackResourceId);
		}
		// The two-layer drawable shows layer 0 at first and, once started, fades to layer 1 over
		// 800 ms.
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
		imageView.setImageDrawable(transitionDrawable);

		// Start the transition
		transitionDrawable.startTransition(800);
	}

	public static void setBigAvatar(Context context, Bitmap bitmap, int avatarIndex, ImageView imageView,
			boolean crossfade) {
		applyPhoto(context, bitmap, imageView, getAvatarResId(avatarIndex, true), crossfade);
	}

	public static void setSmallAvatar(Context context, Bitmap bitmap, int avatarIndex, ImageView imageView,
			boolean crossfade) {
		applyPhoto(context, bitmap, imageView, getAvatarResId(avatarIndex, false), crossfade);
	}
}
