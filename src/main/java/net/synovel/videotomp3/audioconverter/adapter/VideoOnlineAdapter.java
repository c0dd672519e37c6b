/*
 * Lists videos in a RecyclerView, each row with its title, duration, file size and a Glide
 * thumbnail, and filters them by title. videoList holds every video, while the rows read from
 * videoFilterList, which the filter replaces and which starts as the same list. A row click looks
 * up the tapped video in videoList with indexOf, so the listener receives an index into the full
 * list, not a row position.
 */
package net.synovel.videotomp3.audioconverter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.R;
import net.synovel.videotomp3.audioconverter.model.LocalVideo;
import net.synovel.videotomp3.audioconverter.utils.RVClickListener;
import net.synovel.videotomp3.audioconverter.utils.Utils;

//VideoOnlineAdapter is used to show the videos.
public class VideoOnlineAdapter extends RecyclerView.Adapter<VideoOnlineAdapter.MyViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Receives the video's index in videoList, or -1 if indexOf finds no equal entry.
     */
    private RVClickListener clickListener;
    /**
     * Starts as the same list as videoList; filtering replaces it with a new list while videoList
     * keeps every video.
     */
    private ArrayList<LocalVideo> videoFilterList;
    private ArrayList<LocalVideo> videoList;

    public VideoOnlineAdapter(Context mContext, ArrayList<LocalVideo> videoList, RVClickListener clickListener) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.videoFilterList = videoList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_videos, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the filter leaving [B, E], tapping row 0 passes
                // videoList.indexOf(B), such as 1. A video that appears twice maps to its first
                // index.
                clickListener.onItemClick(videoList.indexOf(videoFilterList.get(myViewHolder.getPosition())));
            }
        });
        return myViewHolder;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // Runs on a worker thread, so the list that the rows show is only replaced in
                // publishResults, on the UI thread. An empty query restores the full list;
                // otherwise titles are matched as case-insensitive substrings.
                ArrayList<LocalVideo> filteredList;
                if (charString.isEmpty()) {
                    // The full list itself is reused, not a copy, so both fields point to the same
                    // list again.
                    filteredList = videoList;
                } else {
                    filteredList = new ArrayList<>();
                    for (LocalVideo video: videoList) {
                        if(video.title.toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(video);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // notifyDataSetChanged rebinds every row, because row positions now index the new
                // list.
                videoFilterList = (ArrayList<LocalVideo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearMain;
        private ImageView ivThumb;
        private TextView tvTitle, tvDuration, tvSize;

        MyViewHolder(View view) {
            super(view);
            linearMain = view.findViewById(R.id.linear_main);
            ivThumb = view.findViewById(R.id.iv_thumb);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvSize = view.findViewById(R.id.tv_size);
        }
    }

    @Override
    public void onBindViewHolder(final VideoOnlineAdapter.MyViewHolder holder, int position) {
        // The position indexes the filtered list, not videoList.
        String path = videoFilterList.get(position).path;
        String title = videoFilterList.get(position).title;
        long size = videoFilterList.get(position).size;
        String duration = videoFilterList.get(position).duration;
        // The duration is stored as a string and must hold a whole number, since Long.parseLong
        // throws NumberFormatException for null, empty or non-numeric text.
        holder.tvDuration.setText(Utils.generateTime(Long.parseLong(duration)));
        holder.tvSize.setText(Utils.formatFileSize(size));
        holder.tvTitle.setText(title);
        // image loading using glide code
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.v_thumb)
                .error(R.drawable.v_thumb)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Glide builds the thumbnail from the video file's path, showing v_thumb while loading and
        // if that fails.
        Glide.with(mContext).load(path)
                .apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.ivThumb.setImageResource(R.drawable.v_thumb);
                // Returning false lets Glide also apply its error drawable to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into ivThumb as usual.
                return false;
            }
        }).into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return videoFilterList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the same video gets a different id whenever the filter changes
        // its place.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder from one
        // position for another.
        return position;
    }
}
