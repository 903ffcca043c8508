/*
 * Tests the version check and update flow: each test seeds a single release on the test server
 * with release(), opens a screen, and checks what the app shows and which APK it hands to the
 * installer. forgetDownloads runs before each test and uses reflection to empty OkDownload's task
 * map and FileProvider's cached roots, so one test's download state cannot carry into the next.
 * installed() waits for the install intent and maps its content URI back to a file in the app's
 * external download folder, so the bytes can be compared. The patch test runs a bsdiff executable,
 * so bsdiff must be on the PATH.
 */
package com.vallavel.apsp.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okserver.OkDownload;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 32-33: the version check and update (full APK or bsdiff patch), about. */
@Config(qualifiers = "h1200dp")
public class UpdateTest extends AppTest {

    /** Download tasks and FileProvider's folders are kept for the process; each test has its own. */
    @Before
    public void forgetDownloads() throws Exception {
        // Both fields are private. tasks is read from the OkDownload singleton, while sCache is
        // static, which is why get(null) is used below. If either field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test in this class fails.
        Field tasks = OkDownload.class.getDeclaredField("tasks"), roots = FileProvider.class.getDeclaredField("sCache");
        tasks.setAccessible(true);
        roots.setAccessible(true);
        ((Map<?, ?>) tasks.get(OkDownload.getInstance())).clear();
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The server's only release: code, name, full APK path and patches ({fromCode: path}). */
    static void release(int code, String name, String url, String patches) {
        // Clearing first leaves exactly one versions record, so the release the app checks against
        // is always the one given here.
        server.records("versions").clear();
        // patches is pasted raw into a JSON object. Callers therefore pass already-quoted pairs
        // such as "1": "/files/x.patch", or an empty string for none. name and url must not
        // contain quotes.
        addRecord("versions", "{\"id\": 1, \"versionCode\": " + code + ", \"versionName\": \"" + name
                + "\", \"description\": \"修复若干问题\", \"url\": \"" + url + "\", \"patches\": {" + patches + "}}");
    }

    /** Waits for the screen to hand an APK to the installer; returns the APK file. */
    static File installed(Activity activity) {
        // A one-element array lets the lambda below keep the intent it polled, because a lambda
        // can only capture effectively final locals.
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // stored rather than read a second time.
        waitFor("installer", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.vallavel.apsp.fileprovider", install[0].getData().getAuthority());
        // The file is rebuilt from the URI's last segment under the external download folder. For
        // example, a URI ending in ttnw_1.1.apk gives <external files>/download/ttnw_1.1.apk.
        return new File(activity.getExternalFilesDir("download"), install[0].getData().getLastPathSegment());
    }

    /** Main → 我的 → a row (软件更新, 关于软件): opens what it starts. */
    static <T extends Activity> T myTab(String row, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        tap(main, "我的");
        tap(main, row);
        return next(main, type);
    }

    @Test
    public void mainOffersNewVersionAndInstallsFullApk() throws Exception {
        // Code 2 is above the installed code 1 (the same release with code 1 counts as up to date
        // below), so the main screen prompts for an upgrade.
        byte[] apk = "full apk 1.1".getBytes();
        release(2, "1.1", server.file("ttnw_1.1.apk", apk), "");
        MainActivity main = open(MainActivity.class);
        waitForText(main, "有新的版本，是否升级？");
        // The check posts notification id 1 on the version channel, and its content intent must
        // open VersionUpdateActivity.
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("version", n.getChannelId());
        assertEquals(VersionUpdateActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12 and later refuse a PendingIntent with neither FLAG_IMMUTABLE nor FLAG_MUTABLE from apps that target
        // 31 or higher (Robolectric does not check it)
        assertTrue(main.getApplicationInfo().targetSdkVersion < 31
                || (shadowOf(n.contentIntent).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);

        // With an empty patches map there is no patch for the installed code, so the update screen
        // offers the full package.
        tap(main, "确定");
        VersionUpdateActivity update = next(main, VersionUpdateActivity.class);
        waitForText(update, "点击下载(完整包)");
        click(update, R.id.getVersion);
        // The file handed to the installer must be byte-identical to what the server served.
        File file = installed(update);
        assertEquals("ttnw_1.1.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        waitForText(update, "下载完成，点击安装新版本！");

        tap(main, "我的");
        // The red dot is found as the imageMore view in the same row as the 软件更新 label, and it
        // must show bg_gcs_red2_2_18 while an update is pending.
        ImageView dot = ((View) find(main, "软件更新").getParent()).findViewById(R.id.imageMore);
        assertEquals(R.drawable.bg_gcs_red2_2_18, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutOpensSiteAndPatchUpdate() throws Exception {
        // The new APK is the installed APK as Robolectric reports it, with one bit flipped in the
        // middle byte. bsdiff then writes a patch p from old to new.
        File dir = Files.createTempDirectory("apk").toFile(), old = new File(Apsp.context.getApplicationInfo().sourceDir);
        byte[] apk = Files.readAllBytes(old.toPath());
        apk[apk.length / 2] ^= 1;
        Files.write(new File(dir, "new.apk").toPath(), apk);
        // A nonzero exit code fails here. If bsdiff is missing, start() throws an IOException
        // instead.
        assertEquals(0, new ProcessBuilder("bsdiff", old.getPath(), dir + "/new.apk", dir + "/p").start().waitFor());
        // The full-APK url is not registered with server.file in this test, so the test passes
        // only if the app fetches the patch keyed "1" (the installed code) and merges it locally.
        release(2, "1.1", "/files/ttnw_1.1.apk", "\"1\": \"" + server.file("ttnw_1_to_2.patch", Files.readAllBytes(new File(dir, "p").toPath())) + "\"");

        AboutApplicationActivity about = myTab("关于软件", AboutApplicationActivity.class);
        assertTrue(texts(about).contains("V1.0"));
        click(about, R.id.web);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals("http://news.example/", site.getDataString());
        click(about, R.id.update);
        VersionUpdateActivity update = next(about, VersionUpdateActivity.class);
        waitForText(update, "点击下载(增量包，只需少量流量)");
        click(update, R.id.getVersion);
        File file = installed(update);
        assertEquals("ttnw_1.1.apk", file.getName());
        // The merged APK must equal the bit-flipped APK exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void updateScreenRules() {
        // A release with the installed code 1 counts as current, so the download button is
        // disabled.
        release(1, "1.0", "/files/ttnw_1.0.apk", "");
        VersionUpdateActivity update = myTab("软件更新", VersionUpdateActivity.class);
        waitForText(update, "已是最新版，无需更新！");
        assertFalse(view(update, R.id.getVersion).isEnabled());

        // a patch that does not fit the installed APK
        release(2, "1.1", "/files/ttnw_1.1.apk", "\"1\": \"" + server.file("bad.patch", "BSDIFF40 not a patch".getBytes()) + "\"");
        // A fresh screen is opened after each release() so the check runs again against the
        // replaced record.
        update = myTab("软件更新", VersionUpdateActivity.class);
        waitForText(update, "点击下载(增量包，只需少量流量)");
        click(update, R.id.getVersion);
        // The bogus patch begins with the bsdiff header but cannot be applied, so the merge fails
        // and no installer intent is started.
        waitForText(update, "合并补丁失败，请到官网下载最新版本！");
        assertEquals(null, shadowOf(update).getNextStartedActivity());

        // the server's newest version is older than the installed one: the browser downloads it
        release(0, "0.9", "/files/ttnw_0.9.apk", "");
        // Code 0 is below the installed code. In that case the screen sends the user to the
        // browser after a confirm dialog instead of downloading in the app.
        update = myTab("软件更新", VersionUpdateActivity.class);
        waitForText(update, "点击下载最新版本！");
        click(update, R.id.getVersion);
        tap(update, "确定");
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/files/ttnw_0.9.apk"));
    }
}
