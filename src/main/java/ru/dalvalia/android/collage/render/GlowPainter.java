/*
 * Paints the project background behind the cells: a GradientFill shader over either the whole
 * canvas or an even-odd outline with the shaped cells cut out. glowMode 1 gives the gradient paint
 * a dark shadow, mode 2 draws a white shadowed fill first, and any other value draws the gradient
 * alone. update and updateForSize configure both paints. rebuildOutline fills the path, which
 * drawScaled and drawPlain use, and both fall back to a rectangle when no cell path was added. The
 * class also pans the owner's itemRect on touch and saves its mode and fill as XML.
 */
package ru.dalvalia.android.collage.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import ru.dalvalia.android.collage.render.style.GradientFill;
import ru.dalvalia.java.xml.ElementXML;

public class GlowPainter
{
    public ProjectEditor owner;
    public Paint shaderPaint;
    public Paint shadowPaint;
    public GradientFill fill;
    public CornerPathEffect cornerEffect;
    public byte glowMode; // для свечения и тени
    private Path outline;
    private PointF lastPoint;
    /**
     * A count of 0 makes both draw methods fill a rectangle instead of the outline.
     */
    private int pathCount;
    
    public GlowPainter(ProjectEditor project)
    {
        owner = project;
        glowMode = 1;
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill = new GradientFill();
        outline = new Path();
        lastPoint = new PointF();
        pathCount = 0;
        // update reads owner.width and owner.height, so the owner must be sized before
        // construction.
        update();
    }

    public void update()
    {
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setPathEffect(cornerEffect);
        // Shadow radii scale with project size: (w + h) × 0.004 and × 0.005, rounded, so 1000x800
        // gives 7 and 9.
        shadowPaint.setShadowLayer(Math.round((owner.width + owner.height) * 0.004), 0, 0, 0xFF222222); // подстраиваю тень в зависимости от размера сетки
        shaderPaint.setPathEffect(cornerEffect);
        shaderPaint.setShader(fill.createShader(owner.width, owner.height));
        if (glowMode == 1)
            shaderPaint.setShadowLayer(Math.round((owner.width + owner.height) * 0.005), 0, 0, 0xFF000000);
        else
            shaderPaint.setShadowLayer(0, 0, 0, 0xFF000000);
    }

