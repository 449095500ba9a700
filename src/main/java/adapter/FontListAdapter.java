/*
 * Shows one row per font file name, each drawn in its own typeface, which is loaded from assets
 * the first time it is needed and then cached by position. Binding strips a trailing .otf or .ttf
 * for the label. The row whose file name equals selectedFont gets the accent colour and every
 * other row is white. A tap stores the tapped name through setSelectedFont, which rebinds every
 * row, and then passes the name and its typeface to the listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import listener.FontSelectListener;

/**
 * The editor's font list: each font file under assets/font/, its name drawn in that font;
 * the selected font is marked with the accent colour.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {
    private final String[] fonts;
    private final Context context;
    private final FontSelectListener listener;
    /**
     * Parallel to fonts: slot i caches the typeface of fonts[i] and stays null until that row is
     * first bound or tapped.
     */
    private final Typeface[] typefaces;
    private String selectedFont;

    public FontListAdapter(String[] fonts, Context context, FontSelectListener listener) {
        this.fonts = fonts;
        this.context = context;
        this.listener = listener;
        this.typefaces = new Typeface[fonts.length];
    }

    public void setSelectedFont(String fontName) {
        selectedFont = fontName;
        notifyDataSetChanged();
    }

    private Typeface typefaceAt(int position) {
        if (typefaces[position] == null) {
            try {
                typefaces[position] = Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]);
            } catch (RuntimeException e) {
                // A font that fails to load is cached as Typeface.DEFAULT, so the load is tried
                // only once and the row still shows, in the default face.
                typefaces[position] = Typeface.DEFAULT;
            }
        }
        return typefaces[position];
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String font = fonts[position];
        // Example: Script-Bold.otf shows as Script-Bold. The match is case-sensitive and only
        // strips .otf or .ttf at the very end, so any other ending stays in the label.
        holder.text.setText(font.replaceFirst("\\.[ot]tf$", ""));
        holder.text.setTypeface(typefaceAt(position));
        holder.text.setTextColor(font.equals(selectedFont) ? ContextCompat.getColor(context, R.color.colorAccent) : Color.WHITE);
        holder.text.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time, because the
            // holder may since have been rebound to another row; NO_POSITION means the row is
            // leaving the list, so the tap is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The choice is recorded and the list recoloured before the listener runs, so the
            // highlight moves even if the listener does nothing.
            setSelectedFont(fonts[pos]);
            listener.onFontSelected(fonts[pos], typefaceAt(pos));
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FontHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
