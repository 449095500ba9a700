/*
 * Wraps one fragment in a zero-argument Kotlin function that returns it, so code that asks for a
 * view model store owner gets that fragment.
 */
package poster.category;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentOwnerProvider extends Lambda<Fragment> implements Function0<Fragment> {

    public FragmentOwnerProvider(Fragment fragment){
        // The zero passed to Lambda is the arity, which matches Function0.
        super(0);
        this.owner = fragment;
    }

    final Fragment owner;

    @Override
    public final Fragment invoke() {
        return owner;
    }
}
