/*
 * attach must run first: it builds the icon view and registers the LayoutChangeListener on the
 * face, and that listener reads the shared iconView field on each layout. reset clears the field,
 * so later layouts find nothing to move.
 */
package com.my.target;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the companion's icon in the card face's top end corner and keeps it there when the face
 * is laid out again; reset takes it out.
 */
public class CardController {
    public final Companion companion;
    public LayoutChangeListener layoutChangeListener;
    public ImageView iconView;

    public CardController(Companion companion) {
        this.companion = companion;
    }

    public void attach(ViewGroup cardFace) {
        // With no companion, no icon, or a bitmap not yet loaded, attach adds nothing and
        // registers no listener.
        Bitmap icon = companion != null && companion.icon != null ? companion.icon.getBitmap() : null;
        if (icon == null) {
            return;
        }
        iconView = new ImageView(cardFace.getContext());
        iconView.setImageBitmap(icon);
        cardFace.addView(iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutChangeListener = new LayoutChangeListener();
        cardFace.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void reset() {
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }

    public class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View face, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (iconView != null) {
                // The icon's left edge goes to the face's width minus the icon's width, at the
                // top; for example, a 300 px face and a 48 px icon give x = 252.
                iconView.setX(right - left - iconView.getWidth());
                iconView.setY(0);
            }
        }
    }
}
