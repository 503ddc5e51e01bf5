/*
 * Robolectric tests of AdManager and the main screen's ad cards against the stub server's ads
 * data. They check that one fetch serves every slot, that waiting callers share a fetch, that the
 * cache answers later requests, and that failed or empty fetches report their reasons. They also
 * check that ad clicks open WebViewActivity and log analytics events. Fetches are counted from the
 * server's received log against a baseline, because the server and its log persist across tests.
 */
package com.ixveto.googleinstaller.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.advertiselib.view.TextAdView;
import com.ixveto.googleinstaller.ui.main.MainActivity;
import com.ixveto.googleinstaller.webview.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManagerTest extends AppTest {
    /**
     * Copy of the server's ads JSON taken before each test and put back after it, so a test that
     * removes or edits slots does not leak into the next one.
     */
    private JsonObject ads;

    @Before
    public void freshAds() {
        // AdManager lives as long as the process: a fetch an earlier test left running must not hold these callers.
        ReflectionHelpers.setField(AdManager.getInstance(), "loading", false);
        ((Map<?, ?>) ReflectionHelpers.getField(AdManager.getInstance(), "pendingRequests")).clear();
        // deepCopy keeps an untouched copy for restoreAds, since the tests edit server.data in
        // place.
        ads = server.data.getAsJsonObject("ads").deepCopy();
        // Clearing the recorded analytics calls lets the click assertions see only this test's
        // events.
        MobclickAgent.CALLS.clear();
    }

    @After
    public void restoreAds() {
        server.data.add("ads", ads);
    }

    /**
     * Number of ad/get_adv_info requests the server has received so far; an absent key counts as
     * zero.
     */
    private static int fetches() {
        return server.received.getOrDefault("ad/get_adv_info", new ArrayList<>()).size();
    }

    /**
     * Records each answer as text, e.g. txt loaded 2 for a slot whose first ad has type 2, or
     * unknown failed no ad.
     */
    private static AdManager.AdCallback answer(List<String> answers, String name) {
        return new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo adInfo) {
                answers.add(name + " loaded " + adInfo.getAdList().get(0).getAdType());
            }

            @Override
            public void onAdFailed(String failedReason) {
                answers.add(name + " failed " + failedReason);
            }
        };
    }

    private static void assertOpensPage(String url) {
        // Takes the next started activity intent and checks that it targets WebViewActivity with
        // the given URL in EXTRA_WEB_URL.
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("EXTRA_WEB_URL"));
    }

    /**
     * Launching the main screen must fill the text, image and own-ad cards from a single fetch;
     * the own card's button and the text ad must each open the ad page and log their own click
     * event.
     */
    @Test
    public void repairPageShowsEverySlotFromOneFetchAndClicksOpenAndCount() {
        int fetches = fetches();
        MainActivity main = launch(MainActivity.class);
        View textCard = main.findViewById(R.id.card_one_ad_text);
        View imageCard = main.findViewById(R.id.card_to_pay_new);
        View ownCard = main.findViewById(R.id.card_ad_my);
        // All three cards become visible only after the asynchronous ad answer arrives.
        waitUntil(() -> textCard.getVisibility() == View.VISIBLE && imageCard.getVisibility() == View.VISIBLE
                && ownCard.getVisibility() == View.VISIBLE);
        // Three slots but only one more request than the baseline, so all the slots share one
        // fetch.
        assertEquals(fetches + 1, fetches());

        ViewGroup textAd = main.findViewById(R.id.ad_text_view);
        assertEquals("修复后请重启手机，再登录谷歌账号", ((TextView) textAd.getChildAt(0)).getText().toString());
        ViewGroup imageAd = main.findViewById(R.id.ad_img_view);
        assertEquals(View.VISIBLE, imageAd.getChildAt(0).getVisibility());
        assertEquals("精选应用", ((TextView) main.findViewById(R.id.tv_my_card_title)).getText().toString());
        assertEquals("好用的工具都在这里", ((TextView) main.findViewById(R.id.tv_my_card_sub)).getText().toString());
        assertEquals("去看看", ((TextView) main.findViewById(R.id.btn_ad_action)).getText().toString());

        // Both clickable ads point at the same stub page under the server's base URL.
        String page = server.baseUrl() + "files/ad.html";
        main.findViewById(R.id.btn_ad_action).performClick();
        assertOpensPage(page);
        assertTrue(MobclickAgent.CALLS.contains("onEvent ad_main_pic_txt click"));
        textAd.performClick();
        assertOpensPage(page);
        assertTrue(MobclickAgent.CALLS.contains("onEvent ad_main_txt click"));
    }

    /**
     * With the main_page_pic_txt slot removed, the own card stays gone and the check-ad card shows
     * one ad; clicking its × control hides the card and empties its container.
     */
    @Test
    public void expressAdFillsTheEmptyOwnCardAndADislikeRemovesIt() {
        server.data.getAsJsonObject("ads").remove("main_page_pic_txt");
        MainActivity main = launch(MainActivity.class);
        View card = main.findViewById(R.id.card_check_ad);
        ViewGroup container = main.findViewById(R.id.ad_autiscroll_container);
        waitUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.card_ad_my).getVisibility());
        assertEquals(1, container.getChildCount());

        ArrayList<View> close = new ArrayList<>();
        container.findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /**
     * Two requests made before the fetch completes are answered by that one fetch: the known slot
     * loads and the unknown one fails with no ad. A third request is then answered from the cache
     * with no new fetch.
     */
    @Test
    public void waitingCallersShareOneFetchThenTheCacheAnswers() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        int fetches = fetches();
        AdManager.getInstance().requestAd(app, "main_page_txt", answer(answers, "txt"));
        AdManager.getInstance().requestAd(app, "unknown", answer(answers, "unknown"));
        waitUntil(() -> answers.size() == 2);
        assertTrue(answers.toString(), answers.contains("txt loaded 2"));
        assertTrue(answers.toString(), answers.contains("unknown failed no ad"));

        AdManager.getInstance().requestAd(app, "main_page_pic", answer(answers, "pic"));
        // This is checked without waitUntil, so the cached answer must arrive during the requestAd
        // call itself.
        assertEquals("pic loaded 1", answers.get(2));
        assertEquals(fetches + 1, fetches());
    }

    /**
     * A slot present with an empty adList fails with no ad on the fetch, then fails from the cache
     * with an empty reason and no second request.
     */
    @Test
    public void slotStoredWithoutAdsFailsFromTheCacheWithoutRefetching() {
        server.data.getAsJsonObject("ads").getAsJsonObject("main_page_txt").add("adList", new JsonArray());
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        int fetches = fetches();
        AdManager.getInstance().requestAd(app, "main_page_txt", answer(answers, "txt"));
        waitUntil(() -> answers.size() == 1);
        assertEquals("txt failed no ad", answers.get(0));

        AdManager.getInstance().requestAd(app, "main_page_txt", answer(answers, "txt"));
        // The trailing space is the separator in front of an empty reason string.
        assertEquals("txt failed ", answers.get(1));
        assertEquals(fetches + 1, fetches());
    }

    /**
     * With the ads key removed the fetch fails and every waiting caller gets the same error text;
     * after the data is restored, the next request fetches again instead of reusing the failure.
     */
    @Test
    public void failedFetchAnswersEveryWaiterAndTheNextRequestFetchesAgain() {
        server.data.remove("ads");
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        AdManager.getInstance().requestAd(app, "main_page_txt", answer(answers, "txt"));
        AdManager.getInstance().requestAd(app, "main_page_pic", answer(answers, "pic"));
        waitUntil(() -> answers.size() == 2);
        // The expected reason is the message of the error raised when the response maps to null.
        String reason = " failed The mapper function returned a null value.";
        assertTrue(answers.toString(), answers.contains("txt" + reason) && answers.contains("pic" + reason));

        server.data.add("ads", ads);
        AdManager.getInstance().requestAd(app, "main_page_pic", answer(answers, "pic"));
        waitUntil(() -> answers.size() == 3);
        assertEquals("pic loaded 1", answers.get(2));
    }

    /**
     * A caller that asks again from inside its failure callback is not served by the fetch still
     * being delivered; it gets a second fetch, so two fetches run in total.
     */
    @Test
    public void aWaiterAskingAgainOnFailureIsAnsweredByTheNextFetch() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        int fetches = fetches();
        AdManager.getInstance().requestAd(app, "main_page_txt", answer(answers, "txt"));
        AdManager.getInstance().requestAd(app, "unknown", new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdvertisementInfo adInfo) {
            }

            @Override
            public void onAdFailed(String failedReason) {
                // Runs while the first fetch is still answering its waiters.
                AdManager.getInstance().requestAd(app, "unknown", answer(answers, "again"));
            }
        });
        waitUntil(() -> answers.size() == 2);
        assertTrue(answers.toString(), answers.contains("txt loaded 2") && answers.contains("again failed no ad"));
        assertEquals(fetches + 2, fetches());
    }

    /**
     * At xxhdpi, both constructors give a TextAdView whose inner TextView shows one line at 14dp,
     * and setAdViewClickDisable turns clicks off and back on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void textAdShowsOneLineOf14dpAndClicksCanBeTurnedBackOn() {
        Context app = RuntimeEnvironment.getApplication();
        // 14dp at the xxhdpi density of 3 is 42px; the 0.5 delta allows for rounding.
        float size = 14 * app.getResources().getDisplayMetrics().density;
        for (TextAdView ad : new TextAdView[]{new TextAdView(app), new TextAdView(app, Robolectric.buildAttributeSet().build())}) {
            ad.setCustomText("修复后请重启手机");
            TextView text = (TextView) ad.getChildAt(0);
            assertEquals(1, text.getMaxLines());
            assertEquals(size, text.getTextSize(), 0.5f);
            ad.setAdViewClickDisable(true);
            assertFalse(ad.isClickable());
            ad.setAdViewClickDisable(false);
            assertTrue(ad.isClickable());
        }
    }
}
