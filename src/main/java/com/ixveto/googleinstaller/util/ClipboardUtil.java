package com.ixveto.googleinstaller.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public class ClipboardUtil {

    /**
     * 复制文本到剪贴板
     *
     * @param context A context
     * @param text    Text
     * @return false = Text length error
     */
    public static boolean copyText(Context context, String text) {
        // Null or empty text returns false without touching the clipboard.
        if (text == null || text.length() == 0) {
            return false;
        } else {
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clipData = ClipData.newPlainText("copy", text);
            // When the clipboard service is unavailable nothing is copied, yet true is still
            // returned.
            if (clipboard != null)
                clipboard.setPrimaryClip(clipData);
            return true;
        }
    }
}
