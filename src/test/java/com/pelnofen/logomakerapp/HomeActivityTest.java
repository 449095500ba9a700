/*
 * Builds the launcher screen and checks its first state: the pager is on screen with two pages,
 * the select button exists and no support action bar is set.
 */
package com.pelnofen.logomakerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.pelnofen.logomakerapp.activity.homeactivity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void homeStartsWithItsPager() {
        // setup() runs create, start and resume, so the views and the pager's adapter exist before
        // the checks below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager2 pager = home.findViewById(R.id.viewpager);
        assertTrue(pager.isShown());
        assertEquals(2, pager.getAdapter().getItemCount());
        assertNotNull(home.findViewById(R.id.selectButton));
        assertNull(home.getSupportActionBar()); // the layout's own app bar only
    }
}
