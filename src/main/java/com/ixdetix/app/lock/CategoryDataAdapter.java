/*
 * Shows each drawable id in images as a row and marks the row whose position equals selected. A
 * tap reads the row's current adapter position into selected, writes it to the
 * HomeActivity.MY_PREFS_NAME preferences, rebinds all rows so the mark moves there, and scrolls to
 * it. AppLockActivity reads the same key to pick the lock screen's background.
 */
package com.ixdetix.app.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.RewardedVideoAd;

/**
 * One item per theme image, with a mark on the chosen one. A tap stores the item's index under
 * "patposition" (type "pattern") or "pinposition" (type "pin") and scrolls the list to it.
 */
public class CategoryDataAdapter extends RecyclerView.Adapter<CategoryDataAdapter.ThemeHolder> {

    Context context;
    int[] images;
    /**
     * Index of the marked row; a value outside 0 to images.length - 1, such as -1, marks no row.
     */
    int selected;
    RecyclerView recyclerView;
    /**
     * Only the exact value "pin" writes "pinposition"; every other value, "pattern" included,
     * writes "patposition". It must not be null, because equals is called on it.
     */
    String type;
    /** Kept for the rewarded themes; every caller hands null while ads are off. */
    RewardedVideoAd rewardedVideoAd;

    public CategoryDataAdapter(Context context, int[] images, int selected, RecyclerView recyclerView, String type, RewardedVideoAd rewardedVideoAd) {
        this.context = context;
        this.images = images;
        this.selected = selected;
        this.recyclerView = recyclerView;
        this.type = type;
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeHolder holder, int position) {
        holder.img_theme.setImageResource(images[position]);
        holder.txt_chosen.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, because the row may
                // have moved since it was bound.
                selected = holder.getAdapterPosition();
                context.getSharedPreferences(HomeActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putInt(type.equals("pin") ? "pinposition" : "patposition", selected)
                        .apply();
                // Rebinding every row hides the old mark without having to remember which row had
                // it.
                notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {

        ImageView img_theme;
        View txt_chosen;

        ThemeHolder(View itemView) {
            super(itemView);
            img_theme = itemView.findViewById(R.id.img_theme);
            txt_chosen = itemView.findViewById(R.id.txt_chosen);
        }
    }
}
