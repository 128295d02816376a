/*
 * Fills a component's whole area with a linear gradient while reporting zero insets, so it serves
 * as a painted background rather than a frame. Colors are given directly, or taken from the
 * component's background plus a variant from GUtils.brightColor. The gradient runs from the
 * top-left corner to a point found by scaling the component's width and height by the x and y
 * factors. The orientation constants zero one factor, and install wraps any existing border so
 * this fill is the outer part.
 */
package jp.gartetix.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GradientBorder implements Border {

    /**
     * Orientation codes: X_AXIS zeroes y, Y_AXIS zeroes x, and SKEW or any other value keeps both
     * factors at 1 for a corner-to-corner diagonal.
     */
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    public static final int SKEW = 2;

    public static void main(String[] args) {
        JPanel p = new JPanel();
        GradientBorder border = new GradientBorder(p, 5);
        p.setBorder(border);
        p.setPreferredSize(new Dimension(300, 200));
        GUtils.show(p);
    }

    private Color color = Color.BLACK;
    private Color color2 = Color.GRAY;
    private boolean reflect = false;
    /**
     * Fractions of the component's size that give the gradient end point; for a 300x200 component
     * with x=1 and y=0 the end is (300,0), a horizontal sweep.
     */
    private float x = 1;
    private float y = 1;

    public GradientBorder(JComponent c) {
        this(c, .9, SKEW);
    }

    /**
     * Reads the background once, at construction, so it must already be set, and later background
     * changes are not followed.
     */
    public GradientBorder(JComponent c, double highlightRatio) {
        this(c.getBackground(),
                GUtils.brightColor(c.getBackground(), highlightRatio),
                SKEW);
    }

    public GradientBorder(JComponent c, double highlightRatio, int orientation) {
        this(c.getBackground(),
                GUtils.brightColor(c.getBackground(), highlightRatio),
                orientation);
    }

    public GradientBorder(Color from, Color to, int orientation) {
        this(from, to);
        if (orientation == X_AXIS) {
            y = 0;
        } else if (orientation == Y_AXIS) {
            x = 0;
        }
    }

    public GradientBorder(Color from, Color to) {
        this.color = from;
        this.color2 = to;
    }

    public GradientBorder(Color color, Color color2, float x, float y, boolean reflect) {
        this.color = color;
        this.color2 = color2;
        this.x = x;
        this.y = y;
        this.reflect = reflect;
    }

    public GradientBorder() {
        color = new Color(0xfeffff);
        color2 = new Color(0xe4e1c5);
        reflect = false;
        x = 2f;
        // With these factors a 300x200 component gets an end point near (600, 89), a shallow slope
        // that ends past the right edge.
        y = 0.44642857142857145f;
    }

    public void install(JComponent c) {
        c.setBorder(BorderFactory.createCompoundBorder(this, c.getBorder()));
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;
        // The x, y, width and height parameters are ignored; painting always covers the full
        // component from (0,0), and reflect makes the paint cyclic.
        GradientPaint gradient = new GradientPaint(0, 0, color, c.getWidth() * this.x, c.getHeight() * this.y, color2, reflect);
        g2.setPaint(gradient);
        g2.fillRect(0, 0, c.getWidth(), c.getHeight());
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Zero insets leave the content where it is, so the fill sits under the children but over
        // what paintComponent drew, since Swing paints the border between those two.
        return new Insets(0, 0, 0, 0);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
