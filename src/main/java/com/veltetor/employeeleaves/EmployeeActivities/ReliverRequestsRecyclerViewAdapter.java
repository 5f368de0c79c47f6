/*
 * Shows a list of reliever requests in a RecyclerView, one row per RelieverRequests entry.
 * onCreateViewHolder inflates the reliever_requests layout and builds a ViewHolder, whose
 * constructor binds eight TextViews with ButterKnife and gives them the Futura Book font.
 * onBindViewHolder copies the entry's start date, type, used days and name into the row, and
 * forwards row taps to the listener given at construction. setRelieverRequests swaps the whole
 * list and redraws every row, and getItemCount treats a null list as empty.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.employeeleaves.R;

import java.util.ArrayList;

public class ReliverRequestsRecyclerViewAdapter extends RecyclerView.Adapter<ReliverRequestsRecyclerViewAdapter.ViewHolder>{
    /**
     * Receives each row tap with the tapped view and the position the row was bound to.
     */
    private OnItemClickListener mOnItemClickListener;

    private final String TAG = "GidViewAdapterRecycler";
     /**
      * Holds both the caption views and the value views of one row.
      */
     static class ViewHolder extends RecyclerView.ViewHolder{
         @BindView(R.id.Name)TextView mTextViewNameTitle;
         @BindView(R.id.leave_application_date) TextView mTextViewLeaveTitle;
         @BindView(R.id.type_of_leave)TextView mTextViewTypeTitle;
         @BindView(R.id.leave_days)TextView mTextViewLeaveDaysTitle;
         @BindView(R.id.name) TextView name;
         @BindView(R.id.application_date)TextView applicationDate;
         @BindView(R.id.leave_type)TextView leaveType;
         @BindView(R.id.total_used_days)TextView usedDays;

         Typeface futuraBook;
         ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
             // The font is loaded from assets inside the holder, so each newly created row reads
             // the font file again.
             futuraBook = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/futura_book.ttf");
             name.setTypeface(futuraBook);
             applicationDate.setTypeface(futuraBook);
             leaveType.setTypeface(futuraBook);
             usedDays.setTypeface(futuraBook);
             mTextViewNameTitle.setTypeface(futuraBook);
             mTextViewLeaveTitle.setTypeface(futuraBook);
             mTextViewTypeTitle.setTypeface(futuraBook);
             mTextViewLeaveDaysTitle.setTypeface(futuraBook);
         }
     }
    /**
     * Implemented by the owner of the adapter to react to row taps.
     */
    public  interface OnItemClickListener{
        void onItemClick(View itemView , int position);
    }
       Context context;
      ArrayList<RelieverRequests> relieverRequests;
    /**
     * size() is called on the list here, so it must not be null at construction; a later null from
     * setRelieverRequests just shows zero rows.
     */
    ReliverRequestsRecyclerViewAdapter(Context context, ArrayList<RelieverRequests> relieverRequests,OnItemClickListener onItemClickListener){
       Log.d(TAG, "reliver requests recycler adapter Created: ");
       Log.d(TAG, "RelieverRequests Size"+ relieverRequests.size());
       this.relieverRequests = relieverRequests;
       this.context = context;
       this.mOnItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public ReliverRequestsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.d(TAG, "önCreateViewHolder called");
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reliever_requests,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReliverRequestsRecyclerViewAdapter.ViewHolder viewHolder, final int position) {
        // position indexes the current list and must be below getItemCount.
        final RelieverRequests relieverRequest= relieverRequests.get(position);
        Log.d(TAG, "önBindViewHolder called");

        viewHolder.applicationDate.setText(relieverRequest.getStartDate());
        viewHolder.leaveType.setText(relieverRequest.getType());
        viewHolder.usedDays.setText(relieverRequest.getUsedleavedays());
        viewHolder.name.setText(relieverRequest.getName());
        // Each bind sets a new listener that replaces the one from the row's previous item, so a
        // tap reports the position this row was last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    /**
     * Keeps the given list reference; notifyDataSetChanged then rebinds every visible row.
     */
    void setRelieverRequests(ArrayList<RelieverRequests> relieverRequests){
        this.relieverRequests = relieverRequests;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if(relieverRequests != null) return relieverRequests.size();
        else return 0;
    }
}
