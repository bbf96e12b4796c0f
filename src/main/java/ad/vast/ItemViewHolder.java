package ad.vast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final com.my.target.e2_2 holderView;
    public com.my.target.n0_2 item;

    /**
     * holderView must also be an f2_2 or this cast throws. Both references point to the same view.
     */
    public ItemViewHolder(@NonNull com.my.target.e2_2 holderView) {
        super((com.my.target.f2_2) holderView);
        this.holderView = holderView;
    }
}
