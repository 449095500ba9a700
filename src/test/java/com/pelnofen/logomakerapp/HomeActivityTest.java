package com.pelnofen.logomakerapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnofen.logomakerapp.activity.homeactivity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void homeStartsWithItsPager() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.viewpager).getParent());
        assertTrue(home.findViewById(R.id.viewpager).isShown());
        assertNotNull(LogoApplication.getInstance().getSsh());
    }
}
