/*
 * Finds and binds a service on a remote device through the local package manager and masks device
 * ids before they are logged. bindRemoteService lists the services that answer an action, keeps
 * those whose package name contains both the package name and the device id, and binds the first
 * match.
 */
package com.huawei.ars.datamodel.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ServiceBinder {
    private static final String TAG = "DataModelUtil";

    /**
     * Keeps only the resolved services whose toString text contains "@"; the result can be empty
     * but is never null here.
     */
    private static List<ResolveInfo> queryServices(Context context, String actionName) {
        PackageManager packageManager = context.getPackageManager();
        Intent queryIntent = new Intent(actionName);
        List<ResolveInfo> resultInfo = packageManager.queryIntentServices(queryIntent,
            PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> resultResolveInfo = new ArrayList<>();
        for (ResolveInfo info : resultInfo) {
            String resolveInfoInfoStr = info.toString();
            if (resolveInfoInfoStr.contains("@")) {
                resultResolveInfo.add(info);
            }
        }
        return resultResolveInfo;
    }

    /**
     * get mask id
     * @param id original id
     * @return mask id
     */
    public static String maskId(String id) {
        // Ids shorter than four characters come back unchanged. Longer ones keep their last four
        // characters after four stars, e.g. "abcdefgh" gives "****efgh".
        if (id == null) {
            return id;
        }
        if (id.length() < 4) {
            return id;
        }
        StringBuilder encryptIdSb = new StringBuilder();
        encryptIdSb.append("****");
        encryptIdSb.append(id.substring(id.length() - 4));
        return encryptIdSb.toString();
    }

    /**
     * bind remote service
     *
     * @param context context
     * @param packageName remote package name
     * @param deviceId remote service id
     * @param action The action that can trigger remote service
     * @param conn connection
     * @return bind remote service result,returns 0-SUCCESS, non-zero-FAILED
     */
    public static int bindRemoteService(Context context, String packageName, String deviceId,
        String action, @NonNull ServiceConnection conn) {
        // Returns 1 on null input or a failed bind, 0 once a bind starts, and 203 when no service
        // matches.
        if (context == null || packageName == null || action == null || deviceId == null) {
            LogUtil.error(TAG, "Some params is null when bind remote service.");
            return 1;
        }

        Intent intent;
        LogUtil.debug(TAG, "Start bind remote service.");
        List<ResolveInfo> services = queryServices(context, action);
        for (ResolveInfo resolveInfo : services) {
            // Both checks are substring tests on the full package name, so the package name and
            // the device id must both appear somewhere in it.
            if (!resolveInfo.serviceInfo.packageName.contains(packageName) ||
                !resolveInfo.serviceInfo.packageName.contains(deviceId)) {
                String encryptDevId = maskId(deviceId);
                LogUtil.debug(TAG, "This resolveInfo not match, pkgName = " + packageName + ", devId = " + encryptDevId);
                continue;
            }
            intent = new Intent();
            intent.setAction(action);
            intent.setPackage(resolveInfo.serviceInfo.packageName);
            LogUtil.info(TAG, "Remote resolveInfo intent = " + resolveInfo.filter.getAction(0) + ", package = " + resolveInfo.serviceInfo.packageName);
            // bindService returning true only means the bind request was accepted; the connection
            // itself arrives later through conn.
            if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                LogUtil.error(TAG, "Bind remote service failed.");
                return 1;
            }
            // Only the first matching service is bound; any later matches are not tried.
            return 0;
        }
        String encryptDevId = maskId(deviceId);
        LogUtil.error(TAG, "Sever not found, channel id is" + encryptDevId);
        // Reached when the list is empty or no entry matched.
        return 203;
    }
}
