package com.pelnofen.logomakerapp.activity;

import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' base: an AppCompatActivity with the app's title and body typefaces.
 */
public class BaseActivity extends AppCompatActivity {
    private Typeface bodyTypeface;

    public Typeface getBodyTypeface() {
        if (bodyTypeface == null) {
            bodyTypeface = Typeface.createFromAsset(getAssets(), "font/Poppins-Regular.ttf");
        }
        return bodyTypeface;
    }

    public Typeface getTitleTypeface() {
        return Typeface.create(getBodyTypeface(), Typeface.BOLD);
    }
}
