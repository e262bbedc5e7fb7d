/*
 * Shows a list of ScheduleItem objects as schedule_list_row cards in a RecyclerView.
 * onCreateViewHolder inflates a row and ScheduleHolder looks up its views once, then
 * onBindViewHolder fills them from the item at that position. The list is held, not copied, so the
 * owner's changes show after it notifies the adapter.
 */
package fenvatec.towntrain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleHolder> {

    private final List<ScheduleItem> items;

    ScheduleAdapter(List<ScheduleItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        final ScheduleItem item = items.get(position);

        holder.departureTimeText.setText(item.getDepartureTime());
        holder.arrivalTimeText.setText(item.getArrivalTime());
        holder.routeText.setText(item.getRoute());
        holder.directionText.setText(item.getDirection());
        // The card's id becomes the item's row id, so code given the card, such as the long-press
        // handler, can tell from the id which row it shows.
        holder.cardView.setId(item.getRowId());
        holder.timingText.setText(item.getTiming());
        holder.roadTimeText.setText(item.getRoadTime());
        // Only types 1 and 2 set an icon; any other type leaves the image from the layout or from
        // the item this recycled holder showed before.
        if(item.getTrainType() == 1) holder.iconView.setImageResource(R.drawable.rotate_e1);
        if(item.getTrainType() == 2) holder.iconView.setImageResource(R.drawable.rotate_e2);
        holder.priceText.setText(item.getPrice());
        // getColor is unboxed to the color int that setTextColor expects.
        holder.timingText.setTextColor(item.getColor());
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_list_row, parent, false);
        return new ScheduleHolder(v);
    }

    class ScheduleHolder extends RecyclerView.ViewHolder {
        private final TextView departureTimeText, arrivalTimeText, routeText, directionText;
        private final TextView timingText, roadTimeText, priceText;
        private final ImageView iconView;
        private final CardView cardView;

        private ScheduleHolder(View v) {
            super(v);

            iconView = v.findViewById(R.id.icon);
            departureTimeText = v.findViewById(R.id.second);
            arrivalTimeText = v.findViewById(R.id.second_end);
            routeText = v.findViewById(R.id.third);
            directionText = v.findViewById(R.id.directiondesc);
            cardView = v.findViewById(R.id.ttcard);
            // A long press expands or collapses the train's timetable on the card.
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                // The card's context comes from the RecyclerView's parent, and this cast needs it
                // to be a ScheduleActivity.
                @Override
                public boolean onLongClick(View view) {
                    ((ScheduleActivity) view.getContext()).CardExpand(view);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            timingText = v.findViewById(R.id.timing);
            roadTimeText = v.findViewById(R.id.roadtime);
            priceText = v.findViewById(R.id.textPrice);
        }
    }


}
