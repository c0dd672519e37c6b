/*
 * Shows songs in a RecyclerView, each row with its name and a Glide thumbnail, and filters them by
 * name. songList holds every song, while the rows read from songFilterList, which the filter
 * replaces. A row click looks up the tapped song in songList with indexOf, so the listener always
 * receives an index into the full list, not a row position.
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
import net.synovel.videotomp3.audioconverter.utils.LoadSongsTask;
import net.synovel.videotomp3.audioconverter.utils.RVClickListener;

//SongsAdapter is used to show the songs.
public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.MyViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Receives the song's index in the full list, or -1 if indexOf finds no equal song.
     */
    private RVClickListener clickListener;
    /**
     * Starts as the same list as songList; filtering replaces it with a new list while songList
     * keeps every song.
     */
    private ArrayList<LoadSongsTask.Song> songFilterList;
    private ArrayList<LoadSongsTask.Song> songList;

    public SongsAdapter(Context mContext, ArrayList<LoadSongsTask.Song> songList, RVClickListener clickListener) {
        this.mContext = mContext;
        this.songList = songList;
        this.songFilterList = songList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_songs, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the filter leaving [C, F], tapping row 1 passes
                // songList.indexOf(F), such as 5. A song that appears twice maps to its first
                // index.
                clickListener.onItemClick(songList.indexOf(songFilterList.get(myViewHolder.getPosition())));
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
                // otherwise names are matched as case-insensitive substrings.
                ArrayList<LoadSongsTask.Song> filteredList;
                if (charString.isEmpty()) {
                    // The full list itself is reused, not a copy, so both fields point to the same
                    // list again.
                    filteredList = songList;
                } else {
                    filteredList = new ArrayList<>();
                    for (LoadSongsTask.Song song: songList) {
                        if(song.name.toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(song);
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
                songFilterList = (ArrayList<LoadSongsTask.Song>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearMain;
        private ImageView ivThumb;
        private TextView tvLyrics;

        MyViewHolder(View view) {
            super(view);
            linearMain = view.findViewById(R.id.linear_main);
            ivThumb = view.findViewById(R.id.iv_thumb);
            tvLyrics = view.findViewById(R.id.tv_lyrics);
        }
    }

    @Override
    public void onBindViewHolder(final SongsAdapter.MyViewHolder holder, int position) {
        // The position indexes the filtered list, not songList.
        String name = songFilterList.get(position).name;
        holder.tvLyrics.setText(name);

        // image loading using glide code
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.a_thumb)
                .error(R.drawable.a_thumb)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The placeholder shows while loading, and a_thumb is shown if the song's path yields no
        // image.
        Glide.with(mContext).load(songFilterList.get(position).path)
                .apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.ivThumb.setImageResource(R.drawable.a_thumb);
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
        return songFilterList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the same song gets a different id whenever the filter changes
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
