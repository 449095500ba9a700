/*
 * Supplies the lazy view model of BGImageActivity. When the lazy value is first read, invoke
 * resolves BackgroundViewModel through Koin against the activity's ViewModelStore, so the same
 * instance is returned across configuration changes.
 */
package com.pelnofen.logomakerapp.activity.backgroundactivity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import viewmodel.BackgroundViewModel;

public final class ViewModelInitializer implements Function0<ViewModel> {

    final ComponentActivity activity;
    final Qualifier qualifier;
    final Function0 extrasProducer;
    final Function0 parametersProducer;

    public ViewModelInitializer(ComponentActivity componentActivity, Qualifier qualifier, Function0 extrasProducer, Function0 parametersProducer) {
        this.activity = componentActivity;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parametersProducer = parametersProducer;
    }

    @Override
    public final ViewModel invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        CreationExtras creationExtras;
        // A missing producer, or one that returns null, falls back to the activity's default
        // creation extras; BGImageActivity passes null here.
        if (extrasProducer == null || (creationExtras = (CreationExtras) extrasProducer.invoke()) == null) {
            creationExtras = this.activity.getDefaultViewModelCreationExtras();
        }
        // The Koin scope tied to the activity supplies the view model's dependencies. The
        // qualifier and the parameters producer are passed through, and both are null from
        // BGImageActivity.
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(this.activity);
        KClass<BackgroundViewModel> kClass = JvmClassMappingKt.getKotlinClass(BackgroundViewModel.class);
        return GetViewModelKt.resolveViewModel(kClass, viewModelStore, null, creationExtras, qualifier, scope, parametersProducer);
    }
}
