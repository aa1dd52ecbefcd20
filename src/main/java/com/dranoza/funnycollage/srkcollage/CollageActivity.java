/*
 * Runs a collage editor that reads the image paths passed in its launching intent, offers grid
 * layouts for that many images, and fills each grid cell with a decoded image whose view tag holds
 * its file path. Eight bottom tabs switch between option panels for grid, border and corners,
 * pattern, colour, frame and aspect ratio, while the Sticker and Text tabs open a sticker picker
 * or the text panel and then jump back to the previous tab. Changing the grid rebuilds every cell
 * from imagePaths and then reapplies the background, corner radius and border kept in shared
 * fields. Stickers and text become StickerViews on mainFrameOverlay, and the done action captures
 * captureLayout to a temp file for the save screen. The grid data has to be loaded before the
 * cells are bound, and the views have to be bound before the adapters and listeners that use them.
 */
package com.dranoza.funnycollage.srkcollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.adapter.ColorAdapter;
import com.dranoza.funnycollage.adapter.FrameAdapter;
import com.dranoza.funnycollage.adapter.GridAdapter;
import com.dranoza.funnycollage.adapter.PatternAdapter;
import com.dranoza.funnycollage.adapter.RatioAdapter;
import com.dranoza.funnycollage.adapter.SubPatternAdapter;
import com.dranoza.funnycollage.fragment.Fragment_Empty;
import com.dranoza.funnycollage.fragment.Fragment_Text;
import com.dranoza.funnycollage.model.Frame;
import com.dranoza.funnycollage.model.Grid;
import com.dranoza.funnycollage.model.Ratio;
import com.dranoza.funnycollage.model.model.StickerTextView;
import com.dranoza.funnycollage.model.model.TextModel;
import com.dranoza.funnycollage.model.sticker_text.Glob_Sticker;
import com.dranoza.funnycollage.model.sticker_text.StickerView;
import com.dranoza.funnycollage.srkmirror.AddStickerActivity;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.dranoza.funnycollage.srkmirror.Utils;
import com.dranoza.funnycollage.util.CompressImage;
import com.dranoza.funnycollage.util.Const;
import com.dranoza.funnycollage.util.CustomViewPager;
import com.dranoza.funnycollage.util.DataBinder;
import com.dranoza.funnycollage.util.MyDragShadowBuilder;
import com.dranoza.funnycollage.util.RecyclerItemClickListener;
import com.dranoza.id.zelory.compressor.Compressor;
import com.app.mylib.grid3d.PorterShapeImageView;
import com.app.mylib.util.LibConst;
import com.app.mylib.util.RoundedCornerLayout;
import com.appmichael.easydialog.EasyDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own click listener for the image cells, as the seek-bar listener for the border,
 * corner and spacing sliders, and as the GridAdapter callback that receives grid choices.
 */
