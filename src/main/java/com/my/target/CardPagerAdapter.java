/*
 * Adapts a list of promo cards to a RecyclerView. Each holder is a frame with a full-size media
 * view under a full-size click area. Binding sends a one-time render stat for the card at that
 * position through the click listener's slider session, shows the card image from its bitmap or
 * starts a load, and points the click area at the click listener. Recycling clears the image,
 * cancels the load and drops the click listener. The caller fills the cards list, and the adapter
 * reads it by position.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import core.CardSliderLayout;
import core.EventUtils;
import core.MediaView;
import core.PromoCard;
import core.ViewUtils;
import ad.media.ImageData;

public class CardPagerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cards in display order. The adapter never adds to this list itself, so getItemCount stays 0
     * until a caller fills it.
     */
    public final List<PromoCard> cards;
    public final Context context;
    public CardClickListener clickListener;

    public CardPagerAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Position 0 is type 1 and the last position is type 2; with a single card, position 0 is both
     * and gets 1. Example with 4 cards: 1, 0, 0, 2. onCreateViewHolder ignores the type, so every
     * holder is built the same way.
     */
    @Override
    public int getItemViewType( int position) {
        if (position == 0) {
            return 1;
        } else if (position == cards.size() - 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        FrameLayout cardView = new CardFrameLayout(context);
        cardView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MediaView imageView = new MediaView(context);
        ViewUtils.setTestTag(imageView, "card_media_view");
        cardView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The click area is added after the media view, so it lies on top of it. Background colors
        // are set on it only when the parent is clickable.
        FrameLayout clickArea = new FrameLayout(context);
        if (parent.isClickable()) {
            ViewUtils.setBackgroundColors(clickArea, 0, 1153821432);
        }
        cardView.addView(clickArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new CardViewHolder(cardView, imageView, clickArea);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder vh, int position) {

        CardViewHolder cardViewHolder = (CardViewHolder) vh;
        CardClickListener cardClickListener = this.clickListener;
        if (cardClickListener != null) {
            // The click listener must be a CardSliderLayout.ClickHandler and the slider listener
            // a SessionProvider, otherwise the casts throw.
            CardSliderLayout recycler = ((CardSliderLayout.ClickHandler) cardClickListener).recycler;
            PromoCardSlider.PromoCardSliderListener sliderListener = recycler.promoCardSliderListener;
            if (sliderListener != null) {
                Context recyclerContext = recycler.getContext();
                BannerSession session = ((BannerSession.SessionProvider) sliderListener).session;
                List<PromoCard> sessionCards = session.banner.getCards();
                // The render stat uses the session banner's card list, not this adapter's list,
                // with the same index. A position beyond the session list sends nothing, and
                // renderedCards keeps a card from being sent twice.
                PromoCard renderedCard = position >= 0 && position < sessionCards.size() ? sessionCards.get(position) : null;
                // the render stat is sent once per card
                if (renderedCard != null && !session.renderedCards.contains(renderedCard)) {
                    EventUtils.sendStats(renderedCard.statHolder.getStats("render"), recyclerContext);
                    session.renderedCards.add(renderedCard);
                }
            }
        }
        // A position past the adapter list, or a card with no image, leaves the media view
        // untouched; only the content description and the click listener are set.
        PromoCard card = position < cards.size() ? cards.get(position) : null;
        ImageData imageData = card != null ? card.image : null;
        if (imageData != null) {
            MediaView imageView = cardViewHolder.imageView;
            // The placeholder size comes from the image data's width and height and is set before
            // any bitmap is shown or loaded.
            imageView.placeholderWidth = imageData.width;
            imageView.placeholderHeight = imageData.height;

            Bitmap bitmap = imageData.getBitmap();
            if (bitmap != null) {
                cardViewHolder.imageView.setImageBitmap(bitmap);
            } else {
                // An unloaded bitmap is fetched asynchronously; onViewRecycled cancels the load when the holder
                // is recycled.
                ImageLoader.load(imageData, cardViewHolder.imageView,null);
            }
        }

        cardViewHolder.imageView.setContentDescription("card_" + position);

        cardViewHolder.clickArea.setOnClickListener(this.clickListener);
    }

    @Override
    public void onViewRecycled( RecyclerView.ViewHolder vh) {

        CardViewHolder cardViewHolder = (CardViewHolder) vh;
        // A holder with no adapter position (-1), or one past the list, still has its image and
        // click listener cleared, but no load is cancelled for it.
        int position = cardViewHolder.getAdapterPosition();

        PromoCard card = position >= 0 && position < cards.size() ? cards.get(position) : null;
        cardViewHolder.imageView.setImageData(null);

        ImageData imageData = card != null ? card.image : null;
        if (imageData != null) {
            ImageLoader.cancel(imageData, cardViewHolder.imageView);
        }
        cardViewHolder.clickArea.setOnClickListener(null);
    }

    public static class CardViewHolder
            extends RecyclerView.ViewHolder {

        public final MediaView imageView;
        public final FrameLayout clickArea;

        public CardViewHolder( FrameLayout cardView,
                        MediaView imageView,
                        FrameLayout clickArea) {
            super(cardView);
            this.imageView = imageView;
            this.clickArea = clickArea;
        }
    }

    public interface CardClickListener extends View.OnClickListener {
    }

    public static class CardFrameLayout
            extends FrameLayout {

        public CardFrameLayout( Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int mode1 = MeasureSpec.getMode(widthMeasureSpec);
            int mode2 = MeasureSpec.getMode(heightMeasureSpec);
            if (height == 0) { height = 0; }
            if (width == 0) { width = 0; }
            int widthSpec = MeasureSpec.makeMeasureSpec(width, mode1);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, mode2);
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
