/*
 * Stacks a container's children in one vertical column at their preferred sizes, with vgap above
 * each child and below the last. Each child sits hgap from the left edge, or hgap from the right
 * edge when isLeft is false. Minimum and preferred size match: the widest child plus two hgaps by
 * the column height. Add and remove are no-ops because each call reads the container's current
 * children.
 */
package jp.gartetix.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * メニューっぽいレイアウト
 */
public class MyBoxLayout implements LayoutManager {
    private int hgap;
    private int vgap;

    public MyBoxLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    //左寄せにするか
    private boolean isLeft = true;
    public MyBoxLayout(int hgap, int vgap,boolean isLeft) {
        this.hgap = hgap;
        this.vgap = vgap;
        this.isLeft = isLeft;
    }

    public void layoutContainer(Container parent) {
        int currentY = vgap;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            Dimension d = c.getPreferredSize();
            if (isLeft) {
                c.setBounds(hgap, currentY, d.width, d.height);//コントロールの位置指定
            } else {
                // Right alignment uses the parent's current width: with width 200, a child 80 wide
                // and hgap 5, x is 115.
                c.setBounds(parent.getWidth() - d.width - hgap, currentY, d.width, d.height);//コントロールの位置指定
            }
            currentY += d.height + vgap;
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
        int currentY = vgap;
        int maxw = 0;
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            currentY += d.height + vgap;
            maxw = Math.max(maxw, d.width);
        }
        // For children 50x20 and 80x30 with hgap 5 and vgap 4 this gives 90 wide and 4+24+34 = 62
        // high.
        return new Dimension(maxw + hgap * 2, currentY);
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }
}
