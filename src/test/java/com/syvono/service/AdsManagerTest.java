/*
 * Checks, under Robolectric, two things about ads. The banner on the menu's second tab shows until
 * the "isPurchase" setting is stored as true, and then it is gone. Showing an interstitial after
 * configuring ads starts no activity when no ad was loaded. Each banner read builds a new menu, so
 * it sees the setting as it stands at that moment.
 */
package com.syvono.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.syvono.Fixtures;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.R;
import com.syvono.utils.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Builds a new MenuActivity on each call, so the banner reflects the purchase flag as read
     * when this activity and its tab fragment are created, not when an earlier one was.
     */
    private View stickerTabBanner() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab switch is posted to the main looper. Without idling it, findFragmentById could
        // still return the first tab's fragment or none.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.adView);
    }

    @Test
    public void stickerBannerIsHiddenOnlyAfterPurchase() throws Exception {
        // Both run before the first menu is built, so no purchase flag left by another test can
        // hide the banner on the first read.
        Fixtures.freshApp();
        Fixtures.grantStorage();
        assertEquals(View.VISIBLE, stickerTabBanner().getVisibility());
        // Stored only after the first menu exists, so the next call builds a second menu that
        // reads true and must hide the banner.
        Prefrences.storeBooleanSetting(RuntimeEnvironment.getApplication(), "isPurchase", true);
        assertEquals(View.GONE, stickerTabBanner().getVisibility());
    }

    @Test
    public void showAdShowsNothingWhenNoAdWasServed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager ads = new AdsManager();
        ads.configuratonAds(activity);
        ads.showAd();
        // The only check is that showAd started no activity after a load that served no ad.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
