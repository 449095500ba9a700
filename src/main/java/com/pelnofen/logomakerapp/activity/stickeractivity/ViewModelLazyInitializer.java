package com.pelnofen.logomakerapp.activity.stickeractivity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import viewmodel.StickerViewModel;

/**
 * Resolves StickerViewModel through Koin on the first read of the activity's lazy property. The
 * instance is kept in the activity's ViewModelStore, so it survives configuration changes.
 */
public final class ViewModelLazyInitializer extends Lambda implements Function0 {
    final ComponentActivity activity;
    final Qualifier qualifier;
    final Function0 extrasProducer;
    final Function0 parameters;

    public ViewModelLazyInitializer(ComponentActivity componentActivity, Qualifier qualifier, Function0 function0, Function0 function02) {
        super(0);
        this.activity = componentActivity;
        this.qualifier = qualifier;
        this.extrasProducer = function0;
        this.parameters = function02;
    }

    @Override
    public final ViewModel invoke() {
        ComponentActivity componentActivity = this.activity;
        Qualifier qualifier = this.qualifier;
        Function0 function0 = this.extrasProducer;
        Function0 function02 = this.parameters;
        ViewModelStore viewModelStore = componentActivity.getViewModelStore();
        CreationExtras creationExtras;
        // A null producer, or one that returns null, falls back to the activity's default creation
        // extras.
        if (function0 == null || (creationExtras = (CreationExtras) function0.invoke()) == null) {
            creationExtras = componentActivity.getDefaultViewModelCreationExtras();
        }
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(componentActivity);
        KClass kClass = Reflection.getOrCreateKotlinClass(StickerViewModel.class);
        // The activity passes a null qualifier and null parameters, which select the default
        // StickerViewModel definition.
        return GetViewModelKt.resolveViewModel(kClass, viewModelStore, null, creationExtras, qualifier, scope, function02);
    }
}
