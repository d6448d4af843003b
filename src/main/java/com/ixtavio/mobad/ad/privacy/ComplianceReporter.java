/*
 * Opens a compliance link chosen by type from a ComplianceInfo in a VIEW intent. Any extras are
 * copied onto the intent. When only a permission map exists, the map is turned into a plain-text
 * data URI. After release() the reporter refuses every request. Each failure path logs a warning
 * or returns false without throwing.
 */
package com.ixtavio.mobad.ad.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

import java.util.Map;

/**
 * 打开被点击的合规链接: 0 隐私协议, 1 权限, 2 功能介绍. 权限只有 名称->说明 时以文本页打开.
 * release 之后不再打开.
 */
public class ComplianceReporter {
    public static final int TYPE_PRIVACY = 0;
    public static final int TYPE_PERMISSION = 1;
    public static final int TYPE_DESCRIPTION = 2;
    /**
     * Volatile so that a release() on one thread is seen by report() on another.
     */
    private volatile boolean released;

    /**
     * @return 是否打开了链接
     */
    public boolean report(Context context, int type, ComplianceInfo info, Map<String, String> extras) {
        // Null context or null info, or a released reporter, means nothing is opened.
        if (released || context == null || info == null) {
            return false;
        }
        String url;
        switch (type) {
            case TYPE_PRIVACY:
                url = info.privacyUrl;
                break;
            case TYPE_PERMISSION:
                // An empty or null permissions link falls back to a page built from the map, which
                // may itself be null.
                url = TextUtils.isEmpty(info.permissionsUrl) ? permissionsPage(info.permissions) : info.permissionsUrl;
                break;
            case TYPE_DESCRIPTION:
                url = info.descriptionUrl;
                break;
            // Unknown types get a null url, so they end in the warning branch below.
            default:
                url = null;
                break;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.warn("ComplianceReporter", "no url for type ", type);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an Activity, and Android requires this
        // flag to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Failures such as no app handling the URI are caught, so a bad link only returns false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.warn("ComplianceReporter", "open fail ", url, e);
            return false;
        }
    }

    public void release() {
        released = true;
    }

    /**
     * Builds one "name: text" line per entry, percent-encoded into a text/plain data URI; for
     * example, {"CAMERA":"take photos"} becomes
     * "data:text/plain;charset=utf-8,CAMERA%3A%20take%20photos%0A". Null or empty returns null.
     */
    private static String permissionsPage(Map<String, String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return null;
        }
        StringBuilder page = new StringBuilder();
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            page.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return "data:text/plain;charset=utf-8," + Uri.encode(page.toString());
    }
}
