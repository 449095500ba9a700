/*
 * Persists saved designs in SQLite through one shared helper. A design becomes a layers row of
 * eleven text and three integer columns and gets an autoincrement id. Each sticker is serialised
 * to JSON with Gson and stored in components with a type string, under the id taken from its
 * timestamp. Reading reverses this: the designs of one type come back newest first, and a design's
 * components of one type come back in insertion order, parsed into TextInfo or ElementInfo.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.ElementInfo;

import java.util.ArrayList;

/**
 * The saved designs ("My designs"): one row per design in layers, and one row per text or image
 * sticker in components (its record as JSON) under the design's id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "logo_maker.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Order matters: insertLayer pairs these names by index with its values, and onCreate turns
     * each one into a TEXT column.
     */
    private static final String[] LAYER_TEXT_COLUMNS = {"image_path", "preview_image_name", "layer_name",
            "category_name", "font", "rotate", "layer_type", "logo_id", "svg_color", "bg_drawable", "shape_name"};
    private static final String[] LAYER_INT_COLUMNS = {"bg_drawable_opacity", "template_color", "bg_opacity"};
    /**
     * The shared helper that getInstance returns.
     */
    private static DatabaseHandler instance;

    private final Context context;
    private final Gson gson = new Gson();

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Keyed to the application context rather than the caller's, so every activity gets the
        // same helper.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHandler(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the schema from the column arrays, so the table and insertLayer share the same
        // text-column names: id, then 11 TEXT and 3 INTEGER columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE layers (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : LAYER_TEXT_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        for (String column : LAYER_INT_COLUMNS) {
            sql.append(", ").append(column).append(" INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        // Each sticker row keeps its design id, a type string and the record's JSON.
        db.execSQL("CREATE TABLE components (id INTEGER PRIMARY KEY AUTOINCREMENT, layer_id INTEGER, type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the design and returns its new row id (-1 on failure). */
    public long insertLayer(Layer layer) {
        ContentValues values = new ContentValues();
        // Same order as LAYER_TEXT_COLUMNS; the id is left out so SQLite assigns the next one.
        String[] texts = {layer.image_path, layer.preview_image_name, layer.layer_name, layer.category_name,
                layer.font, layer.rotate, layer.layer_type, layer.logo_id, layer.svg_color, layer.bg_drawable,
                layer.shape_name};
        for (int i = 0; i < texts.length; i++) {
            values.put(LAYER_TEXT_COLUMNS[i], texts[i]);
        }
        values.put("bg_drawable_opacity", layer.bg_drawable_opacity);
        values.put("template_color", layer.template_color);
        values.put("bg_opacity", layer.bg_opacity);
        return getWritableDatabase().insert("layers", null, values);
    }

    /** Stores a text sticker's record under the design id held in its timestamp. */
    public void addText(TextInfo element) {
        // The timestamp serves as the design id, and the fixed type TEXT is what getTextInfoLists
        // filters on.
        insertComponent(element.getTimestamp(), "TEXT", gson.toJson(element));
    }

    /** Stores an image sticker's record under the design id held in its timestamp, with its type. */
    public void addSticker(ElementInfo data) {
        // This type must match the string later passed to getComponentInfoLists to read the record
        // back.
        insertComponent(data.getTimestamp(), data.getType(), gson.toJson(data));
    }

    /**
     * Duplicates are not checked, so storing the same record twice yields two rows.
     */
    private void insertComponent(int layerId, String type, String json) {
        ContentValues values = new ContentValues();
        values.put("layer_id", layerId);
        values.put("type", type);
        values.put("data", json);
        getWritableDatabase().insert("components", null, values);
    }

    public ArrayList<TextInfo> getTextInfoLists(int layerId) {
        ArrayList<TextInfo> list = new ArrayList<>();
        // Each stored JSON string is parsed back with Gson, in insertion order.
        for (String json : componentData(layerId, "TEXT")) {
            list.add(gson.fromJson(json, TextInfo.class));
        }
        return list;
    }

    public ArrayList<ElementInfo> getComponentInfoLists(int layerId, String type) {
        ArrayList<ElementInfo> list = new ArrayList<>();
        for (String json : componentData(layerId, type)) {
            list.add(gson.fromJson(json, ElementInfo.class));
        }
        return list;
    }

    private ArrayList<String> componentData(int layerId, String type) {
        ArrayList<String> list = new ArrayList<>();
        // Bound parameters carry the id and type; try-with-resources closes the cursor even if
        // reading throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT data FROM components WHERE layer_id = ? AND type = ? ORDER BY id",
                new String[]{String.valueOf(layerId), type})) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /** The designs of the given type, newest first. */
    public ArrayList<Layer> getTemplateListDes(String layerType) {
        ArrayList<Layer> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM layers WHERE layer_type = ? ORDER BY id DESC", new String[]{layerType})) {
            while (cursor.moveToNext()) {
                Layer layer = new Layer();
                // Columns are looked up by name; getColumnIndexOrThrow fails if one is absent.
                layer.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                layer.image_path = text(cursor, "image_path");
                layer.preview_image_name = text(cursor, "preview_image_name");
                layer.layer_name = text(cursor, "layer_name");
                layer.category_name = text(cursor, "category_name");
                layer.font = text(cursor, "font");
                layer.rotate = text(cursor, "rotate");
                layer.layer_type = text(cursor, "layer_type");
                layer.logo_id = text(cursor, "logo_id");
                layer.svg_color = text(cursor, "svg_color");
                layer.bg_drawable = text(cursor, "bg_drawable");
                layer.shape_name = text(cursor, "shape_name");
                layer.bg_drawable_opacity = cursor.getInt(cursor.getColumnIndexOrThrow("bg_drawable_opacity"));
                layer.template_color = cursor.getInt(cursor.getColumnIndexOrThrow("template_color"));
                layer.bg_opacity = cursor.getInt(cursor.getColumnIndexOrThrow("bg_opacity"));
                list.add(layer);
            }
        }
        return list;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
