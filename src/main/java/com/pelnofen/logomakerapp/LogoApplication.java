/*
 * Keeps a static reference to the Application object, set in onCreate before Koin starts with the
 * app module, so other code can reach it through getInstance or Companion. It also holds a
 * last-click time that callers read and write, next to a fixed minimum delay of 1000 that has no
 * setter.
 */
package com.pelnofen.logomakerapp;

import android.app.Application;

import kotlin.Unit;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.DefaultContextExtKt;

import viewmodel.AppModuleKt;

/**
 * Holds the app-wide click cooldown and the backend key, and starts Koin.
 */
public class LogoApplication extends Application {
    public static final AppCompanion Companion = new AppCompanion();
    public static LogoApplication instance;
    private long lastClickTime;
    private long minClickDelayTime = 1000L;

    public static LogoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before startKoin, so code that runs while the modules load can already read
        // instance.
        instance = this;
        DefaultContextExtKt.startKoin(app -> {
            KoinExtKt.androidContext(app, this);
            app.modules(AppModuleKt.getAppModule());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onTerminate() {
        // onTerminate is only called in emulated environments, never on a production device, so
        // stopKoin is not reached there.
        DefaultContextExtKt.stopKoin();
        super.onTerminate();
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public long getMinClickDelayTime() {
        return minClickDelayTime;
    }

    /** The backend key, a setting (string resource ssh). */
    public String getSsh() {
        return getString(R.string.ssh);
    }

    public static final class AppCompanion {
        public LogoApplication getInstance() {
            return instance;
        }
    }
}
