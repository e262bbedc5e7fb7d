/*
 * Shows a list of TrainItem stops as schedule_train_row cards, one per stop. onCreateViewHolder
 * inflates a row, TrainHolder looks up its four text views and its card once, and onBindViewHolder
 * fills them from the item at that position. The list is held as given, so TrainActivity's
 * additions show after its notifyDataSetChanged call.
 */
package fenvatec.towntrain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TrainAdapter extends RecyclerView.Adapter<TrainAdapter.TrainHolder> {

    private final List<TrainItem> items;

    TrainAdapter(List<TrainItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TrainAdapter.TrainHolder holder, int position) {
        final TrainItem item = items.get(position);

        holder.stationText.setText(item.getStation());
        holder.departureText.setText(item.getDepartureTime());
        holder.durationText.setText(item.getDuration());
        holder.arrivalText.setText(item.getArrivalTime());
        // The card's id becomes the 1-based station number, which TrainActivity.StationView reads
        // back from the view to open that station.
        holder.cardView.setId(item.getStationNumber());
    }

    @Override
    public TrainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_train_row, parent, false);
        return new TrainHolder(v);
    }

    class TrainHolder extends RecyclerView.ViewHolder {
        private final TextView durationText, stationText, departureText, arrivalText;
        private final CardView cardView;

        private TrainHolder(View v) {
            super(v);

            durationText = v.findViewById(R.id.contin);
            stationText = v.findViewById(R.id.station);
            departureText = v.findViewById(R.id.departure);
            arrivalText = v.findViewById(R.id.arrival);
            cardView = v.findViewById(R.id.scard);

        }
    }


}
