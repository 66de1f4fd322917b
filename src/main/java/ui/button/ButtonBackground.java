/*
 * Builds and updates the background of a MaterialButton as a RippleDrawable. Its content is an
 * InsetDrawable around a two-layer LayerDrawable, with a transparent stroke layer under a tinted
 * fill layer and a separate shape as the ripple mask. updateBackground creates this stack from the
 * fields and installs it, and the getters then reach into it by layer index. updateShapeAppearance
 * and updateTint change the installed layers, while updatePadding may rebuild them. The getters
 * return null until updateBackground has run, so the update methods leave layers untouched before
 * that.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import color.ColorStateUtils;

import c7.i_2;

import shape.RippleShapeDrawable;
import shape.ShapeDrawable;

import com.google.android.material.button.MaterialButton;
import com.solmelix.AndroidToolbox.R;

import d1.p_2;

import views.ViewState;

import java.util.WeakHashMap;

import v5.s6_2;

/**
 * Class that handles button background and its updates.
 */
public final class ButtonBackground
{
    public final MaterialButton button;

    public ColorStateList backgroundTintList;

    public ColorStateList strokeColorList;

    /**
     * Width applied to both stroke layers by updateBackground and updateTint.
     */
    public int strokeWidth;

    public i_2 shapeAppearance;

    /**
     * Passed as the stroke width of the fill layer when it is first built; updateBackground then
     * replaces that width with strokeWidth.
     */
    public int cornerRadius;

    public ColorStateList rippleColorList;

    public boolean drawablesReady;

    public RippleDrawable rippleDrawable;

    public ShapeDrawable rippleMask;

    /**
     * The four insets frame the shapes inside the ripple and are read only when updateBackground
     * builds the stack.
     */
    public int insetLeft;

    public int insetTop;

    public int strokeWidthExtra;

    public int insetRight;

    public int insetBottom;

    public PorterDuff.Mode tintMode;

    /**
     * When true, the stroke layer is drawn in the theme's colorSurface instead of transparent.
     */
    public boolean useSurfaceColor = false;

    /**
     * Gates updatePadding: while false, it rebuilds the whole background so that new insets take
     * effect.
     */
    public boolean initialized = false;

    public boolean pending = false;

    /**
     * This method instantiates button background update logic.
     *
     * @param button The button to set the background.
     * @param shapeAppearanceModel The shape appearance for the button background.
     */
    public ButtonBackground(MaterialButton button, i_2 shapeAppearanceModel)
    {
        this.button = button;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * Returns ripple layer.
     *
     * @return RippleShapeDrawable layer for ripple.
     */
    public final RippleShapeDrawable getRippleLayer()
    {
        RippleShapeDrawable drawable = null;
        // Takes index 2 when the ripple has more than two layers and index 1 when it has exactly
        // two; with one layer or none it returns null.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1)
        {
            if (rippleDrawable.getNumberOfLayers() > 2)
            {
                drawable = (RippleShapeDrawable) rippleDrawable.getDrawable(2);
            }
            else { drawable = (RippleShapeDrawable) rippleDrawable.getDrawable(1); }
        }

        return drawable;
    }

    /**
     * Returns background shape layer drawable object.
     *
     * @param isStroke Returns stroke if true, otherwise, background shape drawable.
     *
     * @return
     *      Returns stroke layer if isStroke = true, otherwise, background shape layer.
     */
    public final ShapeDrawable getShapeDrawable(boolean isStroke)
    {
        ShapeDrawable shapeDrawable = null;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0)
        {
            // Relies on the layout built by updateBackground: layer 0 is an InsetDrawable wrapping
            // a LayerDrawable with the stroke shape at 0 and the fill at 1.
            LayerDrawable layers = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
            shapeDrawable = (ShapeDrawable)layers.getDrawable(isStroke ? 0 : 1);
        }

        return shapeDrawable;
    }

    /**
     * Updates shape appearance model.
     *
     * @param shapeAppearanceModel The shape appearance for the button background.
     */
    public final void updateShapeAppearance(i_2 shapeAppearanceModel)
    {
        // The model is stored first, so a later updateBackground uses it even when no layers exist
        // yet.
        shapeAppearance = shapeAppearanceModel;
        if (getShapeDrawable(false) != null)
        {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null)
        {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getRippleLayer() != null)
        {
            getRippleLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Updates button background padding.
     *
     * @param btnTop The height top padding value.
     * @param btnBottom The height bottom padding value.
     */
    public final void updatePadding(int btnTop, int btnBottom)
    {
        WeakHashMap<View, ViewState> viewStates = p_2.a;
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        // The old insets are kept so that padding shifts only by the change. Example: padding top
        // 20, insetTop 4 and btnTop 10 give a new top padding of 26.
        int oldTop = insetTop;
        int oldBottom = insetBottom;
        insetBottom = btnBottom;
        insetTop = btnTop;
        // The insets are assigned before this rebuild because updateBackground reads them into the
        // new InsetDrawable.
        if (!initialized) { updateBackground(); }
        button.setPaddingRelative(paddingStart, paddingTop + btnTop - oldTop, paddingEnd, paddingBottom + btnBottom - oldBottom);
    }

    /**
     * Initializes button background.
     *
     */
    public final void updateBackground()
    {
        ShapeDrawable backgroundFillShape = new ShapeDrawable(shapeAppearance);
        backgroundFillShape.initialize(button.getContext());
        backgroundFillShape.setTintList(backgroundTintList);
        if (tintMode != null)
        {
            backgroundFillShape.setTintMode(tintMode);
        }

        backgroundFillShape.setStroke(cornerRadius, strokeColorList);

        ShapeDrawable shapeDrawable = new ShapeDrawable(shapeAppearance);
        shapeDrawable.setTint(Color.TRANSPARENT);
        // This layer is filled transparent and only draws a stroke, in colorSurface or transparent
        // depending on useSurfaceColor.
        shapeDrawable.setStroke(strokeWidth, useSurfaceColor
                ? s6_2.p(button, R.attr.colorSurface)
                : Color.TRANSPARENT);

        rippleMask = new ShapeDrawable(shapeAppearance);
        rippleMask.setTint(-1);
        // The ripple color list is converted through ColorStateUtils, the two shapes are inset by
        // the four inset fields, and rippleMask limits where the ripple draws.
        rippleDrawable = new RippleDrawable(ColorStateUtils.toColorStateList(rippleColorList),
                new InsetDrawable(new LayerDrawable(
                        new Drawable[]{
                                shapeDrawable,
                                backgroundFillShape})
                , insetLeft, insetTop, insetRight, insetBottom), rippleMask);
        button.setInternalBackground(rippleDrawable);

        // Works because rippleDrawable was assigned above; the fill layer's stroke width is
        // replaced here with strokeWidth.
        ShapeDrawable background = getShapeDrawable(false);
        if (background != null)
        {
            background.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Updates the strokes of the background layers.
     */
    public final void updateTint()
    {
        ShapeDrawable background = getShapeDrawable(false),
                stroke = getShapeDrawable(true);
        // Only strokes change here. With no background built, both layers are null and nothing
        // happens; the stroke layer is updated only when the fill layer exists too.
        if (background != null)
        {
            background.setStroke(strokeWidth, strokeColorList);
            if (stroke != null)
            {
                stroke.setStroke(strokeWidth, useSurfaceColor
                        ? s6_2.p(button, R.attr.colorSurface)
                        : Color.TRANSPARENT);
            }
        }
    }
}
