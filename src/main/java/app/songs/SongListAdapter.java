/*
 * Shows a list of SongInfo entries in a RecyclerView, with one song_item row per entry and the
 * title in the row's text view.
 */
package app.songs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteto.R;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. Changes to it appear once the adapter is
     * notified.
     */
    public final ArrayList<SongInfo> songs;

    public SongListAdapter(ArrayList<SongInfo> songs){
        this.songs = songs;
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout parameters are resolved against it.
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.title.setText(songs.get(position).title);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public SongViewHolder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.text);
        }
    }
}
