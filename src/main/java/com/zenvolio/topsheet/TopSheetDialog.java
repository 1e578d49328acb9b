/*
 * Dialog that shows its content in a sheet anchored to the top of the screen and driven by
 * TopSheetBehavior. Each setContentView variant wraps the caller's view in an inflated
 * top_sheet_dialog CoordinatorLayout, attaches a behavior to its design_top_sheet frame, and hooks
 * a callback that dismisses the dialog once the sheet is hidden. The cancelable flag is mirrored
 * into the behavior's hideable setting, and a tap on the outside area cancels only when the dialog
 * is cancelable and showing. onStart moves a hidden sheet back to collapsed so a reshown dialog is
 * visible.
 */
package com.zenvolio.topsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TopSheetDialog extends AppCompatDialog {

    /**
     * Null until content is wrapped and replaced on each wrap, so setCancelable and onStart check
     * it first.
     */
    private TopSheetBehavior<FrameLayout> behavior;

    /**
     * Mirrors setCancelable and decides both hideable and whether an outside tap cancels.
     */
    boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * False until setCanceledOnTouchOutside is called or the theme value has been read; after that
     * the stored canceledOnTouchOutside is used.
     */
    private boolean canceledOnTouchOutsideSet;

    /**
     * Container which is used to provide a larger hit area.
     */
    private FrameLayout container;

    boolean dismissWithAnimation;

    /**
     * A themeResId of 0 is resolved through getThemeResId; the title feature is requested here
     * because window features must be requested before content is set.
     */
    public TopSheetDialog(@NonNull final Context context, @StyleRes final int themeResId) {
        super(context, getThemeResId(context, themeResId));
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * Records cancelable so the behavior created later starts with a matching hideable value.
     */
    protected TopSheetDialog(@NonNull final Context context,
                             final boolean cancelable,
                             @Nullable final DialogInterface.OnCancelListener cancelListener) {
        //noinspection ConstantConditions
        super(context, cancelable, cancelListener);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cancelable = cancelable;
    }


    public TopSheetDialog(@NonNull final Context context) {
        this(context, 0);
    }


    @Override
    public void setContentView(@LayoutRes final int layoutResId) {
        // All three overloads route through wrapInTopSheet; the View overloads pass 0 so the given
        // view is used as is.
        super.setContentView(wrapInTopSheet(layoutResId, null, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transparent status bar background
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Fill the entire screen
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void setContentView(@NonNull final View view) {
        super.setContentView(wrapInTopSheet(0, view, null));
    }


    @Override
    public void setContentView(@NonNull final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(wrapInTopSheet(0, view, params));
    }

    @Override
    public void setCancelable(final boolean cancelable) {
        super.setCancelable(cancelable);
        // The behavior is touched only when the value actually changes and a sheet already exists.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Bring a hidden sheet back when the dialog starts
        if (behavior != null && behavior.getState() == TopSheetBehavior.STATE_HIDDEN) {
            behavior.setState(TopSheetBehavior.STATE_COLLAPSED);
        }
    }


    @Override
    public void cancel() {
        super.cancel();
    }


    @Override
    public void setCanceledOnTouchOutside(final boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Allowing outside-touch cancel also makes the dialog cancelable.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        // shouldWindowCloseOnTouchOutside is read when content is wrapped, so this must be called
        // before setContentView to decide whether the outside listener gets attached.
        canceledOnTouchOutsideSet = true;
    }


    public void setDismissWithAnimation(final boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }


    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }


    /**
     * Inflates the layout once, then returns the cached container together with its behavior.
     */
    private FrameLayout ensureContainerAndBehavior() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.top_sheet_dialog, null);
            //noinspection unchecked
            behavior = TopSheetBehavior.from((FrameLayout) container.findViewById(R.id.design_top_sheet));
            behavior.setHideable(cancelable);
        }
        return container;
    }

    /**
     * Builds a new CoordinatorLayout on every call. layoutResId is used only when view is null,
     * inflated against the container for layout params but not attached by the inflater. The
     * content goes into design_top_sheet, with params when given.
     */
    private View wrapInTopSheet(final int layoutResId, final View view,
                                final ViewGroup.LayoutParams params) {

        CoordinatorLayout container = (CoordinatorLayout) View.inflate(getContext(), R.layout.top_sheet_dialog, null);
        final View contentView;
        if (layoutResId != 0 && view == null) {
            contentView = getLayoutInflater().inflate(layoutResId, container, false);
        } else {
            contentView = view;
        }

        final FrameLayout topSheet = container.findViewById(R.id.design_top_sheet);
        behavior = TopSheetBehavior.from(topSheet);
        behavior.setHideable(cancelable);
        // This callback is what turns hiding the sheet into dismissing the dialog.
        behavior.setTopSheetCallback(mTopSheetCallback);

        if (params == null) {
            topSheet.addView(contentView);
        } else {
            topSheet.addView(contentView, params);
        }


        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        if (shouldWindowCloseOnTouchOutside()) {
            container.findViewById(R.id.top_sheet_touch_outside).setOnClickListener (
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked at click time, so a later setCancelable(false) still blocks
                            // the cancel.
                            if (cancelable && isShowing()) {
                                cancel();
                            }
                        }
                    });
        }

        return container;
    }

    /**
     * Reads windowCloseOnTouchOutside from the context theme once, defaulting to true, and caches
     * it.
     */
    boolean shouldWindowCloseOnTouchOutside() {
        if (!canceledOnTouchOutsideSet) {
            TypedArray a =
                    getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            canceledOnTouchOutsideSet = true;
        }
        return canceledOnTouchOutside;
    }


    /**
     * Returns a non-zero themeId unchanged; 0 becomes the theme's bottomSheetDialogTheme if
     * defined, else Theme_Design_TopSheetDialog.
     */
    private static int getThemeResId(@NonNull final Context context, final int themeId) {
        int theme = themeId;
        if (theme == 0) {
            // No theme given: use the one from the theme attribute, else the default
            final TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = R.style.Theme_Design_TopSheetDialog;
            }
        }
        return theme;
    }


    /**
     * Set as a field initializer, so it is ready before any constructor calls setContentView.
     */
    private TopSheetBehavior.TopSheetCallback mTopSheetCallback =
            new TopSheetBehavior.TopSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Dismiss once the sheet is hidden
                    if(newState == TopSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset, final Boolean opening) {
                }
            };

}
