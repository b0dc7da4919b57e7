/*
 * Stand-in for VasDolly's channel reader (no registry here serves it): the channel is the comment
 * of the installed APK's zip archive, read from its end-of-central-directory record; null when the
 * APK carries none.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {

    private static final int END_RECORD_SIGNATURE = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The record ends the file, followed only by a comment of at most 0xFFFF bytes.
            for (long at = length - END_RECORD_SIZE; at >= 0 && at >= length - END_RECORD_SIZE - 0xFFFF; at--) {
                file.seek(at);
                if (Integer.reverseBytes(file.readInt()) != END_RECORD_SIGNATURE) {
                    continue;
                }
                file.seek(at + END_RECORD_SIZE - 2);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                if (commentLength == 0 || at + END_RECORD_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8).trim();
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return null;
    }
}
