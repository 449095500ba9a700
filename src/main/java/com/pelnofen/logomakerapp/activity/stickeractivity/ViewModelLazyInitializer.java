/*
 * Resolves the StickerViewModel through Koin when the activity's lazy view model is first read. It
 * uses the activity's ViewModelStore, so the instance is kept across configuration changes, and
 * the activity's Koin scope supplies its dependencies.
 */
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

public final class ViewModelLazyInitializer extends Lambda implements Function0 {
    final ComponentActivity activity;
    final Qualifier qualifier;
    final Function0 extrasProducer;
    final Function0 parameters;

    public ViewModelLazyInitializer(ComponentActivity componentActivity, Qualifier qualifier, Function0 extrasProducer, Function0 parameters) {
        super(0);
        this.activity = componentActivity;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        CreationExtras creationExtras;
        // Creation extras come from extrasProducer when it is given and returns non-null;
        // otherwise the activity's defaults apply, which is always the case for
        // StickerImageActivity since it passes null.
        if (this.extrasProducer == null || (creationExtras = (CreationExtras) this.extrasProducer.invoke()) == null) {
            creationExtras = this.activity.getDefaultViewModelCreationExtras();
        }
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(this.activity);
        KClass kClass = Reflection.getOrCreateKotlinClass(StickerViewModel.class);
        // The qualifier and parameters are forwarded as given; StickerImageActivity passes null
        // for both.
        return GetViewModelKt.resolveViewModel(kClass, viewModelStore, null, creationExtras, this.qualifier, scope, this.parameters);
    }
}
