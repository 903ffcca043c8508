/*
 * Drives the app's start through AppRun and checks that SplashActivity hands over to MainActivity.
 * It then checks that the main screen shows a loaded news title and the five tab labels. Finally
 * it writes a screenshot and a text report of the visited activities and screen texts under
 * target/start.
 */
package com.vallavel.apsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallavel.apsp.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The start (job 1): SplashActivity under Robolectric opens MainActivity with its five tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void splashOpensMainWithFiveTabs() throws Exception {
        AppRun run = new AppRun();
        Activity main = run.start();
        assertEquals(Arrays.asList("SplashActivity", "MainActivity"), run.passed);
        assertTrue(main instanceof MainActivity);
        waitForText(main, "春季池塘增氧要点");
        // This reads only the activity's own window, unlike AppTest.texts, so a dialog's text
        // cannot satisfy the tab check below.
        List<String> texts = AppRun.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("资讯", "圈子", "物联", "工作", "我的")));

        // The path is relative to the working directory the tests run in.
        File dir = new File("target/start");
        AppRun.savePng(main, new File(dir, "screen.png"));
        String report = "activities: " + run.passed + "\ntexts: " + texts + "\n";
        Files.write(new File(dir, "screen.txt").toPath(), report.getBytes(StandardCharsets.UTF_8));
        System.out.print(report);
    }
}
