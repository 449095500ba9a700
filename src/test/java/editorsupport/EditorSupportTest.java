/*
 * Checks three pieces of editor support under Robolectric. A design layer saved through
 * DatabaseHandler, with its text and sticker rows, must read back after the handler is closed and
 * fetched again. A RepeatTouchListener must fire once on press, then repeat on a timer until
 * release. The inflated poster editor layout must route each bottom tool tap to the matching
 * listener method, and resetTools must return the current tool to NONE.
 */
package editorsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.view.BottomToolView;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.ElementInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.attrs.ToolType;
import app.binding.ActivityPosterDesignBinding;
import database.DatabaseHandler;
import database.Layer;
import touch.RepeatTouchListener;

/** The rules the editor's jobs rest on: saved designs read back, held buttons repeat, tool taps reach the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorSupportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedDesignReadsBackWithItsStickers() {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        Layer layer = new Layer();
        // Only layers of type USER should come back from getTemplateListDes("USER"), with the
        // fields set here intact.
        layer.layer_type = "USER";
        layer.category_name = "4:5";
        layer.shape_name = "CIRCLE";
        layer.bg_opacity = 200;
        // insertLayer returns the new row id as a long. It is narrowed to int and set as the
        // timestamp on the text and sticker rows, which links them to this layer.
        int id = (int) db.insertLayer(layer);
        TextInfo text = new TextInfo();
        text.setTimestamp(id);
        text.setText("Hello");
        text.setTextColor(0xFF0000FF);
        db.addText(text);
        ElementInfo image = new ElementInfo();
        image.setTimestamp(id);
        image.setType("STICKER");
        image.setPath("/x/star.png");
        db.addSticker(image);
        db.insertLayer(new Layer()); // another type: not listed
        db.close();

        db = DatabaseHandler.getInstance(context);
        List<Layer> saved = db.getTemplateListDes("USER");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).id);
        assertEquals("4:5", saved.get(0).category_name);
        assertEquals("CIRCLE", saved.get(0).shape_name);
        assertEquals(200, saved.get(0).bg_opacity);
        ArrayList<TextInfo> texts = db.getTextInfoLists(id);
        assertEquals("Hello", texts.get(0).getText());
        assertEquals(0xFF0000FF, texts.get(0).getTextColor());
        assertEquals("/x/star.png", db.getComponentInfoLists(id, "STICKER").get(0).getPath());
        // Lookups are keyed by the layer id, so id + 1, which has no rows, yields an empty list.
        assertEquals(0, db.getTextInfoLists(id + 1).size());
    }

    @Test
    public void heldButtonRepeatsUntilReleased() {
        int[] clicks = {0};
        View button = new View(context);
        // As the click counts below show, 200 is the delay before the first repeat and 100 is the
        // gap between repeats. Pressing counts one click immediately.
        button.setOnTouchListener(new RepeatTouchListener(200, 100, v -> clicks[0]++));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(4, clicks[0]); // at 200, 300 and 400 ms
        button.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 0, 0, 0));
        // After UP, a further second of simulated time adds no clicks, so release cancels the
        // pending repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4, clicks[0]);
    }

    @Test
    public void editorLayoutBindsAndToolTapsReachTheListener() {
        ActivityPosterDesignBinding binding = ActivityPosterDesignBinding.inflate(
                LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)));
        BottomToolView tools = binding.designToolView;
        List<String> calls = new ArrayList<>();
        tools.setDesignToolViewListener(new BottomToolView.ToolSelectListener() {
            public void onSaveClicked() { calls.add("save"); }
            public void onBackgroundClicked() { calls.add("background"); }
            public void onTextClicked() { calls.add("text"); }
            public void showEffectTool() { calls.add("effect"); }
            public void onStickerToolSelected() { calls.add("sticker"); }
            public void onShapeToolSelected() { calls.add("shape"); }
        });
        // itemArt reports onStickerToolSelected, and itemText is tapped a second time at the end.
        // The expected list shows that the repeat tap is still reported.
        for (int id : new int[]{R.id.itemText, R.id.itemArt, R.id.itemBackground, R.id.itemEffect, R.id.itemShape,
                R.id.itemSave, R.id.itemText}) {
            tools.findViewById(id).performClick();
        }
        assertEquals(List.of("text", "sticker", "background", "effect", "shape", "save", "text"), calls);
        tools.setCurrentTool(ToolType.TEXT);
        // resetTools must clear a tool that was set, leaving NONE.
        tools.resetTools();
        assertEquals(ToolType.NONE, tools.getCurrentTool());
    }
}
