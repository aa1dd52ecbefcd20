package uz.shift.colorpicker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class styleable {
        /** Attributes that can be used with a LineColorPicker.
           @see #LineColorPicker_colors
           @see #LineColorPicker_orientation
           @see #LineColorPicker_selectedColorIndex
         */
        public static final int[] LineColorPicker = {
            0x7f040079, 0x7f04016f, 0x7f04019e
        };
        public static final int LineColorPicker_colors = 0;
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;
    };
    public static final class id {
        public static final int horizontal = 0x7f09012c;
        public static final int vertical = 0x7f090311;
    };
    public static final class attr {
        public static final int colors = 0x7f040079;
        public static final int orientation = 0x7f04016f;
        public static final int selectedColorIndex = 0x7f04019e;
    };
}
