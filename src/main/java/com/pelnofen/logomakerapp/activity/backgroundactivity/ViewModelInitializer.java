package com.pelnofen.logomakerapp.activity.backgroundactivity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import viewmodel.BackgroundViewModel;

/**
 * Builds BackgroundViewModel lazily in the activity's ViewModelStore, so the same instance
 * survives configuration changes.
 */
public final class ViewModelInitializer implements Function0<ViewModel> {

    final ComponentActivity activity;
    final nd.a_2 qualifier;
    final Function0 extrasProducer;
    final Function0 parametersProducer;

    public ViewModelInitializer(ComponentActivity componentActivity, nd.a_2 qualifier, Function0 extrasProducer, Function0 parametersProducer) {
        this.activity = componentActivity;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parametersProducer = parametersProducer;
    }

    @Override
    public final ViewModel invoke() {
        ComponentActivity componentActivity = this.activity;
        nd.a_2 qualifier = this.qualifier;
        Function0 extrasProducer = this.extrasProducer;
        Function0 parametersProducer = this.parametersProducer;
        ViewModelStore viewModelStore = componentActivity.getViewModelStore();
        CreationExtras creationExtras;
        // Falls back to the activity's default extras when no producer is given or it returns
        // null.
        if (extrasProducer == null || (creationExtras = (CreationExtras) extrasProducer.invoke()) == null) {
            creationExtras = componentActivity.getDefaultViewModelCreationExtras();
        }
        pd.a_2 scope = wc.a_2.a(componentActivity);
        KClass<BackgroundViewModel> kClass = JvmClassMappingKt.getKotlinClass(BackgroundViewModel.class);
        return ad.a_2.b(kClass, viewModelStore, null, creationExtras, qualifier, scope, parametersProducer, 4, null);
    }
}
