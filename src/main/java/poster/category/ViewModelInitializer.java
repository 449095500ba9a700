/*
 * Resolves a PosterViewModel through Koin when invoked, which makes it usable as the initializer
 * of a Lazy. It takes the ViewModelStore from the owner function, chooses creation extras, and
 * calls resolveViewModel with the fragment's Koin scope, the qualifier and the parameter function.
 * The store owner decides how long the view model lives: with FragmentOwnerProvider, it is the
 * fragment's own store. Through a Lazy it runs once, on the first getValue. The fragment must be
 * attached when it runs, because the default extras and the Koin scope both come from it.
 */
package poster.category;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.core.qualifier.Qualifier;

import viewmodel.PosterViewModel;

public final class ViewModelInitializer extends Lambda implements Function0 {


    public ViewModelInitializer(Fragment fragment,
                                Qualifier qualifier,
                                Function0 owner,
                                Function0 extras,
                                Function0 params) {
        // Arity zero, matching Function0.
        super(0);
        this.fragment = fragment;
        this.qualifier = qualifier;
        this.ownerProducer = owner;
        this.extrasProducer = extras;
        this.parameters = params;
    }

    final Fragment fragment;
    final Qualifier qualifier;
    final Function0 ownerProducer;
    final Function0 extrasProducer;
    final Function0 parameters;

    @Override
    public final ViewModel invoke() {
        // The owner function must return a non-null ViewModelStoreOwner; otherwise this throws a
        // NullPointerException or ClassCastException.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
        CreationExtras creationExtras;
        // Produced extras are used only when the producer exists and returns non-null; both a null
        // producer and a null result fall back to the fragment's default extras.
        if (extrasProducer != null) {
            CreationExtras producedExtras = (CreationExtras) extrasProducer.invoke();
            if (producedExtras != null) {
                creationExtras = producedExtras;
                return GetViewModelKt.resolveViewModel(
                        Reflection.getOrCreateKotlinClass(PosterViewModel.class),
                        viewModelStore,
                        null,
                        creationExtras,
                        qualifier,
                        AndroidKoinScopeExtKt.getKoinScope(fragment),
                        parameters);
            }
        }

        // Fall back to the fragment's default extras when none are produced
        creationExtras = fragment.getDefaultViewModelCreationExtras();

        return GetViewModelKt.resolveViewModel(
                Reflection.getOrCreateKotlinClass(PosterViewModel.class),
                viewModelStore,
                null,
                creationExtras,
                qualifier,
                AndroidKoinScopeExtKt.getKoinScope(fragment),
                parameters);
    }
}
