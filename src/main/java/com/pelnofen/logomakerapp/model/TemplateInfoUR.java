package com.pelnofen.logomakerapp.model;

import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.ElementInfo;

import java.util.ArrayList;

/**
 * One undo/redo snapshot of the editor: the background settings and the text and image records
 * of every sticker at that moment.
 */
public class TemplateInfoUR {
    public String THUMB_URI;
    public int TEMPLATE_ID;
    public String FRAME_NAME;
    public String RATIO;
    public String PROFILE_TYPE;
    public String SEEK_VALUE;
    public String TYPE;
    public String TEMP_PATH;
    public String TEMPCOLOR;
    public String OVERLAY_NAME;
    public int OVERLAY_OPACITY;
    public ArrayList<TextInfo> textInfoArrayList;
    public ArrayList<ElementInfo> elementInfoArrayList;
}
