/*
 * Shows one screen whose button opens SizeSelectionActivity. onCreateView inflates the layout
 * binding and stores it, and onViewCreated then attaches the click listener. The order matters
 * because setupSizeButton reads the binding that onCreateView sets. A static factory is the way to
 * make new instances.
 */
package poster.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.binding.SizeSelectionEntryBinding;

import com.pelnofen.logomakerapp.activity.sizeselectionactivity.SizeSelectionActivity;

import utils.LoadingDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SizeSelectionEntryFragment extends Fragment {
    /**
     * The marker argument is null and only selects the public constructor.
     */
    public static final Factory companion = new Factory((DefaultConstructorMarker)null);
    private SizeSelectionEntryBinding binding;

    private LoadingDialog loadingDialog = new LoadingDialog();

    private final void setupSizeButton() {
        // Each tap starts a new SizeSelectionActivity.
        this.binding.selectButton.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), SizeSelectionActivity.class)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is null, so the root view's layout_ attributes from the XML are not resolved
        // against the container.
        SizeSelectionEntryBinding inflated = SizeSelectionEntryBinding.inflate(this.getLayoutInflater(), null, false);
        this.binding = inflated;

        return inflated.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupSizeButton();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker is ignored; this just delegates to the private constructor.
         */
        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final SizeSelectionEntryFragment create() {
            return new SizeSelectionEntryFragment();
        }
    }
}
