/*
 * Runs the collage editing screen. A CollageViewGroup shows the regions of the current template
 * from mCollageFillData. Tapping an empty region opens the image picker, and performImage copies
 * the returned Post's picture into a per-region cache file stored as that region's data. Tapping a
 * filled region opens a popup to replace, remove, flip or externally edit it. A collapsible bottom
 * panel switches among seven tool strips. Style values and overlay views are kept in fields
 * because choosing a template rebuilds the group and choosing a ratio resizes it; restoreSticker
 * then reapplies them on a short delay. Preview renders the group into a bitmap, saves it once a
 * progress dialog calls back, and opens it for display.
 */
package com.telvatia.photocollage.collage.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.ak.android.widget.colorpickerseekbar.ColorPickerSeekBar;
import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.telvatia.photocollage.collage.R;
import com.telvatia.photocollage.collage.adapters.PhotoAdapter;
import com.telvatia.photocollage.collage.data.Collage;
import com.telvatia.photocollage.collage.data.CollageFillData;
import com.telvatia.photocollage.collage.data.CollageRegionData;
import com.telvatia.photocollage.collage.data.Post;
import com.telvatia.photocollage.collage.data.User;
import com.telvatia.photocollage.collage.exceptions.DiskWriteException;
import com.telvatia.photocollage.collage.loaders.CollageBigImageLoader;
import com.telvatia.photocollage.collage.ui.activities.phone.CollageAuthActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.DisplayActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity;
import com.telvatia.photocollage.collage.ui.adapters.CollageAdapterGallery;
import com.telvatia.photocollage.collage.ui.sticker.BubbleInputDialog;
import com.telvatia.photocollage.collage.ui.sticker.BubbleTextView;
import com.telvatia.photocollage.collage.ui.sticker.StickerView;
import com.telvatia.photocollage.collage.ui.widgets.CenterLockHorizontalScrollview;
import com.telvatia.photocollage.collage.ui.widgets.CenterLockHorizontalScrollviewSticker;
import com.telvatia.photocollage.collage.ui.widgets.CollageItemView;
import com.telvatia.photocollage.collage.ui.widgets.CollageViewGroup;
import com.telvatia.photocollage.collage.ui.widgets.roundedimageview.RoundLayoutBound;
import com.telvatia.photocollage.collage.utils.CallBackProgreass;
import com.telvatia.photocollage.collage.utils.CollageRegion;
import com.telvatia.photocollage.collage.utils.CommonUtils;
import com.telvatia.photocollage.collage.utils.FileUtils;
import com.telvatia.photocollage.collage.utils.MyProgressDialog;
import com.telvatia.photocollage.collage.utils.collagegenerators.CollageFactory;
import com.telvatia.photocollage.collage.utils.collagegenerators.SimpleCollageGenerator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.larswerkman.lobsterpicker.OnColorListener;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;
import com.michael.easydialog.EasyDialog;
import com.mig35.injectorlib.utils.inject.InjectSavedState;
import com.mig35.injectorlib.utils.inject.InjectView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.ui.utilities.PermissionRequest;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Фрагмент для построения коллажа:
 *
 * 1) выбор шаблона коллажа
 * 2) выбор изображения для каждой области коллажа (по нажатию на пустую область вызывается {@code ImageSelectionFromUserFeedActivity})
 */
