/*
 * Lists the font names from R.array.fonts_array in a horizontal RecyclerView through
 * FontListAdapter. Each pick, name and typeface together, goes to the host's Listener. The host is
 * bound in onAttach, which runs before onCreateView, and the adapter callback reads the field at
 * pick time.
 */
package fragment.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import adapter.FontListAdapter;

/** The fonts of R.array.fonts_array (files under assets/font/), one sample each. */
public class FontListFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        void onFontChanged(String fontName, Typeface typeface);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // false keeps the horizontal list in normal start-to-end order rather than reversed.
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FontListAdapter(getResources().getStringArray(R.array.fonts_array), inflater.getContext(),
                (font, typeface) -> listener.onFontChanged(font, typeface)));
        return list;
    }
}
