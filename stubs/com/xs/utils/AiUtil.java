/*
 * Stand-in for the speech-scoring SDK, which no registry serves: its file helper.
 */
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