public class CollageActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,

        SeekBar.OnSeekBarChangeListener, GridAdapter.GridCallback {

    /**
     * Interstitial shown by adsshow; it is created and starts loading once, from onCreate.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shared by both ad loaders; loadBannerAd overwrites the interstitial's request with its own.
     */
    private AdRequest adRequest;

    /**
     * Creates the interstitial and starts loading it; any exception is only printed.
     */
    public void loadInterAds() {
        try {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only once it has finished loading, so the tab listener can call this
     * on every tab change; before loading completes the call does nothing.
     */
    public void adsshow() {
        if (interstitialAd.isLoaded()) {
            Log.e("zxc", "reqload");
            interstitialAd.show();
        }
    }

    /**
     * Builds a smart-size banner in code and adds it to the adView container before requesting an
     * ad; any failure is swallowed and the container stays empty.
     */
    private void loadBannerAd() {
        try {

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            RelativeLayout mAdViewLayout = (RelativeLayout) findViewById(R.id.adView);
            mAdViewLayout.addView(adView);

            adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Reads the full display height in pixels; openQuickAction subtracts the status bar from it to
     * size its popup window.
     */
    private static int getScreenHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when getIdentifier finds no such resource and returns 0.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    LinearLayoutManager primaryColorLayoutManager, secondaryColorLayoutManager, subPatternLayoutManager, patternLayoutManager, frameLayoutManager, ratioLayoutManager;
    RecyclerView colorRecycler, gridRecycler, frameRecycler, ratioRecycler, patternRecycler, subPatternRecycler, secondaryColorRecycler;
    LinearLayoutManager gridLayoutManager;
    /**
     * One rounded-corner cell wrapper per image, found through frameIds; its corner radius follows
     * cornerRadius.
     */
    RoundedCornerLayout[] cornerLayouts;
    LinearLayout borderLayout, gridLayout, patternLayout, colorLayout, ratioLayout, frameBorderLayout;
    LinearLayout goBackButton;
    SeekBar borderSeekBar, spaceSeekBar, cornerSeekBar;
    /**
     * selectedPattern is the index of the last chosen main pattern; when it is 0, sub-pattern
     * backgrounds are drawn untiled.
     */
    int screenHeight, screenWidth, imageCount, selectedPattern;
    /**
     * Resource id of the sticker most recently added from the picker result.
     */
    private int stickerId;
    /**
     * The sticker currently in edit mode; each new sticker is selected when it is created.
     */
    private StickerView selectedSticker;
    /**
     * Refers to the same LayoutParams object captureLayout holds, so setRatio edits it in place
     * and reapplies it.
     */
    LinearLayout.LayoutParams captureLayoutParams;
    /**
     * Used only when gridType is not 1: each cell's RelativeLayout, which takes the border as
     * padding.
     */
    RelativeLayout[] cellRelativeLayouts;
    LinearLayout mainFrame, subPatternLayout, textLayout, topLayer, captureLayout;
    SubPatternAdapter subPatternAdapter;
    ColorAdapter primaryColorAdapter, secondaryColorAdapter;
    PatternAdapter patternAdapter;
    FrameAdapter frameAdapter;
    GridAdapter gridAdapter;
    RatioAdapter ratioAdapter;
    /**
     * selectedIndex is the cell the quick-action popup was opened for, and it is read again when
     * that popup's activity results come back; lastPage is the last bottom tab other than Sticker
     * and Text.
     */
    int selectedIndex, layoutResId, lastPage, gridType;
    /**
     * Rotation in degrees per cell, growing by 90 per rotate tap and reset to 0 whenever the
     * cell's image is replaced or swapped.
     */
    int[] rotations;
    /**
     * frameIds, relIds and addImageIds are parallel tables in which index i names cell i's views;
     * with nine entries each, setupImageViews can bind at most nine cells.
     */
    int[] frameIds = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9};
    int[] relIds = {R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};
    int[] addImageIds = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9};

    PorterShapeImageView[] imageViews;
    FrameLayout mainFrameOverlay;
    ArrayList<Ratio> ratios = new ArrayList<>();
    /**
     * Stickers on mainFrameOverlay, kept in an order that onTop changes by moving a sticker to the
     * end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * File paths from the launching intent, one per cell, updated when a cell's picture is
     * replaced or edited.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Copies of the colour adapters' data, so the click handlers can map a tapped position to its
     * colour value.
     */
    ArrayList<Integer> primaryColors = new ArrayList<>(), secondaryColors = new ArrayList<>();
    ArrayList<Frame> frames = new ArrayList<>();
    ArrayList<Grid> grids = new ArrayList<>();
    ArrayList<TextModel> textModels = new ArrayList<>();
    EditText textEditText;
    RelativeLayout borderRelative;
    InputMethodManager inputMethodManager;
    View gridFrameView;
    CustomViewPager textStickerPager;
    LinearLayout frameContainer;
    /**
     * Used only when gridType is 1: each cell's LinearLayout params, which take the border as
     * margins.
     */
    LinearLayout.LayoutParams[] childLayoutParams;
    /**
     * Padding in pixels that setSpace applies around mainFrame's contents.
     */
    int spacing = 6;
    /**
     * Static scratch canvas and bitmap, replaced on every loadBitmapFromView call.
     */
    static private Canvas sharedCanvas;
    static private Bitmap sharedBitmap;
    int shadowColor = Color.BLACK;
    /**
     * margin is the starting border that applyMargins applies. backgroundColor holds a colour
     * value when backgroundMode is 0 and a drawable resource id when backgroundMode is 1.
     */
    int margin = 6, cornerRadius = 10, borderWidth = 6, backgroundColor = Color.WHITE, backgroundMode = 0;
    Activity activity = this;
    /**
     * Shadow radius and offsets that addTextSticker passes to setTextWithShadow.
     */
    float shadowDxF = 0, shadowDyF = 0, shadowRadiusF = 0;
    LinearLayout mainLayout;

    /**
     * Ads and the toolbar come first. initBottomTabs only registers listeners, and the panels they
     * toggle are bound later by initViews and are not touched until a tab is selected. addGrid
     * sets imageCount, layoutResId and gridType, which setupImageViews needs. initTextStickerTabs
     * binds textLayout, which the Text tab uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        loadInterAds();
        loadBannerAd();
        setupToolbar();
        initBottomTabs();
        initViews();
        initAdapters();
        setupItemClickListeners();
        addGrid();
        setupImageViews();
        initTextStickerTabs();
        initFacebook();
    }

    /**
     * Builds the four-page text panel: each tab gets an icon chosen by its position, and every
     * page is a Fragment_Text. Selecting page 0 raises the soft keyboard, and selecting any other
     * page lowers it.
     */
    private void initTextStickerTabs() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        textEditText = (EditText) findViewById(R.id.addTxtEditText);
        textLayout = (LinearLayout) findViewById(R.id.textFullLayout);

        ViewGroup tabLayout = (ViewGroup) findViewById(R.id.tabTextSticker);
        tabLayout.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabLayout, false));

        textStickerPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);

        textStickerPager.setPagingEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());

        // Positions outside 0–3 throw, so the tab icons must stay in step with the four pages
        // added below.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                View result = null;
                ImageView itemImage;
                switch (position) {
                    case 0:
                        itemImage = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_btn));
                        result = itemImage;
                        break;
                    case 1:
                        itemImage = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.font_style_btn));
                        result = itemImage;
                        break;
                    case 2:
                        itemImage = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.font_color_btn));
                        result = itemImage;
                        break;
                    case 3:
                        itemImage = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.adjust_btn));
                        result = itemImage;
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return result;
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        textStickerPager.setAdapter(adapter);
        viewPagerTab.setViewPager(textStickerPager);
        // The panel opens on page 1, and the page listener is added only after this switch, so the
        // switch does not raise the keyboard at start.
        textStickerPager.setCurrentItem(1, true);

        textStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Fragment_Text.showSoftKeyboard(inputMethodManager, textEditText);

                } else {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, textEditText);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Sets up the eight bottom tabs, each an icon and a title chosen by position over an empty
     * fragment page, and routes tab selection to the option panels.
     */
    private void initBottomTabs() {
        ViewGroup tabLayout = (ViewGroup) findViewById(R.id.tabBottom);
        tabLayout.addView(LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom, tabLayout, false));

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);

        viewPager.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());

        // Positions 0–7 match the eight pages added below; any other position throws.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                View result = inflater.inflate(R.layout.custom_tab_bottom_single_item, container, false);
                ImageView itemImage = (ImageView) result.findViewById(R.id.imageView);
                TextView itemTitle = (TextView) result.findViewById(R.id.textView);

                switch (position) {
                    case 0:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.grid_btn));
                        itemTitle.setText("Grid");
                        break;
                    case 1:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.adjust_grid_btn));
                        itemTitle.setText("Adjust");
                        break;
                    case 2:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_btn));
                        itemTitle.setText("BG");
                        break;
                    case 3:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_color_btn));
                        itemTitle.setText("BG Color");
                        break;
                    case 4:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.frame_btn));
                        itemTitle.setText("Frame");
                        break;
                    case 5:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.sticker_btn));
                        itemTitle.setText("Sticker");
                        break;
                    case 6:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.text_btn));
                        itemTitle.setText("Text");
                        break;
                    case 7:
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.ratio_btn));
                        itemTitle.setText("Ratio");
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return result;
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sticker (5) and Text (6) act as buttons, so they are never remembered as the
                // page to return to.
                if (position != 5 && position != 6) {
                    lastPage = position;
                }
                // Every selection calls adsshow first. The six setPanelVisibility arguments are
                // ordered grid, border, pattern, frame, ratio, colour, so BG Color (3) passes
                // visible in the last slot and Frame (4) passes it in the fourth.
                switch (position) {
                    case 0:
                        adsshow();
                        setPanelVisibility(Const.visibleLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout);
                        break;
                    case 1:
                        adsshow();
                        setPanelVisibility(Const.goneLayout, Const.visibleLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout);
                        break;
                    case 2:
                        adsshow();
                        setPanelVisibility(Const.goneLayout, Const.goneLayout, Const.visibleLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout);
                        break;
                    case 3:
                        adsshow();
                        setPanelVisibility(Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.visibleLayout);
                        break;
                    case 4:
                        adsshow();
                        setPanelVisibility(Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.visibleLayout, Const.goneLayout, Const.goneLayout);
                        break;
                    case 5:
                        adsshow();
                        // The picker's choices collect in Glob_Sticker.SelectedSticker, which is
                        // emptied first so that request 12 in onActivityResult adds only the new
                        // picks.
                        Glob_Sticker.SelectedSticker.clear();
                        startActivityForResult(new Intent(CollageActivity.this, AddStickerActivity.class), 12);
                        // Jumps back to the previous panel; the ViewPager reports that page
                        // through this same listener, which restores its panel. For example,
                        // tapping Sticker while on Adjust (1) opens the picker and then reselects
                        // page 1.
                        viewPager.setCurrentItem(lastPage, true);
                        break;
                    case 6:
                        adsshow();
                        textLayout.setVisibility(View.VISIBLE);
                        // Default text settings are applied only while no text bitmap exists; once
                        // addTextSticker has set Utils.txtBitmap, the previous settings stay.
                        if (Utils.txtBitmap == null)
                            Fragment_Text.setDefaultValues(textEditText, activity);
                        viewPager.setCurrentItem(lastPage, true);
                        break;
                    case 7:
                        adsshow();
                        setPanelVisibility(Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.visibleLayout, Const.goneLayout);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Reads the image paths from the launching intent and loads the grid choices for that count;
     * the first grid's layout and type become the starting grid. For example, three paths give
     * imageCount 3 and whatever grids DataBinder returns for 3.
     */
    public void addGrid() {
        imagePaths = getIntent().getExtras().getStringArrayList(Const.imgList);
        imageCount = imagePaths.size();
        grids.clear();
        grids = DataBinder.fetchGridData(imageCount);
        gridAdapter = new GridAdapter(activity, grids);
        gridRecycler.setAdapter(gridAdapter);
        layoutResId = grids.get(0).getLayout();
        gridType = grids.get(0).getType();
    }

    /**
     * Shows the Grid panel to match bottom tab 0, then binds the colour, pattern, frame and ratio
     * lists to their recyclers.
     */
    private void initAdapters() {

        setPanelVisibility(Const.visibleLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout, Const.goneLayout);

        primaryColorAdapter = new ColorAdapter(activity, DataBinder.fetchPrimaryColor());
        primaryColorAdapter.setSelection(19);
        colorRecycler.setAdapter(primaryColorAdapter);
        // The secondary palette starts as the one for primary index 0 and is replaced when a
        // primary colour other than white or black is tapped.
        secondaryColorAdapter = new ColorAdapter(activity, DataBinder.fetchSecondaryColor(0));
        secondaryColorRecycler.setAdapter(secondaryColorAdapter);
        patternAdapter = new PatternAdapter(activity, DataBinder.fetchMainPattern());
        patternRecycler.setAdapter(patternAdapter);
        frames.clear();
        frames = DataBinder.fetchFrame();
        frameAdapter = new FrameAdapter(activity, frames);
        frameRecycler.setAdapter(frameAdapter);
        ratios.clear();
        ratios = DataBinder.fetchRatio();
        ratioAdapter = new RatioAdapter(activity, ratios);
        ratioRecycler.setAdapter(ratioAdapter);
    }

    /**
     * Inflates the current grid layout into frameContainer, binds its first imageCount cells
     * through the fixed id tables, fills each cell with its decoded image, wires up clicks and
     * drag-and-drop, and applies the default border and the current spacing. Cells are filled from
     * imagePaths in order, and a drag-and-drop swap changes only the cell tags, so after a rebuild
     * the images appear in imagePaths order.
     */
    private void setupImageViews() {
        gridFrameView = getLayoutInflater().inflate(layoutResId, frameContainer, false);
        frameContainer.addView(gridFrameView);
        mainFrame = (LinearLayout) gridFrameView.findViewById(R.id.mainFrame);
        // All three arrays are sized to imageCount, so indexes 0 to imageCount-1 line up with
        // imagePaths.
        rotations = new int[imageCount];
        imageViews = new PorterShapeImageView[imageCount];
        cornerLayouts = new RoundedCornerLayout[imageCount];

        int i;
        for (i = 0; i < imageCount; i++) {
            // Rotation restarts at 0 because every cell is loaded from its file unrotated.
            rotations[i] = 0;
            imageViews[i] = (PorterShapeImageView) gridFrameView.findViewById(addImageIds[i]);
            cornerLayouts[i] = (RoundedCornerLayout) gridFrameView.findViewById(frameIds[i]);
            cornerLayouts[i].setCornerRadius(cornerRadius);
            cornerLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }

        for (i = 0; i < imageCount; i++) {
            imageViews[i].setImageBitmap(Compressor.getDefault(activity).compressToBitmap(new File(imagePaths.get(i))));
            // The tag holds the path of the file the cell shows; rotate, edit, swap and reload all
            // read the path back from it.
            imageViews[i].setTag(imagePaths.get(i));
            imageViews[i].setOnClickListener(this);
        }

        // Type 1 layouts hold their cells in LinearLayouts, so the border becomes margins on their
        // LayoutParams; other types wrap each cell in a RelativeLayout whose padding serves as the
        // border.
        if (gridType == 1) {
            childLayoutParams = new LinearLayout.LayoutParams[imageCount];

            for (i = 0; i < imageCount; i++) {
                childLayoutParams[i] = (LinearLayout.LayoutParams) cornerLayouts[i].getLayoutParams();
            }
        } else {
            cellRelativeLayouts = new RelativeLayout[imageCount];

            for (i = 0; i < imageCount; i++) {
                cellRelativeLayouts[i] = (RelativeLayout) gridFrameView.findViewById(relIds[i]);
            }
        }

        // dragdrop walks imageViews, so it has to run after the views are looked up above.
        dragdrop();
        applyMargins();
        setSpace(spacing);
    }

    /**
     * Applies the default margin field, not the slider's borderWidth. onGridSelected calls setBorder
     * afterwards to restore the user's value.
     */
    private void applyMargins() {

        int i;
        if (gridType == 1) {

            for (i = 0; i < imageCount; i++) {
                childLayoutParams[i].setMargins(margin, margin, margin, margin);
                // Setting the params again after changing their margins makes the view request a
                // new layout.
                cornerLayouts[i].setLayoutParams(childLayoutParams[i]);
            }
        } else {

            for (i = 0; i < imageCount; i++) {
                cellRelativeLayouts[i].setPadding(margin, margin, margin, margin);
            }
        }
    }

    /**
     * Stores the width for reuse after a grid change and applies it to every cell: as margins for
     * type 1 and as padding otherwise. For example, 10 gives each cell 10 px on every side.
     */
    public void setBorder(int border) {
        borderWidth = border;
        for (int i = 0; i < imageCount; i++) {
            if (gridType == 1) {
                childLayoutParams[i].setMargins(border, border, border, border);
                cornerLayouts[i].setLayoutParams(childLayoutParams[i]);
            } else {
                cellRelativeLayouts[i].setPadding(border, border, border, border);
            }
        }
    }

    /**
     * Lets the user long-press a cell and drop it on another cell to swap their pictures; the
     * dragged view itself travels as the drag's local state.
     */
    public void dragdrop() {

        for (int i = 0; i < imageViews.length; i++) {

            imageViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipData data = ClipData.newPlainText("test", "drag:");
                    View.DragShadowBuilder shadowBuilder = new MyDragShadowBuilder(v);
                    // Passing the view as local state lets the drop handler find the source cell
                    // without reading the clip data.
                    v.startDrag(data, shadowBuilder, v, 0);
                    return true;
                }
            });

            imageViews[i].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View receiver, DragEvent event) {

                    // The local state is the cell passed to startDrag; the receiver is the cell
                    // this listener belongs to.
                    final PorterShapeImageView source = (PorterShapeImageView) event.getLocalState();
                    final PorterShapeImageView target = (PorterShapeImageView) receiver;

                    switch (event.getAction()) {

                        case DragEvent.ACTION_DRAG_STARTED:
                            // Returning false for the source cell's own start event keeps it out
                            // of the rest of this drag, so dropping a cell on itself does nothing.
                            if (source == target) {
                                return false;
                            }
                            return true;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            return true;

                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;

                        case DragEvent.ACTION_DRAG_EXITED:
                            return true;

                        case DragEvent.ACTION_DROP:
                            // Both paths are read before either tag is overwritten; otherwise the
                            // second setTag would copy the first one's new value.
                            final String newSourcePath = target.getTag().toString();
                            final String newTargetPath = source.getTag().toString();
                            target.setTag(newTargetPath);
                            source.setTag(newSourcePath);
                            // newSourcePath is the target's old path and newTargetPath the source's, so
                            // swapImages puts sourceBitmap on the source and targetBitmap on the target.
                            new swapImages(newSourcePath, newTargetPath, source, target).execute();
                            // The two swapped cells go back to rotation 0, because the swapped
                            // images are decoded unrotated.
                            for (int l = 0; l < imageViews.length; l++) {
                                if (imageViews[l] == source || imageViews[l] == target) {
                                    rotations[l] = 0;
                                }
                            }
                            return true;

                        case 18:
                            if (!event.getResult()) {
                                source.setImageBitmap(Compressor.getDefault(activity).compressToBitmap(new File(source.getTag().toString())));
                            }
                            return true;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Decodes the two swapped files off the UI thread behind a progress dialog, then sets them on
     * their cells. A decode that throws is printed, and its bitmap field is still null when
     * onPostExecute applies it.
     */
    public class swapImages extends AsyncTask<String, Void, Void> {

        String sourcePath, targetPath;
        PorterShapeImageView source, target;
        Bitmap sourceBitmap, targetBitmap;
        ProgressDialog progressDialog;

        public swapImages(String sourcePath, String targetPath, PorterShapeImageView source, PorterShapeImageView target) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.source = source;
            this.target = target;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                sourceBitmap = Compressor.getDefault(activity).compressToBitmap(new File(sourcePath));
                targetBitmap = Compressor.getDefault(activity).compressToBitmap(new File(targetPath));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            // Not cancelable, so back or an outside tap cannot hide the dialog before both cells
            // are updated.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, where the cell views can be updated.
            source.setImageBitmap(sourceBitmap);
            target.setImageBitmap(targetBitmap);
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Called by GridAdapter with the chosen grid's index. It rebuilds the cells for that grid,
     * then reapplies the saved background, corner radius and border, because setupImageViews
     * restores only the default margin and the spacing.
     */
    @Override
    public void onGridSelected(int position) {
        frameContainer.removeAllViews();
        layoutResId = grids.get(position).getLayout();
        gridType = grids.get(position).getType();
        setupImageViews();

        // Mode 1 means a pattern tile: backgroundColor is decoded as a drawable resource and, as
        // in the sub-pattern click handler, tiled unless the main pattern is 0.
        if (backgroundMode == 1) {

            BitmapDrawable drawable =
                    new BitmapDrawable(BitmapFactory.decodeResource(getResources(), backgroundColor));
            if (selectedPattern != 0) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            mainFrame.setBackgroundDrawable(drawable);
        } else {
            mainFrame.setBackgroundColor(backgroundColor);
        }

        for (int i = 0; i < imageCount; i++) {
            cornerLayouts[i].setCornerRadius(cornerRadius);
            cornerLayouts[i].invalidate();
        }
        setBorder(borderWidth);
    }

    /**
     * Routes each slider by its id: border goes to setBorder, corner radius goes to every cell
     * wrapper, and spacing goes to setSpace. Each value is applied on every change, not only when
     * the drag stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar.getId() == R.id.mBorderSeekBar) {
            borderWidth = progress;
            setBorder(borderWidth);
        } else if (seekBar.getId() == R.id.mCornerSeekbar) {
            cornerRadius = progress;
            // invalidate makes each wrapper redraw with the new radius.
            for (int i = 0; i < imageCount; i++) {
                cornerLayouts[i].setCornerRadius(cornerRadius);
                cornerLayouts[i].invalidate();
            }
        } else if (seekBar.getId() == R.id.mSpaceSeekbar) {
            spacing = progress;
            setSpace(spacing);
        }
    }

    /**
     * Insets the grid's cells inside mainFrame equally on all four sides; the spacing is applied
     * again on each grid rebuild.
     */
    public void setSpace(int space) {
        spacing = space;
        mainFrame.setPadding(space, space, space, space);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Binds the panels, sliders and horizontal recyclers, and makes captureLayout a square the
     * width of the screen, which matches ratio 0.
     */
    private void initViews() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        frameContainer = (LinearLayout) findViewById(R.id.mainFrameLayout);
        mainFrameOverlay = (FrameLayout) findViewById(R.id.mainframlay);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        topLayer = (LinearLayout) findViewById(R.id.topLayer);

        // Changes the existing LayoutParams object, which setRatio later reuses. For example, a
        // 1080-px-wide screen gives a 1080×1080 capture area.
        captureLayoutParams = (LinearLayout.LayoutParams) captureLayout.getLayoutParams();
        captureLayoutParams.height = screenWidth;
        captureLayoutParams.width = screenWidth;

        gridRecycler = (RecyclerView) findViewById(R.id.recyclerViewGrid);
        gridLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        gridRecycler.setLayoutManager(gridLayoutManager);

        gridLayout = (LinearLayout) findViewById(R.id.layout_grid_main);
        patternLayout = (LinearLayout) findViewById(R.id.layout_pattern_main);
        colorLayout = (LinearLayout) findViewById(R.id.layout_color_main);
        borderLayout = (LinearLayout) findViewById(R.id.layout_border_main);
        ratioLayout = (LinearLayout) findViewById(R.id.layout_ratio_main);
        frameBorderLayout = (LinearLayout) findViewById(R.id.layout_frameborder_main);

        borderSeekBar = (SeekBar) findViewById(R.id.mBorderSeekBar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        cornerSeekBar = (SeekBar) findViewById(R.id.mCornerSeekbar);
        cornerSeekBar.setOnSeekBarChangeListener(this);
        spaceSeekBar = (SeekBar) findViewById(R.id.mSpaceSeekbar);
        spaceSeekBar.setOnSeekBarChangeListener(this);

        colorRecycler = (RecyclerView) findViewById(R.id.grid_color);
        primaryColorLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(primaryColorLayoutManager);
        secondaryColorRecycler = (RecyclerView) findViewById(R.id.grid_color1);
        secondaryColorLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        secondaryColorRecycler.setLayoutManager(secondaryColorLayoutManager);
        ratioRecycler = (RecyclerView) findViewById(R.id.recyclerViewRatio);
        ratioLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(ratioLayoutManager);
        patternRecycler = (RecyclerView) findViewById(R.id.recyclerViewPattern);
        patternLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        patternRecycler.setLayoutManager(patternLayoutManager);
        subPatternRecycler = (RecyclerView) findViewById(R.id.recyclerViewPatternSub);
        subPatternLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        subPatternRecycler.setLayoutManager(subPatternLayoutManager);
        subPatternLayout = (LinearLayout) findViewById(R.id.subPattern);
        goBackButton = (LinearLayout) findViewById(R.id.goBackFromPattern);
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        frameLayoutManager = new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        borderRelative = (RelativeLayout) findViewById(R.id.borderRelative);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Installs the toolbar as the action bar with a back indicator; pressing home reaches
     * onOptionsItemSelected, which calls onBackPressed.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.CollageActivity_Title));
    }

    /**
     * Wires every option list's item taps to the collage. The colour lists fetched here must hold
     * the same items, in the same order, as the lists given to the adapters, because taps are
     * mapped by position.
     */
    private void setupItemClickListeners() {

        primaryColors = DataBinder.fetchPrimaryColor();
        secondaryColors = DataBinder.fetchSecondaryColor(0);

        secondaryColorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A plain colour sets mode 0, so a later grid change reapplies it with
                // setBackgroundColor.
                backgroundMode = 0;
                backgroundColor = secondaryColors.get(position);
                mainFrame.setBackgroundColor(secondaryColors.get(position));
                secondaryColorAdapter.setSelection(position);
            }
        }));

        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mainFrame.setBackgroundColor(primaryColors.get(position));
                primaryColorAdapter.setSelection(position);
                backgroundMode = 0;
                backgroundColor = primaryColors.get(position);
                // White and black keep the current secondary palette; any other primary colour
                // loads the secondary palette for its index and gives it a new adapter.
                if (primaryColors.get(position) != Color.WHITE && primaryColors.get(position) != Color.BLACK) {
                    secondaryColors = DataBinder.fetchSecondaryColor(position);
                    secondaryColorAdapter = new ColorAdapter(activity, secondaryColors);
                    secondaryColorRecycler.setAdapter(secondaryColorAdapter);
                }
            }
        }));

        ratioRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter receives the selected position as a string and is fully refreshed so
                // the highlight moves.
                setRatio(position);
                ratioAdapter.selection(String.valueOf(position));
                ratioAdapter.notifyDataSetChanged();
            }
        }));

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subPatternLayout.setVisibility(View.GONE);
                patternRecycler.setVisibility(View.VISIBLE);
            }
        });


        patternRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a pattern replaces the main list with its sub-pattern list, and
                // goBackButton switches them back. selectedPattern is remembered so that
                // sub-pattern taps look up the same array.
                subPatternAdapter = new SubPatternAdapter(activity, DataBinder.fetchSubPattern(position));
                subPatternRecycler.setAdapter(subPatternAdapter);
                subPatternLayout.setVisibility(View.VISIBLE);
                patternRecycler.setVisibility(View.GONE);
                selectedPattern = position;
                patternAdapter.selection(String.valueOf(position));
                patternAdapter.notifyDataSetChanged();
            }
        }));

        subPatternRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int[] subpatternArray;
                // Fetches the array again for selectedPattern so that position indexes the list
                // being shown. Images from pattern 0 are drawn as one untiled bitmap; all other
                // patterns repeat in both directions.
                subpatternArray = DataBinder.fetchSubPattern(selectedPattern);
                BitmapDrawable drawable =
                        new BitmapDrawable(BitmapFactory.decodeResource(getResources(), subpatternArray[position]));
                if (selectedPattern != 0) {
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }

                mainFrame.setBackgroundDrawable(drawable);
                // Mode 1 tells onGridSelected that backgroundColor now holds a drawable resource id.
                backgroundMode = 1;
                backgroundColor = subpatternArray[position];
                subPatternAdapter.selection(String.valueOf(position));
                subPatternAdapter.notifyDataSetChanged();
            }
        }));

        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Frame 0 resets the overlay to a transparent background; any other position puts
                // that frame's image resource on borderRelative.
                if (position == 0) {
                    borderRelative.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    borderRelative.setBackgroundResource(frames.get(position).getImage());
                }

                frameAdapter.selection(String.valueOf(position));
                frameAdapter.notifyDataSetChanged();
            }
        }));

    }

    /**
     * Resizes captureLayout for the chosen ratio, working from screenWidth. With screenWidth 1080,
     * 1 gives 1080×720, 3 gives 1080×810 and 5 gives 1080×540, while 2, 4 and 6 give the same
     * sizes turned upright. Any other number leaves the size unchanged but still reapplies it.
     */
    public void setRatio(int number) {
        switch (number) {
            case 0: {
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth;
                break;
            }
            case 1: {
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = 2 * screenWidth / 3;
                break;
            }
            case 2: {
                captureLayoutParams.width = 2 * screenWidth / 3;
                captureLayoutParams.height = screenWidth;
                break;
            }
            case 3: {
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = 3 * screenWidth / 4;
                break;
            }
            case 4: {
                captureLayoutParams.width = 3 * screenWidth / 4;
                captureLayoutParams.height = screenWidth;
                break;
            }
            case 5: {
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = 1 * screenWidth / 2;
                break;
            }
            case 6: {
                captureLayoutParams.width = 1 * screenWidth / 2;
                captureLayoutParams.height = screenWidth;
                break;
            }
        }
        captureLayout.setLayoutParams(captureLayoutParams);
        captureLayout.invalidate();
    }

    /**
     * Always reports the touch as not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }

    /**
     * Maps each cell's image id to its index 0–8, in the same order as addImageIds, and opens the
     * action popup for that cell.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.image_add1: {
                openQuickAction(view, 0);
                break;
            }
            case R.id.image_add2: {
                openQuickAction(view, 1);
                break;
            }

            case R.id.image_add3: {
                openQuickAction(view, 2);
                break;
            }

            case R.id.image_add4: {
                openQuickAction(view, 3);
                break;
            }

            case R.id.image_add5: {
                openQuickAction(view, 4);
                break;
            }

            case R.id.image_add6: {
                openQuickAction(view, 5);
                break;
            }

            case R.id.image_add7: {
                openQuickAction(view, 6);
                break;
            }

            case R.id.image_add8: {
                openQuickAction(view, 7);
                break;
            }

            case R.id.image_add9: {
                openQuickAction(view, 8);
                break;
            }
        }
    }

    /**
     * Opens a popup anchored to the tapped cell with rotate, change, edit and close actions.
     * selectedIndex records the cell, so the button handlers and onActivityResult act on it.
     */
    public void openQuickAction(View v, int index) {
        selectedIndex = index;
        final EasyDialog dialog = new EasyDialog(activity);
        dialog.setLayoutResourceId(R.layout.quickpopup)
                .setBackgroundColor(getResources().getColor(R.color.Popup_Color))
                .setLocationByAttachedView(v)
                .setAnimationTranslationShow(EasyDialog.DIRECTION_Y, 1000, -800, 100f, -50, 50, 0)
                .setAnimationAlphaDismiss(400, 1, 0)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(Color.parseColor("#66444444"));

        // The dialog window fills the screen below the status bar. For example, a 1920-px display
        // with a 63-px status bar gives a 1857-px window placed at y 63.
        int height = getScreenHeight(activity);
        int statusBarHeight = getStatusBarHeight(getApplicationContext());
        height = height - statusBarHeight;
        if (dialog.getDialog() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getDialog().getWindow().getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = statusBarHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            dialog.getDialog().getWindow().setAttributes(layoutParams);
        }
        dialog.show();

        if (dialog.getDialog() != null) {
            LinearLayout btnRotate = (LinearLayout) dialog.getDialog().findViewById(R.id.btnRotate);
            LinearLayout btnPicChange = (LinearLayout) dialog.getDialog().findViewById(R.id.btnPicChange);
            LinearLayout btnEdit = (LinearLayout) dialog.getDialog().findViewById(R.id.btnEdit);
            LinearLayout btnClose = (LinearLayout) dialog.getDialog().findViewById(R.id.btnClose);

            btnRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap decodes the file again with BitmapFactory and rotates it by the
                    // running total, rather than rotating the bitmap already shown. For example,
                    // the third tap rotates the file's image by 270 degrees.
                    Bitmap original = BitmapFactory.decodeFile(imageViews[selectedIndex].getTag().toString());
                    rotations[selectedIndex] = rotations[selectedIndex] + 90;
                    imageViews[selectedIndex].setImageBitmap(CompressImage.rotateBitmap(original, rotations[selectedIndex]));
                }
            });

            // Sends the cell's path to PhotoEditingActivity under request 6; onActivityResult then
            // reads the edited path from Const.editedImagePath.
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), PhotoEditingActivity.class);
                    intent.putExtra(Const.editedImg, imageViews[selectedIndex].getTag().toString());
                    startActivityForResult(intent, 6);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    if (dialog.getDialog().isShowing())
                        dialog.dismiss();
                }
            });

            // Request 1 lets the user pick any image; onActivityResult turns the returned URI into
            // a file path.
            btnPicChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    if (dialog.getDialog().isShowing())
                        dialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles only successful results. Requests 1 and 6 replace the picture of the cell chosen in
     * openQuickAction, and request 12 adds the stickers picked in AddStickerActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {

                    // The new path goes into both imagePaths and the tag, so later grid rebuilds
                    // and cell actions both see the new picture, and the rotation restarts at 0.
                    imagePaths.set(selectedIndex, CompressImage.getPath(getApplicationContext(), data.getData()));
                    imageViews[selectedIndex].setImageBitmap(Compressor.getDefault(activity).compressToBitmap(new File(imagePaths.get(selectedIndex))));
                    rotations[selectedIndex] = 0;
                    imageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                    break;
                }

                case 6: {

                    // An edit result with no saved path leaves the cell unchanged.
                    if (Const.editedImagePath != null) {
                        imagePaths.set(selectedIndex, Const.editedImagePath);
                        imageViews[selectedIndex].setImageBitmap(Compressor.getDefault(activity).compressToBitmap(new File(imagePaths.get(selectedIndex))));
                        rotations[selectedIndex] = 0;
                        imageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                    }
                    break;
                }

                case 12: {
                    // Each picked sticker gets its own StickerView on the overlay; its listener
                    // either deletes it, moves edit mode to it, or moves it to the end of
                    // stickerViews.
                    for (int i = 0; i < Glob_Sticker.SelectedSticker.size(); i++) {
                        final StickerView sticker = new StickerView(this);
                        stickerId = Glob_Sticker.SelectedSticker.get(i).getStickerId();
                        sticker.setImageResource(stickerId);
                        sticker.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                stickerViews.remove(sticker);
                                mainFrameOverlay.removeView(sticker);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                // selectedSticker is non-null here because every sticker is
                                // selected when it is added.
                                selectedSticker.setInEdit(false);
                                selectedSticker = stickerView;
                                selectedSticker.setInEdit(true);
                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                int position = stickerViews.indexOf(stickerView);
                                // For example, stickers [a, b, c] with onTop(a) become [b, c, a],
                                // while onTop(c) changes nothing.
                                if (position == stickerViews.size() - 1) {
                                } else {
                                    // used to bring the sticker to the top;
                                    StickerView stickerTemp = (StickerView) stickerViews.remove(position);
                                    stickerViews.add(stickerViews.size(), stickerTemp);
                                }
                            }
                        });

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

                        mainFrameOverlay.addView(sticker, params);
                        stickerViews.add(sticker);

                        // The newest sticker takes edit mode from the previous one.
                        selectSticker(sticker);
                        hideStickerControls();
                    }
                    // Returns without calling super.onActivityResult, unlike requests 1 and 6.
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Turns edit mode off on the previous sticker before turning it on for the new one.
     */
    private void selectSticker(StickerView view) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = view;
        view.setInEdit(true);
    }

    /**
     * Looks up each TextModel's id inside frameContainer and hides the controls only when the view
     * found is a StickerTextView.
     */
    private void hideStickerControls() {

        for (int i = 0; i < textModels.size(); i++) {
            View stickerView = frameContainer.findViewById(textModels.get(i).getId());
            if (stickerView instanceof StickerTextView) {
                ((StickerTextView) stickerView).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Sets each of the six option panels to the visibility value it is given; the argument order
     * differs from the tab order.
     */
    private void setPanelVisibility(int grid, int border, int pattern, int frameborder, int ratio, int color) {
        gridLayout.setVisibility(grid);
        patternLayout.setVisibility(pattern);
        colorLayout.setVisibility(color);
        borderLayout.setVisibility(border);
        ratioLayout.setVisibility(ratio);
        frameBorderLayout.setVisibility(frameborder);
    }

    /**
     * Turns the typed text into a bitmap sticker on the overlay and closes the text panel; empty
     * text adds nothing but still closes the panel.
     */
    public void addTextSticker(View view) {

        final View background = findViewById(R.id.viewBG);
        String sample = textEditText.getText().toString();
        // viewBG is sized from the edit text's last measured width and height.
        int width = textEditText.getMeasuredWidth();
        int height = textEditText.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        background.setLayoutParams(layoutParams);
        background.requestLayout();

        if (!textEditText.getText().toString().equals("")) {
            // The text is set again with the current shadow values so that the capture includes
            // the shadow.
            setTextWithShadow(textEditText.getText().toString(), shadowRadiusF, shadowDxF, shadowDyF);
            final ImageView image = new ImageView(getApplicationContext());
            // The text is captured through the edit text's drawing cache into a detached
            // ImageView, which loadBitmapFromView then measures and draws. The cursor is hidden
            // while it is captured.
            textEditText.setCursorVisible(false);
            textEditText.buildDrawingCache();
            image.setImageBitmap(textEditText.getDrawingCache());
            image.setVisibility(View.GONE);

            Utils.txtBitmap = loadBitmapFromView(image);
            textEditText.setCursorVisible(true);
            // Cropping the transparent margins makes the sticker's bounds fit the visible text;
            // the result stays in Utils.txtBitmap, which the Text tab checks before it applies
            // defaults.
            Utils.txtBitmap = trimTransparent(Utils.txtBitmap);

            final StickerView sticker = new StickerView(this);
            sticker.setBitmap(Utils.txtBitmap);
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    stickerViews.remove(sticker);
                    mainFrameOverlay.removeView(sticker);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    int position = stickerViews.indexOf(stickerView);
                    if (position == stickerViews.size() - 1) {
                    } else {
                        // used to bring the sticker to the top;
                        StickerView stickerTemp = (StickerView) stickerViews.remove(position);
                        stickerViews.add(stickerViews.size(), stickerTemp);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

            mainFrameOverlay.addView(sticker, params);
            stickerViews.add(sticker);
            selectSticker(sticker);

        }
        // Closing the panel lowers the keyboard only if its page was showing, then resets to page
        // 1 the same way closeTextPanel() does.
        if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.setVisibility(View.GONE);
            if (textStickerPager.getCurrentItem() == 0)
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, textEditText);
            textStickerPager.setCurrentItem(1);
        }

    }

    /**
     * Applies the text and a shadow in shadowColor, with the given blur radius and offsets, to the
     * edit text itself, so the next drawing-cache capture shows it.
     */
    public void setTextWithShadow(String text, float radius, float dx, float dy) {
        textEditText.setText(text);
        textEditText.setShadowLayer(radius, dx, dy, shadowColor);
    }


    /**
     * Renders a view into a new ARGB_8888 bitmap. A view that has never been measured (height 0 or
     * less, like the detached ImageView from addTextSticker) is first measured and laid out at the
     * origin at its measured size; a view that has already been laid out is drawn at its current
     * size.
     */
    public static Bitmap loadBitmapFromView(View v) {

        if (v.getMeasuredHeight() <= 0) {

            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            sharedCanvas = new Canvas(sharedBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(sharedCanvas);
            return sharedBitmap;

        } else {

            // Uses the view's current bounds, so the bitmap matches the size already shown.
            sharedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            sharedCanvas = new Canvas(sharedBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(sharedCanvas);
            return sharedBitmap;
        }
    }

    /**
     * Finds the bounding box of every pixel whose alpha is above 0, reading each pixel once, and
     * returns that region as a new bitmap. For example, in a 10×4 bitmap whose only visible pixels
     * are at (2,1) and (5,2), the box runs from x 2 to 5 and y 1 to 2, which gives a 4×2 crop at
     * (2,1).
     */
    Bitmap trimTransparent(Bitmap bitmap) {

        // The minimums start past the far edges and the maximums at -1, so any visible pixel moves
        // both; if none is found, the maximums stay below the minimums.
        int minX = bitmap.getWidth();
        int maxX = -1;
        int minY = bitmap.getHeight();
        int maxY = -1;
        int alpha;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                alpha = (bitmap.getPixel(x, y) >> 24) & 255; // getting the transparency value of the current pixel
                if (0 < alpha) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }

        // check if the target dimensions are okay (transparent source bitmap)
        if ((maxX < minX) || (maxY < minY)) {
            bitmap = null; // completely transparent bitmap => return null
        } else {
            bitmap = Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1); // cropping out the transparent stripes
        }
        return bitmap;
    }

    /**
     * Hides the text panel, lowering the keyboard only if the keyboard page (0) was showing, and
     * resets the panel to page 1 so the next opening starts without the keyboard.
     */
    public void closeTextPanel() {
        if (textStickerPager.getCurrentItem() == 0)
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, textEditText);
        textLayout.setVisibility(View.GONE);
        textStickerPager.setCurrentItem(1, true);
    }

    /**
     * When the activity pauses while the text panel's keyboard page is open, the keyboard is
     * lowered; onResume raises it again under the same condition.
     */
    @Override
    protected void onPause() {
        if (textLayout.getVisibility() == View.VISIBLE) {
            if (textStickerPager.getCurrentItem() == 0)
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, textEditText);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (textLayout.getVisibility() == View.VISIBLE) {
            if (textStickerPager.getCurrentItem() == 0)
                Fragment_Text.showSoftKeyboard(inputMethodManager, textEditText);
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done captures the collage, and home goes through the same exit prompt as back. Items not
     * handled here return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Edit mode is turned off first so the sticker's edit controls are left out of the
                // capture.
                if (selectedSticker != null)
                    selectedSticker.setInEdit(false);

                // captureLayout's drawing cache becomes the saved image; the temp file's path and
                // a store name from resources are passed to FinalImageSaveActivity.
                captureLayout.setDrawingCacheEnabled(true);
                File savedfile = CompressImage.tempImage(getApplicationContext(), captureLayout.getDrawingCache());
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(LibConst.INT_IMAGEPATH, savedfile.getAbsolutePath());
                intent.putExtra(LibConst.INT_STOREPATH, getResources().getString(R.string.save_image_name_3));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return false;

        }
        return true;
    }

    /**
     * Replaces the default back action with a yes/no prompt that cannot be cancelled; only Yes
     * finishes the activity, with a slide-right transition.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getResources().getString(R.string.alert_save_image));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Delegates to Const.setFacebookTest; onCreate calls it last.
     */
    private void initFacebook() {
        Const.setFacebookTest();
    }

}
