/*
 * Shows topic chips and keeps the chosen topics in selected, in the order they were tapped. A tap
 * toggles that chip's topic, repaints its chip and then passes a copy of the choice to the
 * callback, or calls onAllSelected once the last one is dropped.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;

/**
 * Topic chips. Tapping chips chooses topics (tap again to drop one); the host hears the chosen
 * topics, or onAllSelected when none is left.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    public interface TopicAdapterCallback {
        void onTopicsSelected(ArrayList<String> topics, int position);

        /**
         * The default forwards to onTopicsCleared, so a host may override either one; both do
         * nothing unless overridden.
         */
        default void onAllSelected() {
            onTopicsCleared();
        }

        default void onTopicsCleared() {
        }
    }

    public final Context context;
    public final ArrayList<String> topics;
    public final TopicAdapterCallback callback;
    public final ArrayList<String> selected = new ArrayList<>();

    public TopicAdapter(Context context, ArrayList<String> topics, TopicAdapterCallback callback) {
        this.context = context;
        this.topics = topics;
        this.callback = callback;
    }

    /**
     * Returns -1 when the topic isn't among the chips.
     */
    public int findPosition(String topic) {
        return topics.indexOf(topic);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        String topic = topics.get(position);
        holder.label.setText(topic);
        // Selection is kept by text, so two chips with the same text highlight together.
        holder.itemBackground.setBackgroundColor(ContextCompat.getColor(context, selected.contains(topic) ? R.color.bg_main2 : R.color.bg_main4));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public final View itemBackground;
        public final View contentView;
        public final TextView label;

        public TopicViewHolder(View itemView) {
            super(itemView);
            itemBackground = itemView;
            contentView = itemView.findViewById(R.id.topic_content);
            label = itemView.findViewById(R.id.txt_topic);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                String topic = topics.get(position);
                // remove returns false when the topic wasn't chosen, and then it is added, so one
                // call toggles it.
                if (!selected.remove(topic)) selected.add(topic);
                notifyItemChanged(position);
                // A copy is passed so later taps don't change a list the host kept; position is
                // the chip just tapped, whether it was added or dropped.
                if (selected.isEmpty()) callback.onAllSelected(); else callback.onTopicsSelected(new ArrayList<>(selected), position);
            });
        }
    }
}
