/*
 * Starts update downloads and decides, from version numbers, whether one is needed, moving on to
 * the login check when it is not. checkForUpdate compares the number returned by d.b.a.e.a_2.a
 * with the offered version and either calls WeChatHelper.checkLogin or hands the URL to
 * startDownload. startDownload fills a d.b.a.d.b_2 record and passes it to d.b.a.d.a_2, with this
 * object attached as both interfaces it implements. The overrides taking a progress value or an
 * Exception forward them to JsBridge.onDownloadProgress. For id 1, c runs the login check.
 */
package com.cysano.mz.f;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.cysano.mz.AppConfig;
import com.cysano.mz.JsBridge;
import com.cysano.mz.MainActivity;
import com.cysano.mz.R;
import com.cysano.mz.minigame.sdk.WeChatHelper;

import d.b.a.c.b_2;

import java.io.File;
import java.util.List;

public class AppUpdater implements d.b.a.c.a_2, b_2 {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static AppUpdater instance;
    /**
     * Holds the id returned by the last startDownload made from checkForUpdate; it stays 0 until
     * then.
     */
    private int downloadId = 0;

    public static AppUpdater getInstance() {
        if (instance == null){
            instance = new AppUpdater();
        }

        return instance;
    }

    public int startDownload(int taskId, String downloadUrl, String newFileName, String subTitle, int logoRes, boolean isSilent, boolean showInstall, String md5) {
        d.b.a.d.b_2 downloadInfo = new d.b.a.d.b_2();
        // The returned id comes from d.b.a.d.a_2 rather than from taskId, and startDownload
        // returns this same value.
        downloadInfo.a = d.b.a.d.a_2.a(MainActivity.getInstance()).b();
        if (logoRes == 0) {
            downloadInfo.f = R.mipmap.ic_launcher;
        } else {
            downloadInfo.f = logoRes;
        }
        downloadInfo.i = subTitle;
        // Backslashes become forward slashes so the last-slash search below also works on
        // Windows-style paths.
        downloadUrl = downloadUrl.replaceAll("\\\\", "/");
        int lastIndexOf = downloadUrl.lastIndexOf("/");
        if (lastIndexOf == -1) {
            downloadInfo.c = "test.apk";
        } else {
            downloadInfo.c = downloadUrl.substring(lastIndexOf);
        }
        downloadInfo.b = downloadUrl;
        downloadInfo.g = taskId;
        downloadInfo.o = showInstall;
        downloadInfo.n = md5;

        d.b.a.b.a_2 downloadConfig = new d.b.a.b.a_2();
        downloadConfig.a(d.b.a.d.a_2.g().d());
        downloadConfig.a(isSilent);
        // Registering this object under both interface types is what routes the overridden a, b
        // and c methods here.
        downloadConfig.a((d.b.a.c.a_2) this);
        downloadConfig.a((b_2) this);
        downloadInfo.m = downloadConfig;
        downloadInfo.d = Environment.getExternalStorageDirectory() + "/AppUpdate";
        d.b.a.d.a_2.a(MainActivity.getInstance()).a(downloadInfo);
        return downloadInfo.a;
    }

    @Override
    public void c(int id) {
        if(id == 1){
            WeChatHelper.checkLogin();
        }
    }

    public void launchApp(String packageName) {
        Intent intent = MainActivity.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        MainActivity.getInstance().startActivity(intent);
    }

    public void checkForUpdate(int newVersion, String url, int checkVersion, String updateLog, String md5) {
        // On the Kuaishou or PDD channel, the version check is skipped and login proceeds at
        // once.
        if(AppConfig.isKSChannel || AppConfig.isPDDChannel){
            WeChatHelper.checkLogin();
            return;
        }

        int currentVersion = d.b.a.e.a_2.a(MainActivity.getInstance());
        if(currentVersion >= newVersion){
            WeChatHelper.checkLogin();
        } else {
            // a change in the thousands digit of the version forces the update
            boolean enforceUpdateMode = false;
            // Integer division compares the thousands part, so 1005 to 2001 gives 1 < 2 and forces
            // the update, while 1005 to 1010 gives 1 == 1 and does not.
            if((currentVersion/1000) < (newVersion/1000)){
                enforceUpdateMode = true;
            }
            String description = updateLog;
            if(description.equals("")){
                description = "发现新版本";
            }
            // The new version number doubles as the task id, and the forced flag fills the
            // isSilent position.
            downloadId = startDownload(newVersion, url, "com.fyhd.ppl", description, 0, enforceUpdateMode, true, md5);
        }
    }

    public int getDownloadId(){
        return downloadId;
    }

    @Override
    public void a(int taskId, int totalSize, int progress) {
        // totalSize is not forwarded; only the task id and progress reach JavaScript.
        JsBridge.onDownloadProgress(taskId, true, progress);
    }

    @Override
    public void a(int taskId, Exception ex) {
        // A failure is reported as progress 0 with the flag false; the exception itself is
        // dropped.
        JsBridge.onDownloadProgress(taskId, false, 0);
    }

    public boolean isPackageInstalled(String packageName)
    {
        // Scans every installed package linearly and stops at the first exact name match.
        List<PackageInfo> packages = MainActivity.getInstance().getPackageManager().getInstalledPackages(0);
        if(packages != null){
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if(packageName.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void a(int taskId) {

    }

    @Override
    public void a(int taskId, File updateFile) {

    }

    @Override
    public void b(int taskId) {

    }
}
