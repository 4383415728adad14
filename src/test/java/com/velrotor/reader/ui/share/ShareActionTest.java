/*
 * Runs ShareAction's e-mail sharing inside a Robolectric activity against a ReaderApi server that
 * each test starts and stops. shareByEmail builds an article from JSON, starts the share, idles
 * the main looper so the options dialog shows, picks its first entry, then polls until an activity
 * has been started or a toast appears. The started chooser is unwrapped to the e-mail intent,
 * whose text and subject the first test checks; an unknown reference starts nothing, and the
 * second test checks the error toast instead.
 */
package com.velrotor.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpServer;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Paths;

import stubserver.ReaderApi;
import stubserver.StubServer;

/** Sharing an article by e-mail with the text the sharing API (the stub) gives for it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionTest {

    private HttpServer server;

    @Before
    public void startStub() throws Exception {
        // Binds the default port with no retry, so a port still held elsewhere fails the test at
        // setup; the @After stop frees it for the next test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
        ReaderApi.register(server, Paths.get("stubs/data"));
        server.start();
    }

    @After
    public void stopStub() {
        server.stop(0);
    }

    /** Shares the article by e-mail and returns the e-mail intent started, or null. */
    private Intent shareByEmail(AppCompatActivity activity, String ref) throws Exception {
        // Only refID differs between the tests; it decides whether the sharing API has text for
        // the article.
        Article article = new Moshi.Builder().build().adapter(Article.class)
                .fromJson("{\"customer\":\"demo\",\"catalogNumber\":1001,\"refID\":\"" + ref + "\",\"title\":\"Harbour bridge opens after two years\"}");
        article.setCatalog(new Catalog("demo", 7, 1001, "Morning Post", "20240101", 800, 1200, 2));
        new ShareAction().shareArticle(activity, article, new ProgressBar(activity));
        // Runs the work posted to the main thread so the options dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 0, which these tests rely on being the e-mail option.
        options.getListView().performItemClick(null, 0, 0);
        // Polls at most 100 times at 50 ms, about 5 s, until an activity start or a toast shows
        // up; idling the main looper each time lets results posted back to it run.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity also removes the intent from the shadow's queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        // The e-mail intent is wrapped in one chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void emailCarriesTheSharingApiTextAndTheArticleInTheSubject() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent email = shareByEmail(activity, "a1001-1");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The text is the title, a blank line, then the text the sharing API returned.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbour bridge opens after two years\n\nThe new bridge carries trams"));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Harbour bridge opens after two years"));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Morning Post"));
    }

    @Test
    public void unknownArticleSharesNothingAndSaysSo() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // For an unknown ref nothing is started; the toast then carries the download error string.
        assertNull(shareByEmail(activity, "no-such-ref"));
        assertEquals(activity.getString(com.velrotor.reader.R.string.log_error_downloading_content), ShadowToast.getTextOfLatestToast());
    }
}
