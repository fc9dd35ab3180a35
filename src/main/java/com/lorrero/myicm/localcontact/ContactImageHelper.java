package com.lorrero.myicm.localcontact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.IContact;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns contact photos into Bitmaps and back: photos read from the device contacts, downloaded
 * avatars, the business-contacts cache files and the user's own cropped avatar.
 */
public class ContactImageHelper implements ContactPhotoCodec {

	private static final int AVATAR_JPEG_QUALITY = 90;

	@Override
	public Object decodeStream(InputStream stream) {
		if (stream == null) {
			return null;
		}
		return BitmapFactory.decodeStream(stream);
	}

	/**
	 * Null for no bytes (a user without an avatar).
	 */
	@Override
	public Object decodeImage(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Null when there are no bytes or they are no image.
	 */
	@Override
	public Object decodeImageOrNull(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return decodeImage(bytes);
	}

	/**
	 * The string is the path of an image file.
	 */
	@Override
	public Object decodeString(String encoded) {
		return loadImage(encoded);
	}

	/**
	 * The contact's photo as PNG bytes; an empty array when it has none.
	 */
	@Override
	public byte[] encodePhoto(IContact contact) {
		Object photo = contact.getPhoto();
		if (!(photo instanceof Bitmap)) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((Bitmap) photo).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The image as JPEG bytes, as the avatar is uploaded.
	 */
	public byte[] toByteArray(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, AVATAR_JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/**
	 * The Bitmap of the image file at this path, null when it can't be read.
	 */
	public Object loadImage(String path) {
		if (path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
