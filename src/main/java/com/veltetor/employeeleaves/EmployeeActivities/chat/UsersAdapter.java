/*
 * Binds User records to chat-list rows and, when isChat is true, keeps each row's last-message
 * line up to date. Binding attaches a listener to the whole "messages" node, which scans for
 * messages between the signed-in user and the row's user; recycling a row removes that listener.
 * Tapping a row starts Chat with the user's name, id and phone as extras. The list passed in is
 * used directly, so the owner's changes appear after a notify call.
 */
package com.veltetor.employeeleaves.EmployeeActivities.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.Message;
import com.veltetor.employeeleaves.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder>{
    private static final String TAG = "UsersAdapter";

    private List<User> mUsersList;
    private Context mContext;
    private boolean isChat;
    /**
     * A sentinel shared by every row's listener: "default" means no matching message was seen in a
     * pass, and each pass resets it when it ends.
     */
    private String lastMsg = "default";


    public  UsersAdapter(List<User> usersList, Context context, boolean isChat){
        mUsersList = usersList;
        mContext = context;
        this.isChat = isChat;
    }


    /**
     * add and remove change the shared list in place and notify only the one position.
     */
    public void add(int position, User user) {
        mUsersList.add(position, user);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mUsersList.remove(position);
        notifyItemRemoved(position);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_single_row, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final User user = mUsersList.get(position);
        holder.textUserName.setText(user.getUserName());
        // With isChat false the last-message line is hidden and no database listener is created.
        if(isChat){
            holder.lastMsgListener = checkLastMessage(user.getUserId(), holder.textLastMsg);
        }else{
            holder.textLastMsg.setVisibility(View.GONE);
        }
        // Passes the row's user to Chat under the keys "display name", "receiverId" and "phone".
        holder.layout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, Chat.class);
            intent.putExtra("display name", user.getUserName());
            intent.putExtra("receiverId", user.getUserId());
            intent.putExtra("phone", user.getPhoneNumber());

            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mUsersList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // A row's last-message listener ends with the row's user, so it cannot write into a row
        // that now shows someone else.
        if (holder.lastMsgListener != null) {
            FirebaseDatabase.getInstance().getReference("messages").removeEventListener(holder.lastMsgListener);
            holder.lastMsgListener = null;
        }
    }

    /**
     * Returns the listener so the holder can remove it later; it fires once with the current
     * messages and again on every change anywhere under "messages".
     */
    private ValueEventListener checkLastMessage(String mUid, TextView textLastMsg) {
        String firebaseUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference messageRef = FirebaseDatabase.getInstance().getReference("messages");
        return messageRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                    Message message = snapshot.getValue(Message.class);
                    // A message counts in either direction between the two users; the last match
                    // in snapshot order wins, e.g. A→B "hi" then B→A "ok" shows "ok".
                    if((message.getReceiverId().equals(firebaseUser)) && message.getSenderId().equals(mUid)
                            || (message.getReceiverId().equals(mUid) && message.getSenderId().equals(firebaseUser))
                            ){
                        lastMsg = message.getMessage();
                    }
                }
                // If nothing matched, the sentinel is still in place, so the row shows the
                // no-messages text.
                switch (lastMsg){
                    case  "default":
                        textLastMsg.setText(mContext.getString(R.string.msg_no_msg));
                        break;
                    default:
                        textLastMsg.setText(lastMsg);
                        break;
                }
                // The reset makes the next pass, or another row's listener, start from no message.
                lastMsg = "default";
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each holder keeps its row's listener so that onViewRecycled can remove it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public View layout;
        CircleImageView circleImageView;
        TextView textUserName;
        TextView textLastMsg;
        ValueEventListener lastMsgListener;

        Typeface futuraBook;
        Typeface centuryGothic;

        public ViewHolder(View view) {
            super(view);
            layout = view;

            // Both typefaces are loaded from assets again for every new holder.
            centuryGothic = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/century_gothic.ttf");
            futuraBook = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/futura_book.ttf");

            textUserName = view.findViewById(R.id.text_user_name);
            textLastMsg = view.findViewById(R.id.text_lastMsg);

            textUserName.setTypeface(centuryGothic);
            textLastMsg.setTypeface(futuraBook);

        }
    }


}
