/*
 * Binds each YoutubeContentItem to a card and remembers, for each video id, the playback position
 * the player last returned. The launcher registered in the constructor and the click handler share
 * the playing field. A tap records the tapped id and launches the player with the stored position.
 * The result callback stores the returned position under that id and rebinds all cards. Positions
 * live only in this adapter, so a new adapter starts with none.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The playlist's videos as cards, the first across the whole row (type 0), the others one cell
 * each (type 1). A tap plays the video in {@link YoutubeDialogActivity}, from where it was left;
 * the position the player returns shows on the card.
 */
public class YoutubeContentAdapter extends RecyclerView.Adapter<YoutubeContentAdapter.VideoViewHolder> {
    private final ArrayList<YoutubeContentItem> items;
    /**
     * Video id to the position the player returned, treated as milliseconds by the division by
     * 1000 in onBindViewHolder; videos never played have no entry.
     */
    private final Map<String, Integer> positions = new HashMap<>();
    private final ActivityResultLauncher<Intent> player;
    /**
     * The id of the card tapped last; the result callback reads it because the result itself
     * carries no id.
     */
    private String playing;

    public YoutubeContentAdapter(ComponentActivity activity, ArrayList<YoutubeContentItem> items) {
        this.items = items;
        // Registered on the activity's registry under a fixed key and without a lifecycle owner,
        // so it can be created from the adapter at any point.
        player = activity.getActivityResultRegistry().register("youtube_player", new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled result, or one without the timestamp extra, leaves the stored position
            // unchanged.
            if (result.getData() != null && result.getData().hasExtra(YoutubeDialogActivity.YOUTUBE_TIMESTAMP_DIALOG)) {
                positions.put(playing, result.getData().getIntExtra(YoutubeDialogActivity.YOUTUBE_TIMESTAMP_DIALOG, 0));
                // Every card is rebound, because only the video id is known here, not the card's
                // position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first item gets type 0; both types inflate the same card layout here.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final YoutubeContentItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        holder.description.setText(item.getDescription());
        Glide.with(holder.thumb).load(item.getVideoImageThumb()).into(holder.thumb);
        Integer at = positions.get(item.getVideoId());
        // A stored 0 hides the label just as a missing entry does, so stale text on a recycled
        // card stays hidden.
        holder.position.setVisibility(at != null && at > 0 ? View.VISIBLE : View.GONE);
        if (at != null) {
            // Example: a returned 95000 gives formatElapsedTime(95), so the card shows the resume
            // text with 01:35.
            holder.position.setText(holder.itemView.getContext().getString(R.string.youtube_continue_at, DateUtils.formatElapsedTime(at / 1000)));
        }
        holder.itemView.setOnClickListener(v -> {
            // Stored before launching so the result callback knows which video returned.
            playing = item.getVideoId();
            Integer from = positions.get(playing);
            // Starts the player at the stored position, or at 0 for a video not played yet.
            player.launch(new Intent(v.getContext(), YoutubeDialogActivity.class)
                    .putExtra(YoutubeDialogActivity.YOUTUBE_VIDEO_ID_DIALOG, playing)
                    .putExtra(YoutubeDialogActivity.YOUTUBE_TIMESTAMP_DIALOG, from == null ? 0 : from));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView date;
        final TextView description;
        final TextView position;

        VideoViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.youtube_card_thumb);
            title = view.findViewById(R.id.youtube_card_title);
            date = view.findViewById(R.id.youtube_card_date);
            description = view.findViewById(R.id.youtube_card_description);
            position = view.findViewById(R.id.youtube_card_position);
        }
    }
}
