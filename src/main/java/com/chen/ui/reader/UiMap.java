package com.chen.ui.reader;

import com.chen.ui.reader.container.AutoPageViewReader;
import com.chen.ui.reader.container.GridViewReader;
import com.chen.ui.reader.container.ImportOutViewReader;
import com.chen.ui.reader.container.ImportViewReader;
import com.chen.ui.reader.container.PageViewReader;
import com.chen.ui.reader.container.RecyclerViewReader;
import com.chen.ui.reader.input.CheckBoxUiReader;
import com.chen.ui.reader.input.ComboBoxUiReader;
import com.chen.ui.reader.input.RadioUiReader;
import com.chen.ui.reader.input.TextAreaUiReader;
import com.chen.ui.reader.input.TextFieldUiReader;
import com.chen.ui.reader.input.ValidateInputReader;

import java.util.HashMap;

import unnamed.Color;

/**
 * The readers of the layout files' element types and the color names they may use. The type codes
 * are those of the layout files (unnamed.ViewRegistry lists the same): 1 FrameLayout, 4 Label, 5
 * ImageButton, 6 ColorButton, 7 CheckBox, 8 Radio, 10 TextField, 11 PasswordField, 12 TextArea, 13
 * ComboBox, 14 PageView, 16 GridView, 17 AutoPageView, 18 ImportView, 19 ImportOutView, 20
 * RecyclerView, 21 ValidateInput, 23 NightPatchImageButton.
 */
public class UiMap {
    private final UiReader[] readers = new UiReader[64];
    private final HashMap<String, Color> colors = new HashMap<String, Color>();

    public UiMap() {
        readers[1] = new FrameLayoutUiReader();
        readers[4] = new LabelUiReader();
        readers[5] = new ImageButtonUiReader();
        readers[6] = new ColorButtonUiReader();
        readers[7] = new CheckBoxUiReader();
        readers[8] = new RadioUiReader();
        readers[10] = new TextFieldUiReader(false);
        readers[11] = new TextFieldUiReader(true);
        readers[12] = new TextAreaUiReader();
        readers[13] = new ComboBoxUiReader();
        readers[14] = new PageViewReader();
        readers[16] = new GridViewReader();
        readers[17] = new AutoPageViewReader();
        readers[18] = new ImportViewReader();
        readers[19] = new ImportOutViewReader();
        readers[20] = new RecyclerViewReader();
        readers[21] = new ValidateInputReader();
        readers[23] = new NightPatchImageButtonUiReader();
        colors.put("red", Color.RED);
        colors.put("green", Color.LIME);
        colors.put("blue", Color.BLUE);
        colors.put("white", Color.WHITE);
        colors.put("black", Color.BLACK);
        colors.put("pink", Color.PINK);
        colors.put("yellow", Color.YELLOW);
    }

    /** The reader of the element type; null for a type this map has none for. */
    public UiReader findUiReader(short type) {
        return type >= 0 && type < readers.length ? readers[type] : null;
    }

    public Color findColor(String name) {
        return colors.get(name);
    }
}
