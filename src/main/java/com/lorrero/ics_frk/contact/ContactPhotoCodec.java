/*
 * Declares decoding of contact photos from a stream, bytes or a string, and encoding a contact's
 * photo to bytes.
 */
package com.lorrero.ics_frk.contact;

import java.io.InputStream;

public interface ContactPhotoCodec {
    Object decodeStream(InputStream stream);

    Object decodeImage(byte[] bytes);

    Object decodeImageOrNull(byte[] bytes);

    Object decodeString(String encoded);

    byte[] encodePhoto(IContact contact);
}
