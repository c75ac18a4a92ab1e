/*
 * Reads a whole raw resource into a String by copying it in 4096-byte chunks into memory and
 * decoding the result as UTF-8. A missing resource or a read error becomes an unchecked
 * RuntimeException naming the resource id.
 */
package com.talsato.troll.chkoba.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text out of raw resources, such as the shader sources.
 */
public class TextResourceReader {

    /**
     * Reads the whole raw resource as UTF-8 text.
     */
    public static String readTextFileFromResource(Context context, int resourceId) {
        // Try-with-resources closes the stream on both the normal and the failing path.
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps intact a multi-byte character that two reads split.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | Resources.NotFoundException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
    }
}
