/*
 * Full-screen editor where the user types text and picks a font, a style and a color for it, with
 * each choice kept in fields of Const. onCreate resets those fields, fills a font wheel, a style
 * wheel and a color grid, and wires four tab icons; onClick shows at most one of the three bottom
 * panels and hides the soft keyboard. Wheel and grid selections change the edit field at once and
 * record the matching Const values. Done trims trailing whitespace and stores the text in
 * Const.textstring, then sends a "sendfont" broadcast and finishes, or shows a toast if the text
 * is blank. onDestroy clears Const.editExistingText.
 */
package com.mivovik.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranoza.funnycollage.R;
import com.mivovik.fragments.CustomEditText;
import com.mivovik.wheelpicher.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;

public class TextEditActivityNew extends AppCompatActivity implements View.OnClickListener {
    CustomEditText editText;
    RelativeLayout doneLayout, mainLayout, cancelLayout;

    ImageView keyboardTab, fontTab, styleTab, colorTab;
    RelativeLayout fontPanel, stylePanel, colorPanel;
    /**
     * Asset paths read from R.array.FontFamily; a font wheel position indexes straight into this
     * array.
     */
    String[] fontNames;

    WheelPicker fontWheel, styleWheel;

    /**
     * Last typeface loaded from the font wheel; also copied into Const.textfont so the style cases
     * can rebuild on top of it.
     */
    Typeface currentTypeface;
    RecyclerView gridView;
    GridLayoutManager gridLayoutManager;
    Animation slideUpAnim, slideDownAnim;

    /**
     * Each string becomes one grid cell in array order, repeated values included; the adapter uses
     * its length as the item count and parses the entry with Color.parseColor on bind and again on
     * tap.
     */
    String[] colorPalette = {"#008B8B", "#00FF00", "#48D1CC", "#556B2F", "#696969",
            "#6B8E23", "#8FBC8F", "#AFEEEE", "#B8860B", "#BDB76B", "#D8BFD8",
            "#DEB887", "#FFF0F5", "#EE82EE", "#DC143C", "#C0C0C0", "#9ACD32",
            "#FFFF00", "#F5F5F5", "#F5DEB3", "#EE82EE", "#40E0D0", "#008080",
            "#D2B48C", "#4682B4", "#6A5ACD", "#708090", "#A0522D", "#FFF5EE",
            "#2E8B57", "#F4A460", "#FA8072", "#663399", "#800080", "#DDA0DD",
            "#FFC0CB", "#CD853F", "#DB7093", "#AFEEEE", "#98FB98", "#DA70D6",
            "#FFA500", "#6B8E23", "#808000", "#000080", "#FFDEAD", "#800000",
            "#DAA520", "#FFD700", "#228B22", "#DCDCDC", "#1E90FF", "#696969",
            "#00BFFF", "#FF1493", "#9400D3", "#00CED1", "#483D8B", "#8FBC8F",
            "#E9967A", "#8B008B", "#BDB76B", "#B8860B", "#008B8B", "#FAEBD7",
            "#7FFFD4", "#000000"};