    public void handleTouch(int action, float x, float y)
    {
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                lastPoint.x = x;
                lastPoint.y = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx, dy;
                // Panning happens only while itemRect is not wholly inside canvasRect; lastPoint
                // moves only when a pan is applied.
                if (!owner.canvasRect.contains(owner.itemRect))
                {
                    // Movement events that do not move skip the pan, so redraw is not called
                    // for nothing.
                    if (lastPoint.x == x && lastPoint.y == y)
                        break;
                    dx = (int)(x - lastPoint.x);
                    dy = (int)(y - lastPoint.y);
                    // The first four checks stop movement toward an edge that is already inside
                    // the canvas.
                    if (owner.itemRect.left >= 0 && dx > 0)
                        dx = 0;
                    if (owner.itemRect.top >= 0 && dy > 0)
                        dy = 0;
                    if (owner.itemRect.right <= owner.canvasRect.right && dx < 0)
                        dx = 0;
                    if (owner.itemRect.bottom <= owner.canvasRect.bottom && dy < 0)
                        dy = 0;
                    // The next four trim a step that would overshoot an edge. With left at -10 and
                    // dx 25, dx becomes 10, so left stops at 0.
                    if (owner.itemRect.left + dx > 0)
                        if (dx > 0)
                            dx -= owner.itemRect.left + dx;
                    if (owner.itemRect.top + dy > 0)
                        if (dy > 0)
                            dy -= owner.itemRect.top + dy;
                    if (owner.itemRect.right + dx < owner.canvasRect.right)
                        if (dx < 0)
                            dx += owner.canvasRect.right - (owner.itemRect.right + dx);
                    if (owner.itemRect.bottom + dy < owner.canvasRect.bottom)
                        if (dy < 0)
                            dy += owner.canvasRect.bottom - (owner.itemRect.bottom + dy);
                    owner.itemRect.offset(dx, dy);
                    lastPoint.x = x;
                    lastPoint.y = y;
                    owner.redraw();
                }
                break;
        }
    }

    public void updateForSize(int width, int height)
    {
        // These are the same formulas as in BitmapItem.drawTo, written back into the owner, so
        // rebuildOutline later insets by the cornerRadius set here. Half the side sum uses integer
        // division, so 1001 and 800 give 900.
        if (owner.glowStrength >= 0.45) // меняем мощность свечения, если оно включено
        {
            if (owner.cornerMode == 1) // смотрим тип скруглений и определяем стандартную мощность скругления
                owner.glowStrength = ((width + height) / 2) * ((owner.cornerBase - 24) / 2000f);
            else
                owner.glowStrength = ((width + height) / 2) * (owner.cornerBase / 2000f);
        }
        owner.cornerRadius = ((width + height) / 2) * (owner.cornerFactor / 400f);
        // The new effect goes only to the two paints; the cornerEffect field is unchanged, and
        // drawPlain sets the paints back to it.
        CornerPathEffect effect = null;
        if (owner.cornerFactor != 0)
            effect = new CornerPathEffect(owner.cornerRadius);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setPathEffect(effect);
        // Sizes are taken 0.5% larger to match the rects drawScaled fills; 1000x800 gives a
        // 1005x804 shader and a shadow radius of round(1809 × 0.004) = 7.
        shadowPaint.setShadowLayer(Math.round((width * 1.005 + height * 1.005) * 0.004), 0, 0, 0xFF222222); // подстраиваю тень в зависимости от размера сетки 1.005
        shaderPaint.setPathEffect(effect);
        shaderPaint.setShader(fill.createShader((int)(width * 1.005), (int)(height * 1.005))); // подстраиваем градиент под нашу растущую сетку, c подъемом на полпикселя
        if (glowMode == 1)
            shaderPaint.setShadowLayer(Math.round((width * 1.005 + height * 1.005) * 0.005), 0, 0, 0xFF000000); // и тень для тени и свечения
        else
            shaderPaint.setShadowLayer(0, 0, 0, 0xFF000000);
    }
    
    public void drawScaled(Canvas canvas, int width, int height, boolean simple)
    {
        if (owner == null || canvas == null)
            return;
        // simple forces the rectangle even when an outline exists, and the path effects set by
        // updateForSize are kept.
        if (pathCount < 1 || simple)
        {
            if (glowMode == 2)
                canvas.drawRect(0, 0, (int)(width * 1.005), (int)(height * 1.005), shadowPaint);
            canvas.drawRect(0, 0, (int)(width * 1.005), (int)(height * 1.005), shaderPaint);
        }
        else
        {
            if (glowMode == 2)
                canvas.drawPath(outline, shadowPaint);
            canvas.drawPath(outline, shaderPaint);
        }
    }
    
    public void drawPlain(Canvas canvas, boolean simple)
    {
        if (owner == null || canvas == null)
            return;
        if (pathCount < 1 || simple)
        {
            if (glowMode == 2)
            {
                // drawPlain works in project units and sets the effect per branch: none for the
                // rectangle, cornerEffect for the outline.
                shadowPaint.setPathEffect(null);
                canvas.drawRect(0, 0, owner.width, owner.height, shadowPaint);
            }
            shaderPaint.setPathEffect(null);
            canvas.drawRect(0, 0, owner.width, owner.height, shaderPaint);
        }
        else
        {
            if (glowMode == 2)
            {
                shadowPaint.setPathEffect(cornerEffect);
                canvas.drawPath(outline, shadowPaint);
            }
            shaderPaint.setPathEffect(cornerEffect);
            canvas.drawPath(outline, shaderPaint);
        }
    }
    
    public void saveState(ElementXML root)
    {
        if (root != null)
        {
            ElementXML node = root.addElement("Fill");
            // The mode is written as a decimal byte in Glow, followed by the gradient's own
            // children under Fill.
            node.addElement("Glow").text = Byte.toString(glowMode);
            fill.saveState(node);
        }
    }
    
    public void loadState(ElementXML root, boolean cropped)
    {
        if (root != null)
        {
            ElementXML node = root.findElementByName("Fill");
            if (node != null)
            {
                // Data with no Glow child loads as mode 2. A non-numeric value throws
                // NumberFormatException. In cropped mode the fill is left unchanged.
                ElementXML child = node.findElementByName("Glow");
                if (child != null)
                    glowMode = Byte.parseByte(child.text);
                else
                    glowMode = 2;
                if (!cropped)
                    fill.loadState(node);
            }
        }
    }
    
    /**
     * The outer rect grows by 4 x cornerRadius on every side, so its rounded corners fall outside
     * w x h; a radius of 18 spans -72 to w + 72. Under EVEN_ODD each cell path cuts a hole, and
     * overlapping cells fill again. Cells with no shape are never added, and skipEmpty leaves out
     * empty ones.
     */
    public void rebuildOutline(boolean skipEmpty, int w, int h) // true - пропустить закрытые
    {
        // отмечаем скругление "на вырост", чтобы градиент имел небольшие отступы
        int count = owner.pages.items.size();
        // The count is reset first, so with no shaped cells the draw methods use the rectangle.
        pathCount = 0;
        outline.reset();
        outline.setFillType(Path.FillType.EVEN_ODD);
        float inset = owner.cornerRadius;
        outline.addRect(new RectF(-inset * 4, -inset * 4, w + inset * 4, h + inset * 4), Path.Direction.CCW);
        for (int i = 0; i < count; i++)
        {
            if (owner.pages.getItem(i).shape != null)
                if (!owner.pages.getItem(i).isEmpty() || !skipEmpty)
                {
                    // Each cell's outlinePath is added as it stands, so it must be current before
                    // this call.
                    outline.addPath(owner.pages.getItem(i).outlinePath);
                    pathCount++;
                }
        }
    }
}
