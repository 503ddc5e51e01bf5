/*
 * Joins the elements' string forms with commas, e.g. [a, b] gives a,b.
 */
package com.ixveto.googleinstaller.util;

import android.text.TextUtils;

import java.util.List;

public class ListUtils {

    public static String join(List<?> list) {
        return TextUtils.join(",", list);
    }
}
