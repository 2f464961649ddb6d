/*
 * Drives the freehand drawing options bar of the PDF reader. It binds buttons from the reader's
 * layout for closing, clearing, erasing, pen versus pencil, line width and color, and turns each
 * choice into calls on the reader view's stylus and on the page context. The chosen tool, width
 * and palette color index are kept as integer preferences on the reader, and
 * applyPenPaintProperties rereads them after most changes to push the tool and paint to the stylus
 * view. createInternal must run before show or hide, because it fills the view fields both of them
 * use. show slides the bar in and reloads the saved settings, hide moves it out of view, and a
 * color picker panel slides in from the left beside it.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.OnSwipeTouchListener;
import com.evtania.app.base.view.cpv.ColorPicker;
import com.evtania.app.base.view.cpv.OpacityBar;
import com.evtania.app.base.view.cpv.SVBar;
import com.evtania.app.base.view.cpv.SaturationBar;
import com.evtania.app.base.view.cpv.ValueBar;
import com.evtania.app.base.view.gravity.GravitySnapHelper;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.PenConfigPopupApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.OnColorSelectedCallback;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.ink.InkTool;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 手绘模式，触发的属性设置，包括，选色，粗细，画笔/铅笔，退出/清除
 */
public class PenConfigurationView extends SubView implements PenConfigPopupApi {

    /**
     * Outer scrolling container of the bar; it is shown and hidden together with mPenSetupView.
     */
    private HorizontalScrollView mPenSetupRootView;

    private LinearLayout mPenSetupView;

    private RecyclerView mPenColorSetupView;

    /**
     * True while the stylus is in eraser mode; each toggle flips from this value, and the clear
     * button resets it.
     */
    private boolean mEraseActivated;

    private AppCompatImageButton mPenLinePickBtn;

    private AppCompatImageButton mPenEraseButton;

    private AppCompatImageButton mPenColorPickButton;

    private AppCompatImageButton mPenClearButton;

    private ColorPicker mColorPicker;

    /**
     * 在进行色板切换动画
     */
    private boolean mPickerInViewAnimation = false;

    /**
     * Color picker panel; its View visibility alone decides whether the picker counts as open.
     */
    private View mPenColorPickLayout;

    /**
     * Percent formatter with two fraction digits, used only for the width label.
     */
    private NumberFormat mNumberFormat;

    private AppCompatImageButton mPenBtn;

    private AppCompatImageButton mPencilBtn;

    private LinearLayout mPenView;

    private LinearLayout mPencilView;

    /**
     * Width choices popup; its items are rebuilt on every open, and their ids 1 to 7 drive the
     * click handler's switch.
     */
    private PopupMenu mLinesPopupMenu;

    private PenColorViewAdapter mColorViewAdapter;

    /**
     * Set only when the show animation ends and cleared by hide, so isVisible stays false during
     * the slide-in.
     */
    private boolean mVisible;

    public PenConfigurationView(RhPDFReaderApi reader) {
        super(reader);
    }

    /**
     * Returns at once if the root view is not yet created or the reader has no settings. The
     * container color (primary control color by day, canvas color at night) is applied to the
     * root, the bar and the picker panel.
     */
    private void applyRootViewTheme() {
        if (mPenSetupRootView != null) {
            final PDFSettings settings = reader.getSettings();
            if (settings != null) {
                int penSetupRootViewBgColorId = getPrimaryDarkColor();
                int penSetupRootViewContainerBgColorId = getPrimaryControlColor();
                // Night mode replaces both color ids, so the primary colors are used only by day.
                if (settings.isNightMode()) {
                    penSetupRootViewBgColorId = R.color.mosdk_pdf_viewer_night_mode_bg;
                    penSetupRootViewContainerBgColorId = R.color.mosdk_canvas;
                }
                ContextCompat.getColor(getContext(), penSetupRootViewBgColorId);
                final int penSetupRootViewContainerBgColor = ContextCompat.getColor(getContext(), penSetupRootViewContainerBgColorId);

                mPenSetupRootView.setBackgroundColor(penSetupRootViewContainerBgColor);
                mPenSetupView.setBackgroundColor(penSetupRootViewContainerBgColor);
                mPenColorPickLayout.setBackgroundColor(penSetupRootViewContainerBgColor);
            }
        }
    }

