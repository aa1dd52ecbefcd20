/*
 * Builds one page of the text panel. It inflates fragment_text, looks up the activity's
 * addTxtEditText, and then either fills textOptionRow or shows the adjust controls, depending on
 * the pager position. Option taps and seek bars write straight into that EditText, so the text's
 * style lives there and not in the fragment. The static helpers show or hide the keyboard for that
 * field and reset it.
 */
package com.dranoza.funnycollage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * One page of the text panel, chosen by its pager position: 0 keyboard (the soft keyboard covers
 * it), 1 font style, 2 font colour, 3 adjust (size and opacity). Every page acts on the activity's
 * addTxtEditText.
 */
public class Fragment_Text extends Fragment {

    /**
     * Index 0 of FONTS and of COLORS is the reset default used by setDefaultValues.
     */
    static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    /**
     * The size bar's 0 maps to this many sp; progress p gives 12 + p sp, so 20 gives 32 sp.
     */
    static final int MIN_TEXT_SIZE = 12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        // Looked up in the activity's layout, not in this page's, so that id must exist when the
        // page is created; every listener below captures this one field.
        final EditText editText = (EditText) getActivity().findViewById(R.id.addTxtEditText);
        LinearLayout row = (LinearLayout) view.findViewById(R.id.textOptionRow);
        // Each option is a square with this side length, in pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.text_option_size);
        // Position 0, and any other value not listed, gets only the inflated layout.
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 1:
                for (final Typeface font : FONTS) {
                    TextView option = addOption(row, size);
                    // Each font option shows the same sample string in its own typeface.
                    option.setText(R.string.text_font_sample);
                    option.setTypeface(font);
                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setTypeface(font);
                        }
                    });
                }
                break;
            case 2:
                for (final int color : COLORS) {
                    TextView option = addOption(row, size);
                    // Colour options show no text; the swatch is the background.
                    option.setBackgroundColor(color);
                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The colour changes; the opacity set on the adjust page stays.
                            editText.setTextColor(ColorUtils.setAlphaComponent(color, Color.alpha(editText.getCurrentTextColor())));
                        }
                    });
                }
                break;
            case 3:
                // Only this page makes the adjust controls visible.
                view.findViewById(R.id.textAdjustLayout).setVisibility(View.VISIBLE);
                SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // One listener serves both bars and tells them apart by id; any bar other
                        // than the size bar counts as opacity. For opacity, progress is the alpha
                        // itself (0 clear, 255 solid) and the current colour is kept. fromUser is
                        // not checked, so changes made in code apply too.
                        if (seekBar.getId() == R.id.textSizeSeekBar)
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE + progress);
                        else
                            editText.setTextColor(ColorUtils.setAlphaComponent(editText.getCurrentTextColor(), progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                };
                ((SeekBar) view.findViewById(R.id.textSizeSeekBar)).setOnSeekBarChangeListener(listener);
                ((SeekBar) view.findViewById(R.id.textOpacitySeekBar)).setOnSeekBarChangeListener(listener);
                break;
        }
        return view;
    }

    private static TextView addOption(LinearLayout row, int size) {
        TextView option = new TextView(row.getContext());
        option.setGravity(Gravity.CENTER);
        option.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The gap after each option is a quarter of its side, so 48 px options sit 12 px apart.
        params.rightMargin = size / 4;
        row.addView(option, params);
        return option;
    }

    public static void showSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Focus comes first so the keyboard has a field to attach to.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Uses the field's window token, so the field must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Empties the text box and puts back the first font and colour and the starting size. */
    public static void setDefaultValues(EditText editText, Activity activity) {
        editText.setText("");
        editText.setTypeface(FONTS[0]);
        // The first colour is fully opaque, so this also clears any opacity set on the adjust
        // page.
        editText.setTextColor(COLORS[0]);
        // Set in pixels from the dimension, while the size bar works in sp.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_sticker_size));
    }
}
