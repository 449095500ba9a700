package database;

/**
 * One saved design ("My designs") as stored by DatabaseHandler: its preview image, canvas ratio,
 * background (raw image, colour, overlay, shape and opacities). Its text and image stickers are
 * stored under its id.
 */
public class Layer {
    public int id;
    public String image_path;
    public String preview_image_name;
    public String layer_name;
    public String category_name;
    public String font;
    public String rotate;
    public String layer_type;
    public String logo_id;
    public String svg_color;
    public String bg_drawable;
    public String shape_name;
    public int bg_drawable_opacity;
    public int template_color;
    public int bg_opacity;
}