@SuppressWarnings("ALL")
public class CollageBuilderFragment
        extends ActionBarLoaderFragment implements CallBackProgreass, View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener, PermissionRequest.Response {

    // region Constants
    //------------------------------------------------------------------------------------------------------------------

    public static final String REQUEST_CODE_IMAGE_ID = "157";
    /**
     * Public request-code string; nothing in this class reads it.
     */
    public static final String REQUEST_CODE_IMAGE_PATH = "158";

    /**
     * Format for a region's loader name; createCollageRegionLoaderId fills %d with the region id,
     * and the loader helper turns the name into a numeric loader id. Two regions share a loader
     * only if they share an id, so the same id in different templates maps to the same loader.
     */
    private static final String BIG_IMAGE_LOADER = "com.redmadrobot.azoft.collage.ui.fragments.CollageBuilderFragment.BIG_IMAGE_LOADER_%d";
    /**
     * Cache file name for a region's image, keyed only by region id; region id 3 gives
     * inst_img_3.jpg. Refilling a region overwrites its file, and the same id in another template
     * reuses that file.
     */
    private static final String IMAGE_NAME = "inst_img_%d.jpg";

    /**
     * Key constant that nothing in this class reads.
     */
    private static final String EDITING_PHOTO_PATH = "EDITING_PHOTO_PATH";
    /**
     * Request code for the image picker; onActivityResult reads mSelectedCollageRegion when it
     * sees this code, so that field must be set before launch.
     */
    public static final int REQUEST_CODE_IMAGE_SELECTION = 156;
    /**
     * Request code for the external photo editor, also handled in onActivityResult.
     */
    protected static final int REQUEST_EDIT_PHOTO = 4321;

    //------------------------------------------------------------------------------------------------------------------
    // endregion

    // region Fields
    //------------------------------------------------------------------------------------------------------------------


    private static final CollageFactory COLLAGE_FACTORY = new SimpleCollageGenerator();

    /**
     * Set by getInstance and kept across recreation by the injector; passed to the picker as its
     * user extra.
     */
    @InjectSavedState
    private User mUser;

    /**
     * Region that the next picker or editor result applies to. It is set before each launch and
     * cleared after every picker result, whether OK or not.
     */
    @InjectSavedState
    private CollageRegion mSelectedCollageRegion;

    /**
     * Template plus region-to-data map; getInstance creates it, and each template tap replaces it
     * with a fresh, empty one.
     */
    @InjectSavedState
    private CollageFillData mCollageFillData;

    /**
     * Index of the chosen template in COLLAGE_FACTORY. It stays null until a template is tapped
     * and is passed to the gallery adapter so it can mark the selection.
     */
    @InjectSavedState
    private Integer mSelectedCollage;
    /**
     * Screen height and width in dp, filled by initScreen; setRatioLayout multiplies them back by
     * density to get pixel sizes.
     */
    float dpHeight;
    float dpWidth;
    /**
     * Regions whose picked post has not yet been placed. Being saved state, entries that survive a
     * recreation get their loaders restarted in onViewCreated; every successful placement removes
     * its entry.
     */
    @InjectSavedState
    private Map<CollageRegion, Post> mWaitingImages = new HashMap<>();
    /**
     * Last ratio option passed to setRatioLayout; 1 is square. It is reapplied to each new group
     * after a template change.
     */
    private int valueRatioCurrent = 1;
    /**
     * Open tool tab: 1 templates, 2 ratios, 3 stickers, 4 frames, 5 ll_Background, 6 text bubbles,
     * 7 ll_Style; -1 means none. Pressing the same tab's button again collapses the panel.
     */
    private int valueTabSelected = -1;


    /**
     * Parallel lists: index i pairs a filled region with the Post that filled it. They are used to
     * refill regions after a template change and to find the post for the editor. They must change
     * together to stay aligned, and they are not saved state.
     */
    private ArrayList<CollageRegion> mCacheSelectedCollageRegion = new ArrayList<>();
    private ArrayList<Post> mCache = new ArrayList<>();
    /**
     * Most recent picked post. Non-null means at least one image was picked, which is the
     * condition for refilling cached regions on a template change.
     */
    Post post = null;
    /**
     * Template gallery strip, shown by tab 1.
     */
    @InjectView(R.id.scrollView)
    private CenterLockHorizontalScrollview ll_view;
    /**
     * Opens the text-bubble strip ll_Bubble as tab 6.
     */
    @InjectView(R.id.buttonText)
    private ImageView bt_Text;


    /**
     * Opens the template strip ll_view as tab 1.
     */
    @InjectView(R.id.buttonLayout)
    private ImageView bt_Layout;

    /**
     * Opens the ratio buttons ll_ratio as tab 2.
     */
    @InjectView(R.id.buttonRatio)
    private ImageView bt_Ratio;

    /**
     * Bound to the buttonBackground view; it opens ll_Style, which lists the background assets, as
     * tab 7.
     */
    @InjectView(R.id.buttonBackground)
    private ImageView bt_Style;

    /**
     * Opens the sticker strip as tab 3.
     */
    @InjectView(R.id.buttonSticker)
    private ImageView bt_Sticker;

    /**
     * Opens the frame strip as tab 4.
     */
    @InjectView(R.id.buttonFrame)
    private ImageView bt_Frame;


    /**
     * Bound to the buttonStyle view; it opens ll_Background as tab 5.
     */
    @InjectView(R.id.buttonStyle)
    private ImageView bt_Background;


    /**
     * Panel that hosts all seven strips. When its expansion reaches 0, onExpansionUpdate hides
     * every strip, so the next tab press starts from all strips gone.
     */
    @InjectView(R.id.expandable_layout_1)
    private ExpandableLayout exp_Layout;

    /**
     * Sticker assets, filled by initStikerResource.
     */
    @InjectView(R.id.ll_sticker)
    private CenterLockHorizontalScrollviewSticker ll_Sticker;

    /**
     * Frame assets, filled by initFrameResource.
     */
    @InjectView(R.id.ll_frame)
    private CenterLockHorizontalScrollviewSticker ll_Frame;

    /**
     * Background assets, filled by initResourceBackground.
     */
    @InjectView(R.id.ll_Style)
    private CenterLockHorizontalScrollviewSticker ll_Style;

    /**
     * Speech-bubble assets, filled by initBubbleResource.
     */
    @InjectView(R.id.ll_bubble)
    private CenterLockHorizontalScrollviewSticker ll_Bubble;

    /**
     * Strip shown by tab 5.
     */
    @InjectView(R.id.ll_background)
    private LinearLayout ll_Background;

    /**
     * Holds the seven ratio buttons.
     */
    @InjectView(R.id.ll_ratio)
    private LinearLayout ll_ratio;

    /**
     * In onClick the view id, not the field name, picks the option: button1 to button7 call
     * setRatioLayout(1) to setRatioLayout(7), sized as that method's table shows.
     */
    @InjectView(R.id.button1)
    private Button bt_1_1;

    @InjectView(R.id.button2)
    private Button bt_3_2;

    @InjectView(R.id.button3)
    private Button bt_2_3;

    @InjectView(R.id.button4)
    private Button bt_4_3;

    @InjectView(R.id.button5)
    private Button bt_3_4;

    @InjectView(R.id.button6)
    private Button bt_2_1;

    @InjectView(R.id.button7)
    private Button bt_1_2;

    /**
     * Container the collage group is added to and removed from; each template change swaps a new
     * group in.
     */
    @InjectView(R.id.rl_CollageViewGroup)
    private FrameLayout rl_CollageViewGroup;

    /**
     * Corner radius control; its progress is copied into percentConner.
     */
    @InjectView(R.id.whiteBalanceSeek)
    private SeekBar mSeekBar;

    /**
     * Cell padding control, with a maximum of 25, copied into percentPadding.
     */
    @InjectView(R.id.whiteBalancePadding)
    private SeekBar mSeekBarPadding;

    /**
     * Outline toggle, stored in isBorder.
     */
    @InjectView(R.id.switch1)
    private Switch mOutline;

    /**
     * Shadow toggle; no field keeps its value.
     */
    @InjectView(R.id.shadow)
    private Switch mSwitchShadow;


    /**
     * Border color slider, stored in colorBorder.
     */
    @InjectView(R.id.whiteBalanceSeek2)
    private LobsterShadeSlider mColor;

    /**
     * Current group, replaced by a new instance on every template tap. Every style loop goes
     * through its arrCollageItemView, so values reach only the items alive at that moment;
     * restoreSticker covers new ones.
     */
    private CollageViewGroup mCollageViewGroup;

    /**
     * Parent for sticker and bubble overlays. It is re-pointed at mCollageViewGroup before each
     * add or remove pass because the group object changes.
     */
    private RelativeLayout mContentRootView;

    /**
     * Overlay views in stacking order, last on top. restoreSticker re-adds them in this order, and
     * AddSticker replaces the list with an empty one.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Kept so onDestroyView can unregister the same listener instance it added.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;

    /**
     * Frame position last tapped, -1 for none; restoreSticker reapplies it to each new group.
     */
    int pos_Frame_Chosse = -1;

    /**
     * Style values that outlive group rebuilds; initData sets their starting values.
     */
    private int idBackground;
    private int idFrame;
    private int percentConner;
    private int percentPadding;
    private boolean isBorder;
    private int colorBorder;

    /**
     * Drawable for each background position. A tapped position in ll_Style indexes this array, not
     * filesBackground, so the 20 entries cover positions 0 to 19.
     */
    private int[] idBackgroundArr = {R.drawable.repeat1,
            R.drawable.repeat2,
            R.drawable.repeat3,
            R.drawable.repeat4,
            R.drawable.repeat5,
            R.drawable.repeat6,
            R.drawable.repeat7,
            R.drawable.repeat8,
            R.drawable.repeat9,
            R.drawable.repeat10,
            R.drawable.repeat11,
            R.drawable.repea12,
            R.drawable.repeat13,
            R.drawable.repeat14,
            R.drawable.repeat15,
            R.drawable.repeat16,
            R.drawable.repeat17,
            R.drawable.repeat18,
            R.drawable.repeat19,
            R.drawable.repeat20,
    };

    /**
     * Sticker in edit mode, if any. setCurrentEdit clears both this and mCurrentEditTextView
     * before setting one, so at most one overlay is in edit after it.
     */
    private StickerView mCurrentView;

    /**
     * Text bubble in edit mode, if any; mirrors mCurrentView for bubbles.
     */
    private BubbleTextView mCurrentEditTextView;

    /**
     * Anchor for the text settings popup.
     */
    @InjectView(R.id.ll_bottom)
    private LinearLayout ll_Bottom;

    /**
     * One dialog shared by all bubbles; onEditText points it at the bubble being edited before the
     * popup offers it.
     */
    private BubbleInputDialog mBubbleInputDialog;
    /**
     * Preview image kept between getBitmapFromView and CallBackProgressData, which saves it.
     */
    Bitmap returnedBitmap;
    /**
     * Asset names listed from the background folder.
     */
    private String[] filesBackground;
    /**
     * Asset names listed from the frame folder.
     */
    private String[] filesFrame;
    public static float scaleImageValue = 1;

    /**
     * Banner view loaded by initAds.
     */
    @InjectView(R.id.ad_view)
    AdView mAdView;

    //------------------------------------------------------------------------------------------------------------------
    //endregion

    public CollageBuilderFragment() {
        // Lets the host call onCreateOptionsMenu, which adds the preview action.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
    }

    /**
     * Starting style: border color int 1, no outline, zero padding and corner, no frame or
     * background (-1). It runs in onViewCreated before any listener reads these values.
     */
    private void initData() {
        colorBorder = 1;
        isBorder = false;
        percentPadding = 0;
        idFrame = -1;
        idBackground = -1;
        percentConner = 0;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        // Forwarded to the permission helper first so it can call permissionGranted or
        // permissionDenied here, then to the default handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Nothing extra is needed once storage access is given.
     */
    @Override
    public void permissionGranted() {

    }

    @Override
    public void permissionDenied() {
        // Ends the whole process when storage access is refused.
        System.exit(0);
    }

    /**
     * Initializes the Mobile Ads SDK, then loads one banner request that marks the emulator as a
     * test device.
     */
    public void initAds() {

        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen's pixel size to dp by dividing by density. For example, 1080 px at
     * density 3.0 gives 360 dp. setRatioLayout depends on these values, so this runs first in
     * onViewCreated.
     */
    public void initScreen() {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        Log.e("SCREEN", dpWidth + " = " + dpHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_collage_builder, container, false);
    }

    /**
     * Shows a short toast and returns true; its only caller ignores the result.
     */
    public boolean allowBackPressed() {
        Toast.makeText(getContext(), "AAAAAA", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes so a later back stack change doesn't touch exp_Layout
        // or finish the activity from a dead view.
        getFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initScreen();
        initAds();
        // Asks only on first creation; a recreated fragment has a saved state and skips the
        // prompt.
        if (savedInstanceState == null) PermissionRequest.getPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        initData();
        // Focus in touch mode lets the key listener below receive the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is consumed every time, whether or not anything collapses, so the key never
                // reaches the activity through this view.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Only the template tab collapses on back; with another tab open, back does
                    // nothing.
                    if (valueTabSelected == 1) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    }
                    return true;
                }
                return false;
            }
        });

        // On any back stack change, an open panel is collapsed; otherwise the activity is
        // finished.
        getFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (exp_Layout.isExpanded()) {
                    exp_Layout.collapse(true);
                } else {
                    getActivity().finish();
                }
            }
        });


        // The parallel caches are not saved state, so they start empty each time the view is
        // built.
        mCacheSelectedCollageRegion.clear();
        mCache.clear();
        // Builds the first group from mCollageFillData, which comes from getInstance or from saved
        // state.
        initCollageGroupView();
        initRatioButton();
        // Must follow initCollageGroupView, because it points mContentRootView at the group just
        // created.
        AddSticker();

        // One try covers all four strips, so an IOException while listing one asset folder skips
        // every strip after it.
        try {
            initStikerResource();
            initFrameResource();
            initBubbleResource();
            initResourceBackground();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The current template index lets the gallery mark the selected entry; null means none is
        // marked.
        final CollageAdapterGallery collageAdapter = new CollageAdapterGallery(getActivity(), COLLAGE_FACTORY, mSelectedCollage);
        ll_view.setAdapter(getActivity(), collageAdapter);
        collageAdapter.setOperationListener(new CollageAdapterGallery.OperationListener() {
            @Override
            public void onItemClick(final int position) {


                // These calls reach the items of the group about to be discarded; the new group's
                // items get the same values from restoreSticker after the delay below.
                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.changeColor(colorBorder);
                    item.changePadding(percentPadding);
                    item.setmCornerRadius(percentConner);
                    item.setmOutline(isBorder);
                }

                collageAdapter.setSelected(position);
                mSelectedCollage = position;

                // Clearing the old group detaches its regions and all overlay views, so the views
                // in mViews have no parent and can be added to the new group later.
                mCollageViewGroup.removeAllViews();

                // A fresh fill data for the tapped template starts with no region data.
                mCollageFillData = new CollageFillData(COLLAGE_FACTORY.getCollage(mSelectedCollage));
                rl_CollageViewGroup.removeView(mCollageViewGroup);
                initCollageGroupView();


                // Refill: each cached region i is matched to a region of the new template with the
                // same loader id, which means the same region id, and gets mCache.get(i). For
                // example, with regions 2 and 5 cached and a template of regions 1 to 3, only
                // region 2 is refilled.
                if (post != null) {
                    for (int i = 0; i < mCacheSelectedCollageRegion.size(); i++) {

                        for (final CollageRegion collageRegion : mCollageFillData.getCollageRegions()) {
                            if (
                                    getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mCacheSelectedCollageRegion.get(i)))
                                            !=
                                            getLoaderHelper().getLoaderId(createCollageRegionLoaderId(collageRegion))
                                    ) {
                                continue;
                            }

                            // Clears any running loader for that region so a late loader result
                            // doesn't overwrite the image placed here.
                            getLoaderHelper().removeLoaderFromRunningLoaders(getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mCacheSelectedCollageRegion.get(i))));
                            CollageRegionData collageRegionData = null;
                            try {
                                // If the copy fails, the trace is printed and null is stored
                                // below, leaving the region empty.
                                collageRegionData = performImage(mCacheSelectedCollageRegion.get(i), mCache.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mCollageFillData.setRegionData(collageRegion, collageRegionData);
                            mCollageViewGroup.invalidateRegionData();
                            mWaitingImages.remove(collageRegion);
                            break;
                        }
                    }

                }
                // Sizes the new group for the saved ratio; this also schedules a detach and re-add
                // of overlays after 50 ms.
                setRatioLayout(valueRatioCurrent);


                mContentRootView = mCollageViewGroup;

                // After a 10 ms pause off the UI thread, restoreSticker runs on the UI thread to
                // apply styles, frame and background and re-add overlays to the new group.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restoreSticker();
                            }
                        });
                    }
                }).start();
            }
        });

        // Tab 1 template strip. If the panel is open on tab 1, it collapses. If it is open on
        // another tab, the strip is toggled and the other six hidden. If it is closed, the same
        // toggle and hiding happen and the panel expands. The same pattern repeats for each tab
        // button below.
        bt_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 1) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        // When the panel is open on another tab, this strip is normally GONE, so
                        // the toggle shows it.
                        if (ll_view.getVisibility() == View.GONE) {
                            ll_view.setVisibility(View.VISIBLE);

                        } else {
                            ll_view.setVisibility(View.GONE);

                        }
                        // Hiding the other six strips keeps only one strip visible inside the
                        // panel.
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }

                    }
                    // This assignment follows both inner branches, so valueTabSelected ends at 1
                    // even after the collapse above; the other tab buttons leave -1 there.
                    valueTabSelected = 1;
                } else {
                    // Collapsing hid every strip, so this toggle shows ll_view before the panel
                    // expands.
                    if (ll_view.getVisibility() == View.GONE) {
                        ll_view.setVisibility(View.VISIBLE);

                    } else {
                        ll_view.setVisibility(View.GONE);

                    }
                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 1;
                }

            }
        });

        // Tab 2, ratio buttons, with the same open, switch and close behavior as tab 1.
        bt_Ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 2) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_ratio.getVisibility() == View.GONE) {
                            ll_ratio.setVisibility(View.VISIBLE);
                        } else {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);

                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }
                        valueTabSelected = 2;
                    }
                } else {
                    if (ll_ratio.getVisibility() == View.GONE) {
                        ll_ratio.setVisibility(View.VISIBLE);
                    } else {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);

                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 2;
                }
            }
        });

        // Tab 3, sticker strip.
        bt_Sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 3) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_Sticker.getVisibility() == View.GONE) {
                            ll_Sticker.setVisibility(View.VISIBLE);
                        } else {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);

                        }
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }

                        valueTabSelected = 3;
                    }
                } else {

                    if (ll_Sticker.getVisibility() == View.GONE) {
                        ll_Sticker.setVisibility(View.VISIBLE);
                    } else {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);

                    }
                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 3;
                }

            }
        });

        // Tab 4, frame strip.
        bt_Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 4) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_Frame.getVisibility() == View.GONE) {
                            ll_Frame.setVisibility(View.VISIBLE);
                        } else {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);

                        }
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }

                        valueTabSelected = 4;
                    }
                } else {

                    if (ll_Frame.getVisibility() == View.GONE) {
                        ll_Frame.setVisibility(View.VISIBLE);
                    } else {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);

                    }
                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 4;
                }

            }
        });

        // Tab 6, text-bubble strip.
        bt_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 6) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_Bubble.getVisibility() == View.GONE) {
                            ll_Bubble.setVisibility(View.VISIBLE);
                        } else {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);
                        }
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }

                        valueTabSelected = 6;
                    }
                } else {

                    if (ll_Bubble.getVisibility() == View.GONE) {
                        ll_Bubble.setVisibility(View.VISIBLE);
                    } else {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);
                    }

                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 6;
                }

            }
        });

        // Tab 5, ll_Background.
        bt_Background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 5) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_Background.getVisibility() == View.GONE) {
                            ll_Background.setVisibility(View.VISIBLE);
                        } else {
                            ll_Background.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);
                        }
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Style.getVisibility() == View.VISIBLE) {
                            ll_Style.setVisibility(View.GONE);
                        }

                        valueTabSelected = 5;
                    }


                } else {

                    if (ll_Background.getVisibility() == View.GONE) {
                        ll_Background.setVisibility(View.VISIBLE);
                    } else {
                        ll_Background.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);
                    }
                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Style.getVisibility() == View.VISIBLE) {
                        ll_Style.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 5;
                }

            }
        });

        // Tab 7, ll_Style background assets.
        bt_Style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (exp_Layout.isExpanded()) {
                    if (valueTabSelected == 7) {
                        exp_Layout.collapse(true);
                        valueTabSelected = -1;
                    } else {
                        if (ll_Style.getVisibility() == View.GONE) {
                            ll_Style.setVisibility(View.VISIBLE);
                        } else {
                            ll_Style.setVisibility(View.GONE);
                        }
                        if (ll_view.getVisibility() == View.VISIBLE) {
                            ll_view.setVisibility(View.GONE);

                        }
                        if (ll_ratio.getVisibility() == View.VISIBLE) {
                            ll_ratio.setVisibility(View.GONE);
                        }
                        if (ll_Sticker.getVisibility() == View.VISIBLE) {
                            ll_Sticker.setVisibility(View.GONE);
                        }
                        if (ll_Frame.getVisibility() == View.VISIBLE) {
                            ll_Frame.setVisibility(View.GONE);
                        }
                        if (ll_Bubble.getVisibility() == View.VISIBLE) {
                            ll_Bubble.setVisibility(View.GONE);
                        }
                        if (ll_Background.getVisibility() == View.VISIBLE) {
                            ll_Background.setVisibility(View.GONE);
                        }

                        valueTabSelected = 7;
                    }
                } else {

                    if (ll_Style.getVisibility() == View.GONE) {
                        ll_Style.setVisibility(View.VISIBLE);
                    } else {
                        ll_Style.setVisibility(View.GONE);
                    }
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        ll_view.setVisibility(View.GONE);

                    }
                    if (ll_ratio.getVisibility() == View.VISIBLE) {
                        ll_ratio.setVisibility(View.GONE);
                    }
                    if (ll_Sticker.getVisibility() == View.VISIBLE) {
                        ll_Sticker.setVisibility(View.GONE);
                    }
                    if (ll_Frame.getVisibility() == View.VISIBLE) {
                        ll_Frame.setVisibility(View.GONE);
                    }
                    if (ll_Bubble.getVisibility() == View.VISIBLE) {
                        ll_Bubble.setVisibility(View.GONE);
                    }
                    if (ll_Background.getVisibility() == View.VISIBLE) {
                        ll_Background.setVisibility(View.GONE);
                    }
                    exp_Layout.expand(true);
                    valueTabSelected = 7;
                }

            }
        });


        // Stores the choice so restoreSticker can reapply it, then applies it to the current
        // items.
        mOutline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isBorder = isChecked;
                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.setmOutline(isBorder);
                }

            }
        });

        // Applied only to the current items; with no stored value, a rebuilt group's items don't
        // get it again.
        mSwitchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.setmShadow(isChecked);
                }

            }
        });


        // Progress is set before the listener is attached, so percentConner keeps its initData
        // value until the bar moves.
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is passed straight through as the corner value.
                percentConner = progress;

                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.setmCornerRadius(percentConner);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress 5 is set before the listener exists and before the max drops to 25. It stays 5,
        // but percentPadding keeps the 0 from initData until the bar moves.
        mSeekBarPadding.setProgress(5);
        mSeekBarPadding.setMax(25);
        mSeekBarPadding.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentPadding = progress;

                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.changePadding(percentPadding);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // onColorChanged fires while the slider moves, so the border color updates live and is
        // stored for rebuilt groups.
        mColor.addOnColorListener(new OnColorListener() {
            @Override
            public void onColorChanged(@ColorInt int color) {
                colorBorder = color;
                for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
                    item.changeColor(colorBorder);
                }
            }

            @Override
            public void onColorSelected(@ColorInt int color) {

            }
        });

        // Restarts a loader for each pick still pending after a recreation. The hasLoader check
        // stops a second loader for the same region, and results arrive in onLoaderResult.
        for (final Map.Entry<CollageRegion, Post> setItem : mWaitingImages.entrySet()) {


            if (!getLoaderHelper().hasLoader(
                    getLoaderHelper().getLoaderId(
                            createCollageRegionLoaderId(setItem.getKey())
                    )
            )
                    ) {
                getLoaderHelper().initAsyncLoader(
                        getLoaderHelper().getLoaderId(
                                createCollageRegionLoaderId(setItem.getKey())
                        ),
                        new CollageBigImageLoader(getActivity(), setItem.getKey(), setItem.getValue())
                );
            }

        }

        // Registered last; it hides all strips each time the panel fully collapses.
        exp_Layout.setOnExpansionUpdateListener(this);
    }

    /**
     * Lists the sticker asset folder and shows it in ll_Sticker. A tap adds a sticker built from
     * the asset at that position.
     */
    public void initStikerResource() throws IOException {

        final String[] files = getActivity().getAssets().list("sticker");

        // The adapter gets the folder name as well as the file names; addStickerView adds the same
        // "sticker/" prefix when decoding.
        final PhotoAdapter adapter = new PhotoAdapter(getActivity(), R.layout.photo_item, files, "sticker");

        ll_Sticker.setAdapter(getActivity(), adapter);

        adapter.setOperationListener(new PhotoAdapter.OperationListener() {
            @Override
            public void onItemClick(int position) {
                try {

                    addStickerView(files[position]);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as stickers, but for the bubble folder; a tap adds a text bubble.
     */
    public void initBubbleResource() throws IOException {

        final String[] files = getActivity().getAssets().list("bubble");

        final PhotoAdapter adapter = new PhotoAdapter(getActivity(), R.layout.photo_item, files, "bubble");

        ll_Bubble.setAdapter(getActivity(), adapter);
        adapter.setOperationListener(new PhotoAdapter.OperationListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    addBubble(files[position]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Lists frame assets. A tap stores the position in pos_Frame_Chosse, which restoreSticker
     * reads, and in idFrame, then applies the frame to the current group.
     */
    public void initFrameResource() throws IOException {

        filesFrame = getActivity().getAssets().list("frame");

        final PhotoAdapter adapter = new PhotoAdapter(getActivity(), R.layout.photo_item, filesFrame, "frame");

        ll_Frame.setAdapter(getActivity(), adapter);
        adapter.setOperationListener(new PhotoAdapter.OperationListener() {
            @Override
            public void onItemClick(int position) {
                pos_Frame_Chosse = position;
                idFrame = pos_Frame_Chosse;
                mCollageViewGroup.AddFrame(position);
            }
        });
    }

    /**
     * Lists background assets into ll_Style. A tap stores the position and sets the group's
     * background from idBackgroundArr at that position.
     */
    public void initResourceBackground() throws IOException {

        filesBackground = getActivity().getAssets().list("background");

        final PhotoAdapter adapter = new PhotoAdapter(getActivity(), R.layout.photo_item, filesBackground, "background");

        ll_Style.setAdapter(getActivity(), adapter);
        adapter.setOperationListener(new PhotoAdapter.OperationListener() {
            @Override
            public void onItemClick(final int position) {
                idBackground = position;
                mCollageViewGroup.setBackgroundResource(idBackgroundArr[idBackground]);

            }
        });

    }

    /**
     * Creates a group with the application context, adds it to the container, binds the current
     * fill data and handles region taps. Callers that replace the group must first remove the old
     * one from rl_CollageViewGroup.
     */
    public void initCollageGroupView() {
        mCollageViewGroup = new CollageViewGroup(getActivity().getApplicationContext());

        // These match-parent params last only until setRatioLayout sets fixed-size FrameLayout
        // params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        rl_CollageViewGroup.addView(mCollageViewGroup, lp);

        mCollageViewGroup.setCollage(mCollageFillData);

        mCollageViewGroup.setRegionClickListener(new CollageViewGroup.RegionClickListener() {
            // A tap first collapses the panel. If an overlay is being edited, the tap only ends
            // editing. Otherwise a region with an image file opens its popup, and any other region
            // opens the picker.
            @Override
            public void onRegionClicked(CollageItemView collageRegion) {

                exp_Layout.collapse(true);

                if (getInEditSticker()) {
                    setInEditSticker();

                } else if (mCollageFillData.getRegionData(collageRegion.getCollageRegion()) != null &&
                        mCollageFillData.getRegionData(collageRegion.getCollageRegion()).getImageFile() != null) {
                    // the region already has an image
                    showPopupMenu(collageRegion);


                } else {

                    // Set before launch because the picker result is applied to whichever region
                    // this field holds.
                    mSelectedCollageRegion = collageRegion.getCollageRegion();
                    startActivityForResult(CollageAuthActivity.createIntent(getActionBarActivity(),
                            ImageSelectionFromUserFeedActivity.class)
                            .putExtra("com.redmadrobot.azoft.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity.EXTRA_USER", mUser), REQUEST_CODE_IMAGE_SELECTION);
                }
            }
        });
    }

    /**
     * Adds the builder menu, which includes the preview action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.collage_builder, menu);
    }

    /**
     * Preview renders the group and returns true directly. Home collapses an open panel or calls
     * allowBackPressed, and then, like every other item, is passed to the default handling, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (R.id.menu_preview_collage == item.getItemId()) {
            getBitmapFromView(mCollageViewGroup);
        } else {
            if (android.R.id.home == item.getItemId()) {

                if (exp_Layout.isExpanded()) {
                    exp_Layout.collapse(true);
                } else {
                    allowBackPressed();

                }

            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Places a loader's image: the id is matched against each region's loader id, and the first
     * match stores the result, redraws, and drops the region from mWaitingImages. An id that
     * matches no region in the current template changes nothing.
     */
    @Override
    public void onLoaderResult(int id, Object result) {
        super.onLoaderResult(id, result);
        for (final CollageRegion collageRegion : mCollageFillData.getCollageRegions()) {
            if (
                    id != getLoaderHelper().getLoaderId(createCollageRegionLoaderId(collageRegion))
                    ) {
                continue;
            }

            getLoaderHelper().removeLoaderFromRunningLoaders(id);

            // The result is assumed to be CollageRegionData, as built by CollageBigImageLoader for
            // that region.
            CollageRegionData collageRegionData = (CollageRegionData) result;

            mCollageFillData.setRegionData(collageRegion, collageRegionData);
            mCollageViewGroup.invalidateRegionData();
            mWaitingImages.remove(collageRegion);
            break;
        }
    }

    @Override

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


        // A picker result is applied at once through performImage on the UI thread, without a
        // loader.
        if (REQUEST_CODE_IMAGE_SELECTION == requestCode) {

            // A cancelled pick, or one with no data, changes nothing, but still clears
            // mSelectedCollageRegion below.
            if ((Activity.RESULT_OK == resultCode) && (null != data)) {
                // Reached if a result arrives with no region recorded; it is only logged.
                if (null == mSelectedCollageRegion) {
                    Log.e(CollageBuilderFragment.class.getSimpleName(), "Wrong state! How does it happen?! =/");

                } else {

                    post = (Post) data.getSerializableExtra("com.redmadrobot.azoft.collage.ui.fragments.ImageSelectionFromUserFeedFragment.RESULT_POST");
                    // Recorded as pending first; the loop below removes it once the image is
                    // placed. If no region of the current template matches, it stays pending.
                    mWaitingImages.put(mSelectedCollageRegion, post);


                    for (final CollageRegion collageRegion : mCollageFillData.getCollageRegions()) {
                        if (
                                getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mSelectedCollageRegion))
                                        !=
                                        getLoaderHelper().getLoaderId(createCollageRegionLoaderId(collageRegion))
                                ) {
                            continue;
                        }

                        // Stops any loader for this region so an older pick can't overwrite this
                        // one.
                        getLoaderHelper().removeLoaderFromRunningLoaders(getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mSelectedCollageRegion)));
                        CollageRegionData collageRegionData = null;
                        try {
                            // A failed copy prints the trace and stores null, leaving the region
                            // empty.
                            collageRegionData = performImage(mSelectedCollageRegion, post);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCollageFillData.setRegionData(collageRegion, collageRegionData);
                        mCollageViewGroup.invalidateRegionData();
                        mWaitingImages.remove(collageRegion);
                        break;
                    }

                    // Update or append keeps the parallel lists aligned. For example, with cache
                    // [r1, r4], picking r4 again replaces mCache[1], while picking r2 appends r2
                    // and its post at index 2.
                    boolean checkVal = false;
                    int count = 0;
                    for (CollageRegion cacheRegion : mCacheSelectedCollageRegion) {
                        if (cacheRegion.equals(mSelectedCollageRegion)) {
                            checkVal = true;
                            mCache.set(count, post);
                            break;
                        }
                        count++;
                    }
                    if (!checkVal) {
                        mCacheSelectedCollageRegion.add(mSelectedCollageRegion);
                        mCache.add(post);
                    }
                }
            }

            // Cleared after every picker result so a stray later result is logged, not applied.
            mSelectedCollageRegion = null;
        } else if (REQUEST_EDIT_PHOTO == requestCode) {

            // After the external editor returns, the selected region is reloaded from its own
            // cached post at index `i`, whose picture the editor wrote. A region not in the cache
            // had its own file edited, so the regions are only shown again.
            for (int i = 0; i < mCacheSelectedCollageRegion.size(); i++) {
                if (mCacheSelectedCollageRegion.get(i).equals(mSelectedCollageRegion)) {
                    for (final CollageRegion collageRegion : mCollageFillData.getCollageRegions()) {
                        if (
                                getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mSelectedCollageRegion))
                                        !=
                                        getLoaderHelper().getLoaderId(createCollageRegionLoaderId(collageRegion))
                                ) {
                            continue;
                        }

                        getLoaderHelper().removeLoaderFromRunningLoaders(getLoaderHelper().getLoaderId(createCollageRegionLoaderId(mSelectedCollageRegion)));
                        CollageRegionData collageRegionData = null;
                        try {
                            // Reads the post at the same index i as the region, which is why every
                            // change to the two lists must keep them aligned.
                            collageRegionData = performImage(mSelectedCollageRegion, mCache.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCollageFillData.setRegionData(collageRegion, collageRegionData);
                        mCollageViewGroup.invalidateRegionData();
                        mWaitingImages.remove(collageRegion);
                        break;
                    }
                    break;
                }
            }
            // Runs whether or not the loop found the region.
            mCollageViewGroup.invalidateRegionData();

        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies a post's picture into the cache file for the region's id and wraps the file as region
     * data. A DiskWriteException is thrown when there is no cache directory, when an old file
     * can't be deleted, or when no file exists after the copy. For region id 3 the target is
     * inst_img_3.jpg in the cache directory.
     */
    private CollageRegionData performImage(final CollageRegion mCollageRegion, final Post mPost) throws Exception {
        File filesDir = CommonUtils.getCacheFileDir();
        if (filesDir == null) {
            throw new DiskWriteException();
        }

        File outputFile = new File(filesDir, String.format(IMAGE_NAME, mCollageRegion.getId()));
        // An existing file is deleted first, so each fill writes fresh content.
        if (outputFile.exists() && !outputFile.delete()) {
            throw new DiskWriteException();
        }

        if (!outputFile.exists()) {


            // The standard-resolution URL is opened with FileInputStream, so it has to be a local
            // file path, not a network address.
            CommonUtils.writeNetworkStreamToAnOtherStream(
                    new FileInputStream(mPost.getStandardResolutionImage().getUrl()),
                    new FileOutputStream(outputFile)
            );
        } else {
            Log.e("FILE", "FILE EXISTS");

        }

        // The existence check after the copy catches a copy that wrote nothing.
        if (!outputFile.exists()) {
            throw new DiskWriteException();
        }

        return new CollageRegionData(outputFile);
    }

    /**
     * Gives the loader name for a region; the loader helper maps equal names to equal ids.
     */
    private String createCollageRegionLoaderId(CollageRegion collageRegion) {
        return String.format(BIG_IMAGE_LOADER, collageRegion.getId());
    }

    /**
     * Factory used instead of arguments: it sets the user and wraps the chosen template. Both
     * fields are saved state, so they survive recreation through the injector.
     */
    public static CollageBuilderFragment getInstance(User user, Collage collage) {
        CollageBuilderFragment fragment = new CollageBuilderFragment();
        fragment.mUser = user;
        fragment.mCollageFillData = new CollageFillData(collage);
        return fragment;
    }

    /**
     * At full collapse every strip is hidden, so the next tab button's toggle makes its strip
     * visible.
     */
    @Override
    public void onExpansionUpdate(float expansionFraction) {
        if (expansionFraction == 0) {
            ll_Bubble.setVisibility(View.GONE);
            ll_view.setVisibility(View.GONE);
            ll_ratio.setVisibility(View.GONE);
            ll_Sticker.setVisibility(View.GONE);
            ll_Frame.setVisibility(View.GONE);
            ll_Background.setVisibility(View.GONE);
            ll_Style.setVisibility(View.GONE);
        }
    }

    /**
     * Points the overlay parent at the current group, starts an empty overlay list, and creates
     * the shared text dialog. Its callbacks cast the target view to BubbleTextView; only the color
     * callback checks for null.
     */
    public void AddSticker() {

        mContentRootView = mCollageViewGroup;
        mViews = new ArrayList<>();

        mBubbleInputDialog = new BubbleInputDialog(getActivity());
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            public void onComplete(View bubbleTextView, String text) {
                ((BubbleTextView) bubbleTextView).setText(text);
            }

            public void onColorChange(View bubbleTextView, int color) {
                if (bubbleTextView != null) {
                    ((BubbleTextView) bubbleTextView).setTextColor(color);
                }
            }

            @Override
            public void onSizeChange(View bubbleTextView, int size) {

                ((BubbleTextView) bubbleTextView).setTextSize(size);
            }

        });
    }

    /**
     * Reapplies every stored style to the current group's items. The frame is reapplied only if
     * one was chosen. A background index uses idBackgroundArr, as its tap does, and -1 leaves the
     * background untouched. Finally every view in mViews is re-added in list order.
     */
    public void restoreSticker() {
        for (RoundLayoutBound item : mCollageViewGroup.arrCollageItemView) {
            item.changeColor(colorBorder);
            item.changePadding(percentPadding);
            item.setmCornerRadius(percentConner);
            item.setmOutline(isBorder);
        }
        if (pos_Frame_Chosse != -1)
            mCollageViewGroup.AddFrame(pos_Frame_Chosse);

        if (idBackground != -1) {
            mCollageViewGroup.setBackgroundResource(idBackgroundArr[idBackground]);
        }

        // Re-pointed because the group may be a new object since the last call.
        mContentRootView = mCollageViewGroup;
        if (mViews.size() > 0) {
            for (View v : mViews) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // addView rejects a view that still has a parent, so every caller must first
                // detach these views, either through removeAllSticker or by clearing the old
                // group.
                mContentRootView.addView(v, lp);
            }
        }

    }

    /**
     * Detaches every overlay from the current group but keeps mViews, so restoreSticker can add
     * them again.
     */
    public void removeAllSticker() {
        mContentRootView = mCollageViewGroup;
        if (mViews.size() > 0) {
            for (View v : mViews) {
                mContentRootView.removeView(v);
            }
        }
    }

    private void addStickerViewLayout(String fileName) throws IOException {
        final StickerView stickerView = new StickerView(getActivity());
        InputStream stream = new FileInputStream(new File(fileName));
        Drawable drawable = Drawable.createFromStream(stream, null);
        stream.close();
        stickerView.setImageFile(drawable);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }


                mViews.add(mViews.remove(position));
            }

            @Override
            public void onRealeaseStick() {

            }

            @Override
            public void onClick(StickerView stickerView) {
                if (stickerView.isInEdit()) {
                    mCurrentView.setInEdit(false);
                }

            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Decodes the sticker from assets, adds it full size over the group, appends it to mViews and
     * makes it the only overlay in edit mode.
     */
    private void addStickerView(String fileName) throws IOException {
        final StickerView stickerView = new StickerView(getActivity());
        Drawable drawable = new BitmapDrawable(getResources(), PhotoAdapter.decodeAsset(getActivity(), "sticker/" + fileName));
        stickerView.setImageFile(drawable);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the view tree, so
                // restoreSticker won't bring it back.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            // Switches edit mode to this sticker, clearing any bubble in edit, and collapses the
            // panel so it doesn't cover the canvas.
            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // mCurrentView is non-null here, because setCurrentEdit set it when a sticker was
                // added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);


                exp_Layout.collapse(true);
            }

            // Moves the sticker to the end of mViews, the top for the next restore; the live view
            // order is not changed. For example, [a, b, c] with a on top becomes [b, c, a]. A
            // sticker already last is left as is.
            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }

                mViews.add(mViews.remove(position));
            }

            @Override
            public void onRealeaseStick() {

            }

            @Override
            public void onClick(StickerView stickerView) {
                // Tapping the sticker in edit ends edit mode for the current sticker.
                if (stickerView.isInEdit()) {
                    mCurrentView.setInEdit(false);
                }

            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Added after any earlier overlays, so it draws above them until the next restore.
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Builds a text bubble from a bubble asset, adds it full size over the group, appends it to
     * mViews and makes it the only overlay in edit mode.
     */
    private void addBubble(String fileName) throws IOException {
        final BubbleTextView bubbleTextView = new BubbleTextView(getActivity(), Color.BLACK, 0);
        Drawable drawable = new BitmapDrawable(getResources(), PhotoAdapter.decodeAsset(getActivity(), "bubble/" + fileName));

        bubbleTextView.setImageFile(drawable);

        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Same as a sticker's delete: it leaves both the list and the parent.
                mViews.remove(bubbleTextView);
                mContentRootView.removeView(bubbleTextView);
            }

            // bringToFront raises the bubble in the live view order only; mViews keeps its order,
            // so a later restore can stack it differently.
            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                bubbleTextView.bringToFront();
                // Non-null here because setCurrentEdit set it when a bubble was added.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);

            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                if (bubbleTextView.isInEdit()) {
                    mCurrentEditTextView.setInEdit(false);
                }
            }

            // Points the shared dialog at this bubble, then opens the text settings popup.
            @Override
            public void onEditText(BubbleTextView bubbleTextView) {
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                showPopupText(bubbleTextView);
                exp_Layout.collapse(true);
            }

            // For bubbles, this callback changes no order: it sets the bubble's image to
            // R.drawable.empty or to its cacheBitmap, depending on isDrawBitmap.
            @Override
            public void onTop(BubbleTextView bubbleTextView) {

                if (!bubbleTextView.isDrawBitmap)
                    bubbleTextView.setImageResource(R.drawable.empty);
                else
                    bubbleTextView.setBitmap(bubbleTextView.cacheBitmap);
            }

            @Override
            public void onRealeaseStick() {

            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(bubbleTextView, lp);

        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Clears edit mode on both current overlays before marking this sticker, so only one overlay
     * shows edit handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Bubble version of the above; it clears both, then marks the bubble.
     */
    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Ends edit mode so no handles are drawn. It then renders the view into an ARGB_8888 bitmap of
     * its current size, with a white fill if it has no background, and opens the progress dialog,
     * whose callback saves the image. A 720 by 720 view takes 720 × 720 × 4 = 2,073,600 bytes, and
     * a view with zero width or height makes createBitmap throw.
     */
    public void getBitmapFromView(View view) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        MyProgressDialog.showWithAds(getContext(), R.string.in_proogress, this);
    }

    /**
     * Called back by the progress dialog. It saves the rendered bitmap, logs the path and opens
     * DisplayActivity with the path under the extra "image".
     */
    @Override
    public void CallBackProgressData() {

        String iamgePath = FileUtils.SaveImage(returnedBitmap);
        Log.e("Image PAth", iamgePath);
        Intent intent = new Intent(getActivity(), DisplayActivity.class);
        intent.putExtra("image", iamgePath);
        startActivity(intent);
    }

    /**
     * True when either current overlay is in edit mode. Region taps use it so a tap on the canvas
     * first ends editing instead of opening a region.
     */
    public boolean getInEditSticker() {
        if (mCurrentEditTextView == null && mCurrentView == null) {
            return false;
        }
        if (mCurrentEditTextView != null && mCurrentEditTextView.isInEdit()) {
            return true;
        }
        if (mCurrentView != null && mCurrentView.isInEdit()) {
            return true;
        }

        return false;
    }

    /**
     * Ends edit mode on both current overlays and keeps them as current.
     */
    public void setInEditSticker() {

        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * The fragment itself handles all seven ratio buttons, telling them apart by view id in
     * onClick.
     */
    public void initRatioButton() {
        bt_1_1.setOnClickListener(this);
        bt_2_3.setOnClickListener(this);
        bt_3_2.setOnClickListener(this);
        bt_3_4.setOnClickListener(this);
        bt_4_3.setOnClickListener(this);
        bt_1_2.setOnClickListener(this);
        bt_2_1.setOnClickListener(this);
    }

    /**
     * Sizes the collage view for ratio option id 1 to 7. Screen size comes from initScreen, so that
     * must run first. Adding 0.5f before the int cast rounds to the nearest pixel. For example,
     * dpWidth 360 and density 2 give: 1 → 720×720, 2 → width 720 × height 480, 3 → 480×720, 4 →
     * 720×540, 5 → 600×800, 7 → 720×360. Option 6 uses dpHeight instead, so dpHeight 640 gives width
     * 320 × height 640. Any other id keeps the 720×720 default.
     */
    public void setRatioLayout(int id) {
        valueRatioCurrent = id;
        // Density is read again here rather than stored by initScreen; the two agree unless the
        // display changes.
        mCollageViewGroup.setRelaytive(true);
        float scale = getContext().getResources().getDisplayMetrics().density;
        // These defaults stand for any id outside 1 to 7.
        int height = (int) (dpWidth * scale + 0.5f);
        int width = (int) (dpWidth * scale + 0.5f);
        switch (id) {
            case 1:
                height = (int) (dpWidth * scale + 0.5f);
                width = (int) (dpWidth * scale + 0.5f);
                break;
            case 2:
                height = (int) (dpWidth * 2 / 3 * scale + 0.5f);
                width = (int) (dpWidth * scale + 0.5f);
                break;
            case 3:

                height = (int) (dpWidth * scale + 0.5f);
                width = (int) (dpWidth * 2 / 3 * scale + 0.5f);
                break;
            case 4:
                height = (int) (dpWidth * 3 / 4 * scale + 0.5f);
                width = (int) (dpWidth * scale + 0.5f);
                break;
            case 5:
                height = (int) (dpWidth * 10 / 9 * scale + 0.5f);
                width = (int) (dpWidth * 5 / 6 * scale + 0.5f);
                break;
            case 6:
                height = (int) (dpHeight / 2 * scale + 0.5f);
                width = (int) (dpHeight / 4 * scale + 0.5f);
                break;
            case 7:
                height = (int) (dpWidth / 2 * scale + 0.5f);
                width = (int) (dpWidth * scale + 0.5f);
                break;

        }

        // Fixed-size params pinned to the top center of the container replace the group's earlier
        // params.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mCollageViewGroup.setLayoutParams(lp);

        // After a 50 ms pause off the UI thread, overlays are detached and re-added on the UI
        // thread, and styles are applied again to the resized group.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllSticker();
                        restoreSticker();
                    }
                });
            }
        }).start();
    }


    /**
     * Only ratio button ids are handled; other views that share this listener do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.button1: {
                setRatioLayout(1);
            }
            break;
            case R.id.button2: {
                setRatioLayout(2);
            }
            break;
            case R.id.button3: {
                setRatioLayout(3);
            }
            break;
            case R.id.button4: {
                setRatioLayout(4);
            }
            break;
            case R.id.button5: {
                setRatioLayout(5);
            }
            break;
            case R.id.button6: {
                setRatioLayout(6);
            }
            break;
            case R.id.button7: {
                setRatioLayout(7);
            }
            break;

        }

    }


    /**
     * One popup is reused for both the text settings and the region menu; each show dismisses the
     * previous one first.
     */
    EasyDialog es = null;

    /**
     * Opens the text settings popup above ll_Bottom. Its button opens the input dialog, and its
     * color slider and size bar pass their values to mBubbleInputDialog, which holds the bubble
     * chosen in onEditText.
     */
    private void showPopupText(View v) {

        exp_Layout.collapse(true);
        if (es != null) {
            es.dismiss();
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_setting_txt, null);

        es = new EasyDialog(getActivity());
        es.setLayout(view)

                .setBackgroundColor(Color.parseColor("#fff6fb"))
                .setLocationByAttachedView(ll_Bottom)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAnimationTranslationShow(0, 1000, -600f, 100f, -50f, 50f, 0f)
                .setAnimationAlphaShow(100, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(0, 500, -50f, 800f)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent))
                .show();

        ColorPickerSeekBar colorPickerSeekBar = (ColorPickerSeekBar) view.findViewById(R.id.colorpicker);
        SeekBar sizeSeekBar = (SeekBar) view.findViewById(R.id.seekSize);

        Button edTxt = (Button) view.findViewById(R.id.ed_text);
        edTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleInputDialog.show();
            }
        });

        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                mBubbleInputDialog.setColorTxt(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // v must be a BubbleTextView; the bar starts at its font size, truncated to an int.
        sizeSeekBar.setProgress((int) ((BubbleTextView) v).mFontSize);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBubbleInputDialog.setSizeTxt(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Region view whose popup was last opened.
     */
    private CollageItemView mItemSelectEditor;
    /**
     * Shared field, recalculated for each popup and read later by that popup's buttons; opening
     * another popup first replaces it.
     */
    int cacheIndex;

    /**
     * Shows the edit/remove/flip/editor menu anchored to the tapped item. `cacheIndex` becomes this
     * region's index in the parallel caches, or -1 when the region is not cached. The buttons below
     * act on that index.
     */
    private void showPopupMenu(View v) {

        exp_Layout.collapse(true);
        if (es != null) {
            es.dismiss();
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_tip_content_horizontal, null);

        es = new EasyDialog(getActivity());
        es.setLayout(view)

                .setBackgroundColor(Color.parseColor("#fff6fb"))
                .setLocationByAttachedView(v)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setAnimationTranslationShow(0, 1000, -600f, 100f, -50f, 50f, 0f)
                .setAnimationAlphaShow(100, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(0, 500, -50f, 800f)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getActivity().getResources().getColor(R.color.transparent))
                .show();
        // Records the tapped view and its region; the buttons below act on this region.
        mItemSelectEditor = (CollageItemView) v;
        mSelectedCollageRegion = ((CollageItemView) v).getCollageRegion();


        // `cacheIndex` stays -1 when the tapped region is not found in the cache.
        cacheIndex = -1;

        for (int i = 0; i < mCacheSelectedCollageRegion.size(); i++) {
            if (mCacheSelectedCollageRegion.get(i).equals(mSelectedCollageRegion)) {
                cacheIndex = i;
                break;
            }
        }


        // Replace: reopens the picker for this region, and the result updates its cached post at
        // the same index.
        Button edit = (Button) view.findViewById(R.id.buttonEdit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                es.dismiss();

                mSelectedCollageRegion = ((CollageItemView) v).getCollageRegion();

                startActivityForResult(CollageAuthActivity.createIntent(getActionBarActivity(),
                        ImageSelectionFromUserFeedActivity.class)
                        .putExtra("com.redmadrobot.azoft.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity.EXTRA_USER", mUser), REQUEST_CODE_IMAGE_SELECTION);
            }
        });
        // Remove: clears the region's cache entries, image file and map entry, then shows a gray
        // placeholder.
        Button remove = (Button) view.findViewById(R.id.buttonRemove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                es.dismiss();

                mSelectedCollageRegion = ((CollageItemView) v).getCollageRegion();

                // The region's entries, if it has any, are removed from both parallel lists at
                // the same index, keeping them aligned.
                if (cacheIndex != -1) {
                    mCacheSelectedCollageRegion.remove(cacheIndex);
                    mCache.remove(cacheIndex);
                }

                // Finds the region in the current template. The popup opens only when the region's
                // data and file are non-null, so the file is deleted before the map entry is
                // dropped.
                for (int i = 0; i < mCollageFillData.getCollageRegions().size(); i++) {
                    if (mSelectedCollageRegion.equals(mCollageFillData.getCollageRegions().get(i))) {
                        FileUtils.deleteFile(mCollageFillData.getRegionData(mSelectedCollageRegion).getImageFile());
                        mCollageFillData.getmRectangleDataMap().remove(mSelectedCollageRegion);
                        break;
                    }

                }

                ((CollageItemView) v).mRegionData = null;
                ((CollageItemView) v).setRegionData(null);
                // The gray placeholder is loaded into the cleared view.
                Picasso.with(getContext()).load(R.drawable.ic_gray).into(((CollageItemView) v));


                ((CollageItemView) v).updateRegionData();

            }
        });

        // Mirrors the region's image vertically in place; the cache and fill data stay unchanged.
        Button flip = (Button) view.findViewById(R.id.buttonFlip);
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CollageItemView) v).FlipVertical();

            }
        });

        // Mirrors the region's image horizontally in place.
        Button flipX = (Button) view.findViewById(R.id.buttonFlipX);
        flipX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CollageItemView) v).FlipHorizontal();

            }
        });

        // Opens the external editor on this region's image; its result arrives in onActivityResult
        // under REQUEST_EDIT_PHOTO.
        Button buttonEditor = (Button) view.findViewById(R.id.buttonEditor);
        buttonEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                es.dismiss();

               // The external editor reads the region's cached file. Its output goes to the thumbnail
               // location of the cached post at `cacheIndex`, or back to that file when the region is not
               // cached. The result comes back as REQUEST_EDIT_PHOTO.
               Uri input = Uri.fromFile(((CollageItemView) v).mRegionData.getImageFile());
               // The editor is asked for JPEG output at quality 100 with output size
               // MegaPixels.Mp30, and vibration is enabled.
               Intent newIntent = new AviaryIntent.Builder(getActivity())
                        .setData(input)
                       .withOutput(cacheIndex == -1 ? input : Uri.parse(mCache.get(cacheIndex).getThumbnailImage().getUrl()))
                       .saveWithNoChanges(false)
                        .withOutputFormat(Bitmap.CompressFormat.JPEG)
                        .withOutputSize(MegaPixels.Mp30)
                        .withOutputQuality(100)
                        .withVibrationEnabled(true)
                        .build();

                // The result is handled by the REQUEST_EDIT_PHOTO branch, which reads
                // mSelectedCollageRegion as set when this popup opened.
                startActivityForResult(newIntent,REQUEST_EDIT_PHOTO);

            }
        });


    }

}
