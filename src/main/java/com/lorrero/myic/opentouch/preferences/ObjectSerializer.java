package com.lorrero.myic.opentouch.preferences;

import android.content.Context;

import app.logging.LoggerHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves objects with Java serialization to files of the app's private files directory (the ones
 * Context.deleteFile removes) and reads them back. Failures are logged: a file that can't be
 * written is left out, one that can't be read gives null.
 */
public class ObjectSerializer {
    private static final String logTag = "ObjectSerializer";
    private final Context context;

    public ObjectSerializer(Context context) {
        this.context = context;
    }

    /**
     * Replaces the file's content with the serialized object.
     */
    public void setObject(Object object, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (IOException e) {
            LoggerHolder.getLogger().error(logTag, "Unable to save " + fileName, e);
        }
    }

    /**
     * @return the opened file, or null when it doesn't exist
     */
    public FileInputStream openFileInputStream(String fileName) {
        try {
            return context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the one object the file holds; the stream stays open (closeFileInputStream).
     *
     * @return the object, or null when the file can't be read
     */
    public Object deserializeObjectFromFile(FileInputStream fileInputStream) {
        try {
            return new ObjectInputStream(fileInputStream).readObject();
        } catch (IOException | ClassNotFoundException e) {
            LoggerHolder.getLogger().error(logTag, "Unable to read a saved object", e);
            return null;
        }
    }

    public void closeFileInputStream(FileInputStream fileInputStream) {
        try {
            fileInputStream.close();
        } catch (IOException e) {
            LoggerHolder.getLogger().warn(logTag, "Unable to close a saved object's file", e);
        }
    }
}
