/*
 * Shows and sends one-to-one messages through the Firebase Realtime Database. onCreate reads my
 * uid and the receiver id and binds a ListView to mMessagesList through an ArrayAdapter. It then
 * listens to the whole messages node, and each change rebuilds the list, keeping only messages
 * between the two ids. Sending pushes a new Message under that node; the listener then redraws the
 * list, so sending never touches the list directly.
 */
package com.veltetor.employeeleaves.EmployeeActivities.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with one user, opened from UsersAdapter with the extras "display name",
 * "receiverId" and "phone". Every message lives under "messages"; this screen shows those between
 * me and the receiver, oldest first, and sends new ones there.
 */
public class Chat extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Chat";

    private Context mContext = Chat.this;

    private ListView mListMessages;
    private EditText mEditMessage;
    private Button mButtonSend;

    /**
     * Final because the adapter holds this same list object; it is cleared and refilled in place
     * so the adapter sees the changes.
     */
    private final List<String> mMessagesList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    private String mUserId;
    private String mReceiverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("display name"));

        // Requires a signed-in Firebase user; with none, getCurrentUser returns null.
        mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mReceiverId = getIntent().getStringExtra("receiverId");

        mListMessages = findViewById(R.id.list_messages);
        mEditMessage = findViewById(R.id.edit_message);
        mButtonSend = findViewById(R.id.button_send);

        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mMessagesList);
        mListMessages.setAdapter(mAdapter);

        mEditMessage.setTypeface(futuraBook);
        mButtonSend.setTypeface(futuraBook);
        mButtonSend.setOnClickListener(this);

        // Every change delivers the whole messages node, not just this conversation, and the
        // listener stays attached.
        FirebaseDatabase.getInstance().getReference("messages").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Push keys sort by time, so the children come oldest first.
                mMessagesList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Message message = snapshot.getValue(Message.class);
                    // With me as A and receiver B, A to B shows as "Me: hi", B to A shows as plain
                    // text, and A to C or C to B are skipped.
                    if (mUserId.equals(message.getSenderId()) && mReceiverId.equals(message.getReceiverId())) {
                        mMessagesList.add("Me: " + message.getMessage());
                    } else if (mReceiverId.equals(message.getSenderId()) && mUserId.equals(message.getReceiverId())) {
                        mMessagesList.add(message.getMessage());
                    }
                }
                // One notify after the loop redraws the rebuilt list.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "onCancelled: " + databaseError);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_send) {
            sendMessage();
        }
    }

    private void sendMessage() {
        String text = mEditMessage.getText().toString().trim();
        // Text is trimmed first, so input of only spaces sends nothing.
        if (text.isEmpty()) {
            return;
        }
        Message message = new Message(mUserId, mReceiverId, text);
        // push gives each message its own new child key, so none overwrites another.
        FirebaseDatabase.getInstance().getReference("messages").push().setValue(message);
        // Cleared without waiting for the write; the message appears when the listener fires.
        mEditMessage.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just closes this screen and returns to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
