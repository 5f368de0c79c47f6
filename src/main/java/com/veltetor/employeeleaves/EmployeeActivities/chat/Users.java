/*
 * Lists every chat user except the signed-in one and filters them as the user types. Two Realtime
 * Database listeners feed the one mUsersList. A listener on the whole "users" node fills it while
 * the search box is empty, and a prefix query on searchName refills it after each keystroke. Each
 * refill builds a new UsersAdapter over that list, and its rows open a chat and show the last
 * message. onDestroy removes both listeners.
 */
package com.veltetor.employeeleaves.EmployeeActivities.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;
import com.veltetor.employeeleaves.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Users extends BaseActivity {
    private static final String TAG = "Users";

    private Context mContext = Users.this;

    /**
     * Cleared and refilled by whichever listener fires; UsersAdapter keeps this same list
     * reference.
     */
    private List<User> mUsersList = new ArrayList<>();

    private String userId;

    private DatabaseReference mUserRef;
    private ValueEventListener mUsersListener;
    private Query mSearchQuery;
    private ValueEventListener mSearchListener;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UsersAdapter adapter;

    private FirebaseAuth mAuth;
    private EditText mEditSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Users");

        mAuth = FirebaseAuth.getInstance();
        // The signed-in user's id, used to drop their own record from both the full list and the
        // search results.
        userId = mAuth.getUid();

        mUserRef = FirebaseDatabase.getInstance().getReference("users");
        mRecyclerView = findViewById(R.id.recycler_users);
        mRecyclerView.setHasFixedSize(true);
        mEditSearch = findViewById(R.id.edit_search);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The screen starts with no adapter; the first database callback installs one.
        mRecyclerView.setAdapter(null);
        queryUserInfoAndAddToList();
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Lowercased to compare with searchName, which SignIn stores lowercased, so typing
                // "Jo" searches for "jo".
                String searchKey = sequence.toString().toLowerCase();
                searchUsers(searchKey);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }
        });
    }


    private void searchUsers(String seqTxt){
        // The previous search's listener is removed, so only the latest search fills the list.
        if (mSearchQuery != null) mSearchQuery.removeEventListener(mSearchListener);
        // The range runs from the typed text to the same text plus one high character, so names
        // that begin with it match; e.g. "jo" matches "john" but not "mary".
        Query usersSearch = FirebaseDatabase.getInstance()
                .getReference("users").orderByChild("searchName").startAt(seqTxt).endAt(seqTxt + "\uf0ff");
        mSearchQuery = usersSearch;
        mSearchListener = usersSearch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each result is the complete match set, so the list is rebuilt rather than
                // appended to.
                mUsersList.clear();
                for(DataSnapshot snapshot: dataSnapshot.getChildren() ){
                    User user = snapshot.getValue(User.class);

                    if(!user.getUserId().equals(userId)){
                        mUsersList.add(user);
                    }
                }

                populateRecycler();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void populateRecycler() {
        // A new adapter is attached on every refill, so all rows bind again and their last-message
        // listeners start again.
        adapter = new UsersAdapter(mUsersList, this, true);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void queryUserInfoAndAddToList(){
        showProgressDialog(getString(R.string.msg_loading_users));
        // Stays attached for the life of the screen, so any change under "users" refreshes the
        // list again while the search box is empty.
        mUsersListener = mUserRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    hideProgressDialog();
                    // While a search is typed, its own listener keeps the list.
                    if (mEditSearch.getText().toString().equals("")) {
                        mUsersList.clear();
                        // An empty node shows a toast, and the list is still handed to an adapter
                        // so it appears empty.
                        if(dataSnapshot.getChildrenCount() > 0) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                User user = snapshot.getValue(User.class);
                                if (!user.getUserId().equals(userId)) {
                                    mUsersList.add(user);
                                    hideProgressDialog();
                                }

                            }
                        } else{
                            hideProgressDialog();
                            Toast.makeText(mContext, mContext.getString(R.string.msg_no_users), Toast.LENGTH_LONG).show();
                        }
                        populateRecycler();
                    }
            }



            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                hideProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listeners and the rows' listeners end with the screen.
        mUserRef.removeEventListener(mUsersListener);
        if (mSearchQuery != null) mSearchQuery.removeEventListener(mSearchListener);
        mRecyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up explicitly starts the main employee screen; super still runs for every item.
                startActivity(new Intent(mContext, EmployeeMainActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
