/*
 * Turns a list of Visitor objects into visitor_single_row rows, one per entry. Each ViewHolder
 * looks up its four text views once, so rebinding a recycled row only sets text.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.Visitor;

import java.util.List;

/**
 * One row per visitor: name, arrival time, reason and phone number.
 */
public class VisitorRecyclerAdapter extends RecyclerView.Adapter<VisitorRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, so changes the caller makes show up only after the
     * adapter is notified.
     */
    private List<Visitor> mVisitors;

    public VisitorRecyclerAdapter(List<Visitor> visitors, Context context) {
        mVisitors = visitors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_single_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the entry for this position; the position must be below the list size reported by
        // getItemCount.
        Visitor visitor = mVisitors.get(position);
        holder.name.setText(visitor.getVisitorName());
        holder.time.setText(visitor.getArrivalTime());
        holder.reason.setText(visitor.getReason());
        holder.phone.setText(visitor.getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        return mVisitors.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; view lookups happen once per inflated
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, reason, phone;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.visitor_name);
            time = view.findViewById(R.id.visitor_time_in);
            reason = view.findViewById(R.id.visitor_reason);
            phone = view.findViewById(R.id.visitor_phone);
        }
    }
}
