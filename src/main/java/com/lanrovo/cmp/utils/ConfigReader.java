/*
 * Loads JSON configuration text from raw Android resources with a fallback to the default
 * resource, and offers a list comparison helper. readConfigFor picks the resource id, readConfig
 * reads it with the fallback, and readRawResource does the line-by-line read.
 */
package com.lanrovo.cmp.utils;

import android.content.Context;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.consent.ConsentConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ConfigReader {
    public static String readConfig(Context context, int resId) {
        String strJson = null;

        try {
            // If the requested resource fails, the default resource is tried; if that also fails
            // the result is null, so callers must handle null.
            strJson = readRawResource(context, resId);
        } catch (Exception ex) {
            //Safe to ignore
            try {
                strJson = readRawResource(context, Resources.Raw.madvertise_config_default);
            } catch (Exception inner) {
                //Safe to ignore
                strJson = null;
            }
        }

        return strJson;
    }

    public static String readConfigFor(Context context, ConsentConfig config) {
        // A null config or a resource id of -1 selects the default resource.
        return config == null || config.getConfigResId() == -1 ?
                readConfig(context, Resources.Raw.madvertise_config_default) :
                readConfig(context, config.getConfigResId());
    }

    /**
     * Compares the lists as multisets: each element of list1 must match a distinct element of
     * list2. Matches are removed from list2, so the caller's list2 changes and is emptied on a
     * true result. Example: [1,1,2] against [1,2,2] removes the first 1, then finds no second 1
     * and returns false.
     */
    public static boolean containsSameElements(List list1, List list2) {
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            boolean found = false;

            for (int j = 0; j < list2.size(); j++) {
                if (list1.get(i).equals(list2.get(j))) {
                    list2.remove(j);

                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        InputStream is = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            // Each line gets a trailing newline, so non-empty text always ends with one whatever
            // line endings the resource had.
            sb.append(line).append('\n');
        }

        return sb.toString();
    }
}
