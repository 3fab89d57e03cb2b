package app.songs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteto.R;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.f<SongListAdapter.SongViewHolder> {

    public final ArrayList<SongInfo> songs;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it change the item count.
     */
    public SongListAdapter(ArrayList<SongInfo> songs){
        this.songs = songs;
    }


    @Override
    public int a() {
        return songs.size();
    }

    public class SongViewHolder extends RecyclerView.c0 {

        public final TextView title;

        public SongViewHolder(View view){
            super(view);
            // Each row layout needs a TextView with id text. Otherwise title is null.
            title = (TextView)view.findViewById(R.id.text);
        }
    }
}
