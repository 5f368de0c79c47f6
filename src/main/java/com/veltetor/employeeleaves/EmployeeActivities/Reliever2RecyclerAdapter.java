package com.veltetor.employeeleaves.EmployeeActivities;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.employeeleaves.R;

import java.util.ArrayList;

/**
 * Shows one card per Reliever2 with its start date, used days and name, and passes each click to
 * the listener along with the row position.
 */
public class Reliever2RecyclerAdapter extends RecyclerView.Adapter<Reliever2RecyclerAdapter.ViewHolder>{

    Context context;
    ArrayList<Reliever2> reliever2;

    //custom implementation of the OnClickListener, same implementation as on the OnClick listener of views
    Reliever2RecyclerAdapter.OnItemClickListener onItemClickListener;

    Reliever2RecyclerAdapter(Context context, ArrayList<Reliever2> r2, Reliever2RecyclerAdapter.OnItemClickListener onItemClickListener){
        this.context = context;
        // Keeps the caller's list rather than a copy, so changes made to it appear after a notify.
        reliever2 = r2;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public Reliever2RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //view type is unused, every card uses the same layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newreliever_requests, parent, false);
        return new Reliever2RecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Reliever2RecyclerAdapter.ViewHolder holder, final int position) {
        // position must lie within the current list, and setReliever2 notifies after swapping
        // lists so the count stays in step.
        Reliever2 r2 = reliever2.get(position);
        holder.applicationDate.setText(r2.getStartDate());
        holder.usedDays.setText(r2.getUsedleavedays());
        holder.name.setText(r2.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at the last bind of this holder.
                onItemClickListener.onItemClick(view,position);
            }
        });
    }

    //method to set the reliever2 data source and notify any registered observers that the data has
    //changed so that RecyclerView can accurately update the UI with new data
    public void setReliever2(ArrayList<Reliever2> r2){
        // notifyDataSetChanged rebinds every visible row, with no per-item animations.
        reliever2 = r2;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(reliever2 != null)
            return reliever2.size();
       return 0;
    }

    //static class to implement each view item
    public static class ViewHolder extends RecyclerView.ViewHolder { //extend ViewHolder class of the Viewholder class
        @BindView(R.id.total_used_days)
        TextView usedDays;

        @BindView(R.id.application_date)
        TextView applicationDate;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.text_view_name_title)
        TextView mTextViewNameTitle;

        @BindView(R.id.text_view_leave_application_date_title)
        TextView mTextViewApplicationTitle;

        @BindView(R.id.text_view_leave_days_title)
        TextView mTextViewLeaveDaysTitle;

        Typeface futuraBook;

        //constructor for ViewHolder, calling the itemView in the superclass and passing in the view
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            //setting the fonts for the various text views
            futuraBook = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/futura_book.ttf");// futura book font

            name.setTypeface(futuraBook); // Set typeface to the Text view that is being used
            applicationDate.setTypeface(futuraBook);
            usedDays.setTypeface(futuraBook);
            mTextViewNameTitle.setTypeface(futuraBook);
            mTextViewApplicationTitle.setTypeface(futuraBook);
            mTextViewLeaveDaysTitle.setTypeface(futuraBook);
        }
    }

    public interface OnItemClickListener{ //interface to implement a custom onItemClickListener OnItemClickListener
        void onItemClick(View itemView, int position); //method to run a custom OnItemClick
    }
}