    /**
     * Order matters: the style wheel reports the index of the chosen name, and onWheelSelected
     * maps indexes 0 to 5 onto these entries in this order.
     */
    String[] styleNames = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means a later open starts from a blank field unless the flag is
        // set again before it.
        Const.editExistingText = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mosiac_activity_text_edit_new);

        // Both animations are shared by all three panels, so starting one on a panel restarts it
        // for that view.
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        editText = (CustomEditText) findViewById(R.id.edittext);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLay);


        // The panel fields used here are assigned further down in onCreate; this is safe because
        // the click can only arrive after onCreate returns.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideDownAnim);
                }
                if (stylePanel.getVisibility() == View.VISIBLE) {
                    stylePanel.setVisibility(View.INVISIBLE);
                    stylePanel.startAnimation(slideDownAnim);
                }

                if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideDownAnim);
                }

            }
        });

        // setTextSize(float) takes scaled pixels; the font listener sets the same 36.5 again on
        // every selection.
        editText.setTextSize(36.5f);

        // Const.editExistingText decides whether the text from an earlier edit is reloaded. onDestroy
        // clears it, so the next open starts from a single space unless the flag is set again
        // first.
        if (Const.editExistingText) {
            editText.setText(Const.textstring);
        } else {
            editText.setText(" ");
        }

        doneLayout = (RelativeLayout) findViewById(R.id.btn_done);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancle_rel);

        doneLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Style state is reset on every open so it matches the freshly created, unstyled field
        // instead of carrying over the previous session's choices.
        Const.fontopacity = 1.0f;
        Const.shadow = false;
        Const.bold = false;
        Const.italic = false;
        Const.underline = false;
        Const.bolditalic = false;
        Const.textfont = null;
        Const.textcolor = Color.BLACK;

        fontPanel = (RelativeLayout) findViewById(R.id.relfont);
        stylePanel = (RelativeLayout) findViewById(R.id.relstyle);
        colorPanel = (RelativeLayout) findViewById(R.id.relcolor);

        keyboardTab = (ImageView) findViewById(R.id.keyboardtab);
        fontTab = (ImageView) findViewById(R.id.fonttab);
        styleTab = (ImageView) findViewById(R.id.styletab);
        colorTab = (ImageView) findViewById(R.id.colortab);

        keyboardTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        styleTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);

        styleWheel = (WheelPicker) findViewById(R.id.styleview);

        // The wheel lists styleNames in order; the position it reports is the index into that
        // array.
        styleWheel.setData(new ArrayList<>(Arrays.asList(styleNames)));

        styleWheel.setIndicator(true);
        styleWheel.setIndicatorColor(ContextCompat.getColor(this, R.color.red));

        // Cyclic scrolling wraps from the last entry back to the first, so the switch below still
        // only ever sees 0 to 5.
        styleWheel.setCyclic(true);
        styleWheel.setItemTextColor(Color.WHITE);
        styleWheel.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        styleWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {


            }

            @Override
            public void onWheelSelected(int position) {
                // Cases 0 to 3 clear underline flags and the shadow, with its Const flag, before
                // applying their own style. Case 4 only swaps in a blue shadow and keeps the current
                // typeface and underline. Case 5 resets the typeface but leaves paint flags and
                // shadow as they are.
                switch (position) {
                    case 0:
                        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

                        // Dropping the typeface first and then reapplying Const.textfont with
                        // NORMAL keeps a font chosen on the font wheel; with no font chosen the
                        // default face is used.
                        editText.setTypeface(null);
                        // Zero clears every paint flag, which is how an underline left by case 3
                        // goes away.
                        editText.setPaintFlags(0);


                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.NORMAL);
                        } else {
                            editText.setTypeface(null, Typeface.NORMAL);
                        }


                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;

                        break;
                    case 1:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD);
                        }

                        Const.bold = true;
                        Const.italic = false;
                        Const.underline = false;
                        Const.bolditalic = false;
                        Const.shadow = false;
                        break;
                    case 2:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.ITALIC);
                        }
                        Const.bold = false;
                        Const.italic = true;
                        Const.underline = false;
                        Const.bolditalic = false;
                        Const.shadow = false;
                        break;
                    case 3:
                        // Flags are zeroed before the OR, so the result is only the underline
                        // flag; the typeface isn't touched here, so the face on screen stays as it
                        // was.
                        editText.setPaintFlags(0);
                        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = true;
                        Const.bolditalic = false;
                        Const.shadow = false;
                        break;
                    case 4:
                        Const.shadow = true;
                        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        // Radius 5 with a 4 px right and down offset, in blue; the earlier clear
                        // makes sure only this shadow layer applies.
                        editText.setShadowLayer(5, 4, 4, Color.BLUE);
                        break;
                    case 5:
                        Const.bolditalic = true;
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        // As in cases 0 to 2, the typeface is dropped and rebuilt from
                        // Const.textfont so a chosen font survives the bold-italic style.
                        editText.setTypeface(null);

                        if (Const.textfont != null) {

                            editText.setTypeface(Const.textfont, Typeface.BOLD_ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                        break;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // Tapping the text hides all panels at once without the slide-down animation used by the
        // background tap.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);


            }
        });
        gridView = (RecyclerView) findViewById(R.id.grid);
        gridView.setHasFixedSize(true);
        // Ten columns per row, matching the cell width computed in bindColorHolder as a tenth of
        // the screen width.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 10);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.isAutoMeasureEnabled();
        gridView.setLayoutManager(gridLayoutManager);
        // Span count 1, 2 px spacing, edges included; see getItemOffsets for the resulting
        // offsets.
        gridView.addItemDecoration(new GridSpacingDecoration(1, 2, true));
        gridView.setAdapter(new ColorAdapter());

        fontNames = getResources().getStringArray(R.array.FontFamily);

        // The font wheel shows fontNames in order, so the reported position indexes fontNames
        // directly.
        fontWheel = (WheelPicker) findViewById(R.id.demo);

        fontWheel.setData(new ArrayList<>(Arrays.asList(fontNames)));

        fontWheel.setIndicator(true);
        fontWheel.setDrawInFont(true);
        fontWheel.setIndicatorColor(ContextCompat.getColor(this, R.color.red));

        fontWheel.setCyclic(true);
        fontWheel.setItemTextColor(Color.WHITE);
        fontWheel.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        fontWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {


            }

            @Override
            public void onWheelSelected(int position) {
                editText.setTextSize(36.5f);
                // A new Typeface is loaded from assets on every selection, using the path at the
                // chosen index.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontNames[position]);
                // Paint flags and the shadow aren't touched, so an underline or shadow from the
                // style wheel stays after a font change, matching Const.underline and
                // Const.shadow, which are left as they were.
                editText.setTypeface(null);
                editText.setTypeface(currentTypeface);
                Const.textfont = currentTypeface;
                // The field now shows the font without bold or italic, so neither is kept.
                Const.bold = false;
                Const.italic = false;
                Const.bolditalic = false;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Puts the cursor after the loaded text; for the default single space that is index 1.
        editText.setSelection(editText.getText().length());

        // The keyboard tab starts highlighted; each tab case in onClick selects its own icon and
        // deselects the other three.
        keyboardTab.setSelected(true);
        fontTab.setSelected(false);
        styleTab.setSelected(false);
        colorTab.setSelected(false);

    }

    @Override
    public void onClick(View v) {
        // One handler for the done and cancel buttons and the four tabs, dispatched on the view
        // id.
        InputMethodManager imm;
        switch (v.getId()) {
            case R.id.btn_done:
                // Any exception from hiding the keyboard is swallowed so it can't stop the text
                // from being saved.
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }

                // The possessive pattern strips only trailing whitespace: " hello  " becomes "
                // hello". The trim check then fails only when nothing but whitespace was typed:
                // the default " " becomes "" and takes the toast branch.
                Const.textstring = editText.getText().toString().replaceFirst("\\s++$", "");
                if (!Const.textstring.trim().matches("")) {
                    Intent broadcast = new Intent();
                    // The intent holds no extras; the text and style are left in the Const fields
                    // set above and earlier.
                    broadcast.setAction("sendfont");
                    sendBroadcast(broadcast);
                    // Set just before finish, after Const.textstring has been stored.
                    Const.fromtext = true;
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Enter Your Text",
                            Toast.LENGTH_SHORT).show();
                    // Const.textstring has already been overwritten with the blank result by this
                    // point, so leaving the screen afterwards keeps that empty value.
                    editText.getText().clear();
                }
                break;
            case R.id.keyboardtab:
                keyboardTab.setSelected(true);
                fontTab.setSelected(false);
                styleTab.setSelected(false);
                colorTab.setSelected(false);
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                // This tab does not open the keyboard; it hides the keyboard and the panels and
                // drops focus from the field.
                editText.clearFocus();
                break;
            case R.id.fonttab:
                keyboardTab.setSelected(false);
                fontTab.setSelected(true);
                styleTab.setSelected(false);
                colorTab.setSelected(false);
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Only the font panel is shown; the other two are hidden without animation, so at
                // most one panel is visible after any tab tap.
                fontPanel.setVisibility(View.VISIBLE);
                fontPanel.startAnimation(slideUpAnim);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.styletab:
                keyboardTab.setSelected(false);
                fontTab.setSelected(false);
                styleTab.setSelected(true);
                colorTab.setSelected(false);
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.VISIBLE);
                stylePanel.startAnimation(slideUpAnim);
                colorPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.colortab:
                keyboardTab.setSelected(false);
                fontTab.setSelected(false);
                styleTab.setSelected(false);
                colorTab.setSelected(true);
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                fontPanel.setVisibility(View.INVISIBLE);
                stylePanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                colorPanel.startAnimation(slideUpAnim);
                break;
            case R.id.cancle_rel:
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Cancel neither stores the text nor sends the broadcast, but style and color
                // choices already written to Const during this session stay there.
                finish();
                break;
        }
    }


    // =====================================================================//
    // Color Palette Adapter//
    // =====================================================================//
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holder creation and binding are forwarded to the named helpers below.
            return createColorHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            bindColorHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // One cell per palette entry, so adding a color string adds a cell.
            return colorPalette.length;
        }

        public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mosiac_grid_color_layout, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type; RecyclerView pools recycled views by type, so
            // a holder is never reused for a different position.
            return position;
        }

        public void bindColorHolder(ColorViewHolder colorholder,
                                    final int position) {
            // Cell size is worked out from the screen width on each bind: on a 1080 px wide
            // screen, (1080 - 20) / 10 = 106 px per side, with integer division dropping any
            // remainder.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int btnSize = (dm.widthPixels - 20) / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    btnSize,
                    btnSize
            );
            // The cell and its image get the same square params object, btnSize by btnSize.
            colorholder.cellLayout.setLayoutParams(params);
            colorholder.colorImage.setLayoutParams(params);

            colorholder.colorImage.setBackgroundColor(Color
                    .parseColor(colorPalette[position]));

            colorholder.colorImage
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // position is final and captured, so each cell always applies its own
                            // palette entry; the color goes both to Const.textcolor and to the
                            // visible field.
                            Const.textcolor = Color.parseColor(colorPalette[position]);
                            editText.setTextColor(Color.parseColor(colorPalette[position]));

                        }
                    });
        }

        /**
         * Holds the color swatch and its enclosing cell, both resized in bindColorHolder.
         */
        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorImage;
            RelativeLayout cellLayout;

            ColorViewHolder(View view) {
                super(view);
                colorImage = (ImageView) view.findViewById(R.id.colorimg);
                cellLayout = (RelativeLayout) view.findViewById(R.id.gridrel);
            }
        }
    }

    /**
     * Adds spacing around grid items from the given span count, spacing in pixels and whether the
     * outer edges are padded too.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position decides both the column and whether the item is in the first
            // row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division spreads the edge spacing across columns. With spanCount 1 and
                // spacing 2, as this screen passes, column is always 0, so left is 2, right is 2,
                // bottom is 2 and top is 2 for position 0 only. With spanCount 3 and spacing 2,
                // column 1 gets left 2 - 0 = 2 and right 4 / 3 = 1.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // This branch runs only when includeEdge is false; it leaves the outer edges and
                // the first row unpadded, and this screen passes true.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
