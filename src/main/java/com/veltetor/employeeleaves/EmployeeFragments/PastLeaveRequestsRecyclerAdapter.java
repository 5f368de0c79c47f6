/*
 * Shows PastRequests rows in a RecyclerView, one inflated row per entry, filled from the start
 * date, leave days, type and HR value. The adapter keeps a reference to the caller's list, not a
 * copy, so the fragment that passed it in can clear and refill it and then notify. setPastRequests
 * swaps that reference and redraws everything. Fonts are set once for each ViewHolder when it is
 * created, not on each bind.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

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

public class PastLeaveRequestsRecyclerAdapter extends RecyclerView.Adapter<PastLeaveRequestsRecyclerAdapter.ViewHolder> {
    /**
     * getItemCount treats null as an empty list, but the constructor calls size() on the list, so
     * the first list passed in must not be null.
     */
    ArrayList<PastRequests> pastRequests;



    private final String TAG="GidViewAdapterRecycler";

//interface for a click listener
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
private OnItemClickListener mOnItemClickListener;

    Context context;

    public PastLeaveRequestsRecyclerAdapter(Context context, ArrayList<PastRequests> pastRequests) {
        Log.d(TAG, "PastLeaveRequestsRecyclerAdapter Created: ");
        Log.d(TAG, "pastRequests Size"+pastRequests.size());

        this.pastRequests = pastRequests;
        this.context=context;
    }

    @Override
    @NonNull
    public PastLeaveRequestsRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        Log.d(TAG, "\u00f6nCreateViewHolder called");
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.employee_past_leaves, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // i runs from 0 to getItemCount() minus 1, so the list must not shrink between a size
        // check and a bind without a notify call.
        PastRequests currentPasRequests = pastRequests.get(i);
        Log.d(TAG, "\u00f6nBindViewHolder called");
        // The date column shows the start date, and the status column shows the HR value rather
        // than HOD or MD.
        viewHolder.applicationdate.setText(currentPasRequests.getStartDate());
        // getUsedleavedays already returns a String, so String.valueOf leaves it unchanged, except
        // that null becomes the text "null".
        viewHolder.usedleavedays.setText(String.valueOf(currentPasRequests.getUsedleavedays()));
        viewHolder.type.setText(currentPasRequests.getType());
        viewHolder.status.setText(currentPasRequests.getHR());
    }

    void setPastRequests(ArrayList<PastRequests> pastRequests) {
        this.pastRequests = pastRequests;
        // notifyDataSetChanged redraws every row, because no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (pastRequests != null)
            return pastRequests.size();
        else return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.application_date)
        TextView applicationdate;
        @BindView(R.id.total_used_days)
        TextView usedleavedays;
        @BindView(R.id.leave_type)
        TextView type;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.text_view_leave_application_date_title)
        TextView dateAppTitle;
        @BindView(R.id.leave_status)
        TextView leaveStatusTitle;
        @BindView(R.id.text_view_type_of_leave_title)
        TextView typeOfTitle;
        @BindView(R.id.text_view_leave_days_title)
        TextView leaveDaysTitle;
        Typeface futuraBook;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The font is loaded from assets once per ViewHolder created, not once per row bound.
            futuraBook = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/futura_book.ttf");
            applicationdate.setTypeface(futuraBook);
            usedleavedays.setTypeface(futuraBook);
            type.setTypeface(futuraBook);
            status.setTypeface(futuraBook);
            dateAppTitle.setTypeface(futuraBook);
            leaveStatusTitle.setTypeface(futuraBook);
            typeOfTitle.setTypeface(futuraBook);
            leaveDaysTitle.setTypeface(futuraBook);
        }
    }
}
