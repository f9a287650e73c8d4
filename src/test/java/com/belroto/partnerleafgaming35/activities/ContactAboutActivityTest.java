/*
 * Robolectric tests for ContactAboutActivity, the about-and-contact screen reached from
 * MainActivity's menu. Each test builds MainActivity first; open then fills a RoboMenu, selects
 * its second item, builds the screen from the intent that was started and returns one pager page's
 * view. The controller is kept so a test can drive the screen's lifecycle by hand. The send, sent
 * and received helpers fill and submit the contact form and look for a message on the shared test
 * server by its text.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactAboutActivityTest {

    MainActivity main;
    /**
     * Set by open; lets a test pause, stop and destroy the screen while a request is still
     * pending.
     */
    ActivityController<ContactAboutActivity> controller;
    ContactAboutActivity screen;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
    }

    /** Opens the screen from MainActivity's menu, as its non-live item does, and returns its page. */
    View open(int page) {
        Menu menu = new RoboMenu(main);
        // onCreateOptionsMenu fills the RoboMenu so that getItem(1) exists.
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(1));
        // The intent MainActivity started is passed in so the screen receives the same extras a
        // real tap would give it.
        controller = Robolectric.buildActivity(ContactAboutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // instantiateItem hands back the fragment the pager holds for that position; its view is
        // the page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    String text(View page, int id) {
        // Throws if the id is missing or is not a TextView, which fails the calling test.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    void send(View page, String email, String message) {
        ((EditText) page.findViewById(R.id.messageEmailEditText)).setText(email);
        ((EditText) page.findViewById(R.id.messageEditText)).setText(message);
        // Clicking the send button runs the screen's own validation before anything is sent.
        page.findViewById(R.id.imgbtnSend).performClick();
    }

    Map<String, String> sent(String message) {
        // Returns the first message the server received whose "message" field matches, or null
        // when there is none; received turns that null into false.
        for (Map<String, String> m : AppTestSupport.SERVER.messages()) {
            if (message.equals(m.get("message"))) {
                return m;
            }
        }
        return null;
    }

    boolean received(String message) {
        return sent(message) != null;
    }

    @Test
    public void theMenuOpensAboutAndContactTabsInTheChannelColour() {
        open(0);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("HAKKIMIZDA", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("İLETİŞİM", pager.getAdapter().getPageTitle(1).toString());
        // The tab strip's background is a ColorDrawable holding the channel colour.
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) screen.findViewById(R.id.tabs).getBackground()).getColor());
    }

    @Test
    public void aboutShowsTheAppTextsAndTheChannelsAboutText() {
        View about = open(0);
        assertEquals(screen.getString(R.string.about_app_msg), text(about, R.id.txtAboutAppMessage));
        assertEquals("Partner Leaf Gaming: oyun videoları, canlı yayınlar ve turnuvalar.", text(about, R.id.txtAboutUsMessage).trim());
        // The second about text opens an ACTION_VIEW intent for a browser.
        about.findViewById(R.id.txtAboutAppMessage2).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.belroto.com/mobil-uygulama-olustur", browser.getDataString());
    }

    @Test
    public void contactShowsTheChannelsLinksAndSendsOnlyAValidForm() throws Exception {
        View contact = open(1);
        // The Facebook link is served by the test server itself.
        String facebook = AppTestSupport.SERVER.baseUrl() + "/p/facebook";
        assertEquals(facebook, text(contact, R.id.txtFacebook));
        assertEquals("http://belroto.com/partnerleafgaming", text(contact, R.id.txtBelroto));
        // The Google row is hidden for this channel.
        assertEquals(View.GONE, contact.findViewById(R.id.layoutGoogle).getVisibility());
        contact.findViewById(R.id.layoutFacebook).performClick();
        assertEquals(facebook, shadowOf(screen).getNextStartedActivity().getDataString());

        // An address with no top-level domain is rejected with a toast and nothing is sent.
        send(contact, "izleyici@ornek", "Bu mesaj gönderilmemeli.");
        assertEquals(screen.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        // A valid address with a too-short message is rejected in the same way.
        send(contact, "izleyici@ornek.com", "kısa");
        assertEquals(screen.getString(R.string.enter_valid_message), ShadowToast.getTextOfLatestToast());
        // Keyboard completion leaves a trailing space; the address is sent without it.
        send(contact, "izleyici@ornek.com ", "Videolarınız çok güzel, teşekkürler!");
        // The server must receive the message first, then the success toast appears.
        waitFor("the sent message", () -> received("Videolarınız çok güzel, teşekkürler!"));
        waitFor("the sent toast", () -> screen.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Neither rejected form reached the server.
        assertFalse(received("Bu mesaj gönderilmemeli.") || received("kısa"));
        assertEquals("izleyici@ornek.com", sent("Videolarınız çok güzel, teşekkürler!").get("email"));
    }

    @Test
    public void aReplyAfterTheScreenClosedIsDropped() throws Exception {
        View contact = open(1);
        Thread[] call = new Thread[1];
        synchronized (AppTestSupport.SERVER) { // the server answers once the screen is gone
            // The lock on SERVER is held from the send until the screen is destroyed.
            send(contact, "izleyici@ornek.com", "Yanıttan önce kapanan ekran.");
            waitFor("the request", () -> {
                // The request thread is found by its name, which ends with the name of the server
                // call.
                for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().endsWith("saveChannelAppMessage")) call[0] = t;
                return call[0] != null;
            });
            controller.pause().stop().destroy();
        }
        // OkHttp's thread goes back to its pool after the callback, or dies of the callback's crash.
        waitFor("the reply", () -> !call[0].isAlive() || call[0].getState() == Thread.State.TIMED_WAITING);
        // The thread stayed alive, so it went back to waiting in its pool and was not killed by a
        // crash in the dropped callback.
        assertTrue(call[0].isAlive());
    }

    @Test
    public void aServerErrorIsReported() throws Exception {
        // The server refuses messages for a channel it does not hold.
        MainActivity.localStorage.save("channelname", "baskakanal");
        View contact = open(1);
        send(contact, "izleyici@ornek.com", "Bu mesaj sunucuda reddedilir.");
        // The server's refusal shows the generic error toast.
        waitFor("the error toast", () -> screen.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }
}
