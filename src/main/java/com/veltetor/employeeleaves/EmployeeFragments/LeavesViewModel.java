/*
 * Saves leave history rows. The constructor takes LeaveDao from the shared database, and insert
 * hands each row to a new static AsyncTask that passes it to the DAO on a background thread.
 * insert returns before the row is written, and no result or error reaches the caller.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;

/**
 * Stores the leave history rows in Room, off the main thread.
 */
public class LeavesViewModel extends AndroidViewModel {

    private LeaveDao leaveDao;

    public LeavesViewModel(@NonNull Application application) {
        super(application);
        leaveDao = EmployeeRoomDatabase.getDatabase(application).leaveDao();
    }

    public void insert(PastRequests pastRequests) {
        new insertAsyncTask(leaveDao).execute(pastRequests);
    }

    private static class insertAsyncTask extends AsyncTask<PastRequests, Void, Void> {
        private LeaveDao mAsyncTaskDao;

        insertAsyncTask(LeaveDao leaveDao) {
            mAsyncTaskDao = leaveDao;
        }

        @Override
        protected Void doInBackground(PastRequests... pastRequests) {
            // Only the first row is used; insert always passes exactly one.
            mAsyncTaskDao.insert(pastRequests[0]);
            return null;
        }
    }
}