    @Override
    protected void createInternal() {
        // The containers are looked up in the reader's layout, while the buttons are then searched
        // inside the bar.
        mPenSetupRootView = (HorizontalScrollView) reader.findViewById(R.id.pen_options_layout_container);
        mPenSetupView = (LinearLayout) reader.findViewById(R.id.pen_options_layout);

        AppCompatImageButton penCloseButton = (AppCompatImageButton) mPenSetupView.findViewById(R.id.pen_close_btn);
        mPenClearButton = (AppCompatImageButton) mPenSetupView.findViewById(R.id.pen_clear_button);
        mPenColorPickButton = (AppCompatImageButton) mPenSetupView.findViewById(R.id.mosdk_color_picker);

        mPenColorPickLayout = reader.findViewById(R.id.cpv_color_root_view);

        //颜色条上左滑
        mPenColorPickLayout.setOnTouchListener(new OnSwipeTouchListener(reader.getActivity()) {
            @Override
            public boolean handleSwipeLeft() {
                // A left swipe on the picker panel closes it, like the picker button does.
                hideColorPicker();
                return true;
            }
        });

        penCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the picker is open, the first press only closes it; a later press leaves
                // drawing mode.
                if (isColorPickerVisible()) {
                    hideColorPicker();
                    return;
                }
                final PDFReader readerView = reader.getReaderView();
                if (null != readerView) {
                    // Turns the stylus view off. The reader is then asked to cancel saving the ink
                    // with an alert, even when there is no reader view.
                    readerView.toggleStylusView(false);
                }
                reader.cancelSaveInkSignatureWithAlert();
            }
        });

        mPenClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PDFReader readerView = reader.getReaderView();
                if (null != readerView) {
                    // After clearing, the paint properties are reapplied, which also sets the
                    // stylus tool back to pen or pencil from the preference; the eraser flag and
                    // icon are reset below so they match that tool.
                    readerView.clearStylusView();
                    applyPenPaintProperties();
                }
                if (mEraseActivated) {
                    mEraseActivated = false;
                    mPenEraseButton.setImageDrawable(ContextCompat.getDrawable(reader.getActivity(), R.drawable.mosdk_hc_eraser_white));
                }
            }
        });

        //拦截自己区域的触摸事件
        mPenSetupView.setOnTouchListener(new ViewDisallowTouchListener());


        // These setup steps search inside mPenSetupView, so they must follow the lookups above,
        // and they fill the fields the later handlers use.
        createPenColorPickSetupView();
        createPenColorSetupView();
        createPenToolSetupView();
        createPenLineSetupView();
        createPenEraserView();

        // hide() acts only when mVisible is true, which it is not yet at creation, so the root
        // container is also set to GONE directly below.
        hide();
        applyRootViewTheme();

        mPenSetupRootView.setVisibility(View.GONE);

        final int[] dividerViewIds = new int[]{
                R.id.divider_0,
                R.id.divider_1,
                R.id.divider_2,
                R.id.divider_3,
                R.id.divider_4
        };

        // Dividers take their color from reader.isNightModeEnabled(), while applyRootViewTheme
        // reads settings.isNightMode(). The null check skips any divider id that the layout does
        // not contain.
        final boolean nightMode = reader.isNightModeEnabled();
        for (int id : dividerViewIds) {
            final View view = mPenSetupView.findViewById(id);
            if (null != view) {
                if (nightMode) {
                    view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.mosdk_canvas_alpha100));
                } else {
                    int backgroundColor = getPrimaryDarkColor();
                    view.setBackgroundColor(ContextCompat.getColor(view.getContext(), backgroundColor));
                }
            }
        }
    }

    @Override
    public void createPenEraserView() {
        mPenEraseButton = (AppCompatImageButton) mPenSetupView.findViewById(R.id.pen_erase_button);
        // The tag starts as false, and resetPenEraserMode writes false again.
        mPenEraseButton.setTag(false);
        mPenEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips from the stored state, so successive taps alternate between erasing and
                // drawing.
                applyEraseButtonAction(!mEraseActivated);
            }
        });
    }

    @Override
    public void togglePenEraser() {
        applyEraseButtonAction(!mEraseActivated);
    }

    @Override
    public void togglePenEraser(boolean isActivated) {
        applyEraseButtonAction(isActivated);
    }

    /**
     * The flag is stored first, so the next toggle flips from the new state. Turning on sets
     * stylus tool 2. Turning off sets tool 1 and then calls applyPenPaintProperties, which sets
     * the tool again from the preference and restores width and color. The icon changes even when
     * there is no reader view.
     */
    private void applyEraseButtonAction(boolean isActivated) {
        mEraseActivated = isActivated;
        final PDFReader readerView = reader.getReaderView();
        if (null != readerView) {
            if (isActivated) {
                readerView.setStylusViewTool(2);
            } else {
                readerView.setStylusViewTool(1);
                applyPenPaintProperties();
            }
        }
        int drawableId = isActivated ? R.drawable.mosdk_hc_eraser_active : R.drawable.mosdk_hc_eraser_white;
        mPenEraseButton.setImageDrawable(ContextCompat.getDrawable(reader.getActivity(), drawableId));
    }

    @Override
    public void handleInternalEvent(String event, Bundle params) {
        super.handleInternalEvent(event, params);
        // Events arriving with null params are ignored here, after the base class has already
        // received them.
        if (null != params) {
            if ("InternalEvent.OptShowPenColorChooser".equals(event)) {
                showColorPicker();
            } else if ("InternalEvent.OptShowPenWidthChooser".equals(event)) {
                // Opens the width popup by simulating a tap on the width button, then pushes the
                // current paint to the stylus.
                showPenWidthList();
                applyPenPaintProperties();
            }
        }
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DRAW_CONTROLLER;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {
        applyRootViewTheme();
        visibilityShow(mPenSetupRootView, mPenSetupView);
        // hide leaves the bar shifted up by its own height, so this 300 ms slide to 0 brings it
        // down into place. Saved settings are reloaded when the slide starts, and mVisible becomes
        // true only when it ends.
        mPenSetupView.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator a) {
                        loadPenConfigs();
                        visibilityShow(mPenClearButton);
                    }

                    @Override
                    public void onAnimationEnd(Animator a) {
                        mVisible = true;
                    }
                })
                .start();
    }

    /**
     * 初始化取色板，并设置上次使用的颜色
     */
    private void createPenColorPickSetupView() {
        // The four bars are attached to the picker. The starting color comes from the saved
        // palette index when it is 0 or more, mapped through the adapter to a color resource.
        // Otherwise the FreeDrawPenColorExt preference is read as a color resource id, and 0 there
        // means that a fixed literal color is used.
        mColorPicker = (ColorPicker) reader.findViewById(R.id.picker);
        SVBar svBar = (SVBar) reader.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) reader.findViewById(R.id.opacitybar);
        SaturationBar saturationBar = (SaturationBar) reader.findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) reader.findViewById(R.id.valuebar);
        mColorPicker.addSVBar(svBar);
        mColorPicker.addOpacityBar(opacityBar);
        mColorPicker.addSaturationBar(saturationBar);
        mColorPicker.addValueBar(valueBar);
        int color;
        int colorIndex = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColor", -1);
        if (colorIndex < 0) {
            int colorId = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", 0);
            if (colorId == 0) {
                color = -65536;
            } else {
                color = ContextCompat.getColor(reader.getActivity(), colorId);
            }
        } else {
            int colorId = PenColorViewAdapter.getColorByIndex(colorIndex);
            color = ContextCompat.getColor(reader.getActivity(), colorId);
        }

        mColorPicker.setColor(color);
        mColorPicker.setOldCenterColor(color);
        mColorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Picker changes reach the page context and the stylus through setPenColor and
                // recolor the active tool's wrapper; this path writes no color preference.
                setPenColor(color);
                applyPenBgOnColorChanged();
            }
        });

        mPenColorPickButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // The flag drops taps while a slide is running; the
                                                       // end listener of each animation clears it. The
                                                       // panel's current visibility decides the direction.
                                                       if (!mPickerInViewAnimation) {
                                                           mPickerInViewAnimation = true;
                                                           if (mPenColorPickLayout.getVisibility() == View.VISIBLE) {
                                                               hideColorPicker();
                                                           } else {
                                                               showColorPicker();
                                                           }
                                                       }
                                                   }
                                               }

        );
    }

    private void createPenColorSetupView() {
        mPenColorSetupView = (RecyclerView) mPenSetupView.findViewById(R.id.pen_color_view);
        // A horizontal palette list that snaps items to its start edge.
        mPenColorSetupView.setLayoutManager(new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mColorViewAdapter = new PenColorViewAdapter();
        mPenColorSetupView.setAdapter(mColorViewAdapter);
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mPenColorSetupView);

        mColorViewAdapter.setCallback(new OnColorSelectedCallback() {
            @Override
            public void onColorSelected(int colorIndex) {
                // Without a page context the whole selection is ignored, including the saved
                // preference. Otherwise the index maps to a resource color, which goes to the page
                // context and the picker. The index is saved, the ink tool is set to BRUSH, the
                // list scrolls to the item, and the stylus and wrapper are repainted.
                final RhPDFPageContext pageContext = reader.getPageContext();
                if (null != pageContext) {
                    int color;
                    int colorId = PenColorViewAdapter.getColorByIndex(colorIndex);
                    color = ContextCompat.getColor(reader.getActivity(), colorId);
                    pageContext.setFreeDrawColor(color);
                    mColorPicker.setColor(color);
                    reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenColor", colorIndex);
                    pageContext.changeInkTool(InkTool.ToolType.BRUSH);
                    mPenColorSetupView.smoothScrollToPosition(colorIndex);
                    applyPenPaintProperties();
                    applyPenBgOnColorChanged();
                }
            }
        });

        //加载上次的缓存ID
        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the saved highlight 200 ms after setup; -1, meaning no
                            // saved index, is passed as it is.
                            int colorIndex = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColor", -1);
                            mColorViewAdapter.setSelectedColor(colorIndex);
                        }
                    }
                , 200);
    }

    private void applyPenBgOnColorChanged() {
        // Tool preference 0 selects the pen wrapper and any other value selects the pencil
        // wrapper; that wrapper is filled with the current free-draw color to mark the active
        // tool.
        int toolIndex = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenTool", 0);
        LinearLayout toolLayout = toolIndex == 0 ? mPenView : mPencilView;
        final RhPDFPageContext pageContext = reader.getPageContext();
        if (null != pageContext) {
            toolLayout.setBackgroundColor(pageContext.getFreeDrawColor());
        }
    }

    private void createPenLineSetupView() {

        // The label shows the width divided by 10 as a percent; for example the default width 8
        // becomes 0.8 and is shown as 80.00% in an English locale.
        mNumberFormat = NumberFormat.getPercentInstance(Locale.getDefault());
        mNumberFormat.setMinimumFractionDigits(2);

        final TextView lineLabel = (TextView) mPenSetupView.findViewById(R.id.pen_line_val);
        lineLabel.setText(mNumberFormat.format(getPresetLineVal() / 10f));

        mPenLinePickBtn = (AppCompatImageButton) mPenSetupView.findViewById(R.id.pen_line_button);
        mLinesPopupMenu = new PopupMenu(reader.getActivity(), mPenLinePickBtn);
        mLinesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items 1 to 4 set widths 5, 10, 15 and 20. Item 5 adds 5 up to a limit of 50, so
                // 48 becomes 50. Item 6 subtracts 5 down to a floor of 5, so the default 8 becomes
                // 5. Item 7 and unknown ids keep the current width but still save it.
                int w0 = getPresetLineVal();
                int w1 = w0;
                switch (item.getItemId()) {
                    case 1:
                        w1 = 5;
                        break;
                    case 2:
                        w1 = 10;
                        break;
                    case 3:
                        w1 = 15;
                        break;
                    case 4:
                        w1 = 20;
                        break;
                    case 5:
                        w1 = w0 + 5;
                        w1 = Math.min(50, w1);
                        break;
                    case 6:
                        w1 = w0 - 5;
                        w1 = Math.max(5, w1);
                        break;
                    default:
                        break;
                }
                final RhPDFPageContext pageContext = reader.getPageContext();
                if (null != pageContext) {
                    pageContext.setFreeDrawWidth(w1);
                }
                // The width is saved even without a page context, so the label and stylus still
                // pick up the new value.
                reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", w1);
                applyPenPaintProperties();
                lineLabel.setText(mNumberFormat.format(getPresetLineVal() / 10f));
                return true;
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps repeated opens from adding duplicate items. The first four
                // labels show each preset width divided by 10.
                Menu menu = mLinesPopupMenu.getMenu();
                menu.clear();
                menu.add(1, 1, 1, "0.5");
                menu.add(1, 2, 2, "1.0");
                menu.add(1, 3, 3, "1.5");
                menu.add(1, 4, 4, "2.0");
                menu.add(1, 5, 5, "增加笔宽 / +");
                menu.add(1, 6, 6, "减小笔宽 / -");
                menu.add(1, 7, 7, "预设的笔宽");
                mLinesPopupMenu.show();


            }
        };

        lineLabel.setOnClickListener(listener);
        mPenLinePickBtn.setOnClickListener(listener);
        // Taps on the bar that no child consumes also open the width menu.
        mPenSetupView.setOnClickListener(listener);
    }

    /**
     * Tool preference 0 maps to stylus tool 1 and any other value to tool 0. The stroke width is
     * round(width / 3), so 8 gives 3, 5 gives 2 and 50 gives 17. Both the reader view and the page
     * context must exist when this runs, because neither is checked here.
     */
    private void applyPenPaintProperties() {

        final PDFReader readerView = reader.getReaderView();
        int toolId = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenTool", 0);
        if (toolId == 0) {
            readerView.setStylusViewTool(1);
        } else {
            readerView.setStylusViewTool(0);
        }
        int penColor = reader.getPageContext().getFreeDrawColor();
        int penWidth = Math.round(getPresetLineVal() / 3f);
        readerView.setStylusViewPaintOptions(penWidth, penColor);
    }

    private void createPenToolSetupView() {
        mPenBtn = (AppCompatImageButton) mPenSetupView.findViewById(R.id.mosdk_pen);
        mPencilBtn = (AppCompatImageButton) mPenSetupView.findViewById(R.id.mosdk_pencil);
        mPenView = (LinearLayout) mPenSetupView.findViewById(R.id.mosdk_pen_wrapper);
        mPencilView = (LinearLayout) mPenSetupView.findViewById(R.id.mosdk_pencil_wrapper);

        // The pen choice fills the pen wrapper with the current color, clears the pencil wrapper,
        // sets the LINEAR ink tool and stylus tool 1, and saves tool preference 0.
        View.OnClickListener penClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                final RhPDFPageContext pageContext = reader.getPageContext();
                                                if (null != pageContext) {
                                                    int penColor = pageContext.getFreeDrawColor();
                                                    mPenView.setBackgroundColor(penColor);
                                                    mPencilView.setBackgroundResource(R.color.mosdk_transparent_view_bg);
                                                    pageContext.changeInkTool(InkTool.ToolType.LINEAR);
                                                }
                                                final PDFReader readerView = reader.getReaderView();
                                                if (null != readerView) {
                                                    readerView.setStylusViewTool(1);
                                                }
                                                applyPenPaintProperties();
                                                reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenTool", 0);
                                            }
                                        }

        ;

        mPenView.setOnClickListener(penClick);
        mPenBtn.setOnClickListener(penClick);

        // Mirrors the pen handler for the pencil: BRUSH ink tool, stylus tool 0, and tool
        // preference 1.
        final View.OnClickListener pencilClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPenView.setBackgroundResource(R.color.mosdk_transparent_view_bg);
                final RhPDFPageContext pageContext = reader.getPageContext();
                if (null != pageContext) {
                    int penColor = pageContext.getFreeDrawColor();
                    mPencilView.setBackgroundColor(penColor);
                    pageContext.changeInkTool(InkTool.ToolType.BRUSH);
                }
                final PDFReader readerView = reader.getReaderView();
                if (null != readerView) {
                    readerView.setStylusViewTool(0);
                }
                applyPenPaintProperties();
                reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenTool", 1);
            }
        };
        mPencilView.setOnClickListener(pencilClick);
        mPencilBtn.setOnClickListener(pencilClick);
    }

    private int getPresetLineVal() {
        // Defaults to 8 when nothing is saved. The menu keeps values between 5 and 50, but
        // setPenWidth stores any value it receives.
        return reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", 8);
    }

    private void hideColorPicker() {
        // Slides the panel left by its own width while fading it out. It becomes GONE only at the
        // end of the animation, so it still counts as visible during the slide, and the tap guard
        // is cleared at that point.
        mPenColorPickLayout.animate()
                .alpha(0)
                .translationX(-mPenColorPickLayout.getWidth())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator a) {
                        visibilityGone(mPenColorPickLayout);
                        mPickerInViewAnimation = false;
                    }
                })
                .start();
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    private boolean isColorPickerVisible() {
        return mPenColorPickLayout.getVisibility() == View.VISIBLE;
    }


    @Override
    public void resetPenEraserMode() {
        // This resets the button's tag and icon and clears mEraseActivated, so the next toggle
        // turns erasing on.
        mEraseActivated = false;
        mPenEraseButton.setTag(Boolean.valueOf(false));
        mPenEraseButton.setImageDrawable(ContextCompat.getDrawable(reader.getActivity(), R.drawable.mosdk_hc_eraser_white));
    }

    @Override
    public PenConfigurationView getPenSetupView() {
        return this;
    }

    @Override
    public void hide() {
        // Acts only after a completed show. The bar is moved up by its height and the picker is
        // moved left and made transparent, so the next show and showColorPicker animate in from
        // those positions.
        if (this.mVisible) {
            mPenSetupView.setTranslationY(-mPenSetupView.getHeight());
            mPenColorPickLayout.setTranslationX(-mPenColorPickLayout.getWidth());
            mPenColorPickLayout.setAlpha(0);
            visibilityGone(mPenSetupRootView, mPenSetupView, mPenColorPickLayout);
            mVisible = false;
        }
    }

    private void loadPenConfigs() {
        // Replays the saved tool by tapping its button 200 ms later. That reruns the tool click
        // handler, which recolors the wrappers, sets the ink and stylus tools and saves the
        // preference again.
        final int toolTypeId = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenTool", 0);
        AppCompatImageButton imageButton;
        if (toolTypeId == 0) {
            imageButton = mPenBtn;
        } else {
            imageButton = mPencilBtn;
        }
        final View penView = imageButton;
        imageButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                penView.performClick();
            }
        }, 200);
        // A saved palette index is highlighted now and scrolled into view after 500 ms; with no
        // index (-1) this step is skipped.
        final int lastSelectedColorIndex = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColor", -1);
        if (lastSelectedColorIndex >= 0) {
            mColorViewAdapter.setSelectedColor(lastSelectedColorIndex);
            mPenColorSetupView.postDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   mPenColorSetupView.smoothScrollToPosition(lastSelectedColorIndex);
                                               }
                                           }
                    , 500
            );
        }

    }

    private void showColorPicker() {
        // The panel is made visible before animating so the fade and slide can be seen; if it is
        // already visible, nothing runs.
        if (mPenColorPickLayout.getVisibility() != View.VISIBLE) {
            visibilityShow(mPenColorPickLayout);
            mPenColorPickLayout.animate()
                    .alpha(1)
                    .translationX(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator a) {
                            mPickerInViewAnimation = false;
                        }
                    })
                    .start();
        }
    }

    private void showPenWidthList() {
        // Reuses the width button's listener, which rebuilds the menu and shows it.
        mPenLinePickBtn.performClick();
    }

    /**
     * Updates the page context color when one exists, then the stylus paint with width round(width
     * / 3); the reader view is not null-checked.
     */
    public void setPenColor(int penColor) {
        final RhPDFPageContext pageContext = reader.getPageContext();
        if (null != pageContext) {
            pageContext.setFreeDrawColor(penColor);
        }
        final PDFReader readerView = reader.getReaderView();
        readerView.setStylusViewPaintOptions(Math.round(getPresetLineVal() / 3f), penColor);
    }

    /**
     * Stores the width as given and reapplies the stylus paint; the width label in the bar is not
     * updated here.
     */
    public void setPenWidth(int penWidth) {
        reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", penWidth);
        applyPenPaintProperties();
    }

}
