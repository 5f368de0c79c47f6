/*
 * Stores and reads reliever requests through the reliever DAO of the shared Room database. The
 * constructor asks the DAO for its LiveData once, and every caller of loadRequests gets that same
 * object. Inserts and deletes each run in a new AsyncTask instead of on the thread that calls
 * them.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;

public class RelieverRepository {

    private RelieverDao relieverDao;
    /**
     * Fetched once in the constructor; loadRequests returns this same instance instead of querying
     * again.
     */
    private LiveData<RelieverRequests> mloadRequests;

    public RelieverRepository(Application application){
        EmployeeRoomDatabase db = EmployeeRoomDatabase.getDatabase(application);
        relieverDao = db.relieverDao();
        mloadRequests = relieverDao.loadRequests();
    }

    public LiveData<RelieverRequests> loadRequests(){
        return mloadRequests;
    }

    public void insert(RelieverRequests relieverRequests){
        new insertAsyncTask(relieverDao).execute(relieverRequests);
    }

    public void delete(){
        new deleteAsyncTask(relieverDao).execute();
    }

    private static class insertAsyncTask extends AsyncTask<RelieverRequests, Void,Void>{
         private RelieverDao mAsyncTaskDao;

        insertAsyncTask(RelieverDao relieverDao) {
            mAsyncTaskDao = relieverDao;
        }

        @Override
        protected Void doInBackground(RelieverRequests... relieverRequests) {
            // Only the first argument is inserted; insert always starts the task with exactly one
            // request.
            mAsyncTaskDao.insert(relieverRequests[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Void, Void, Void>{
        private RelieverDao mAsyncTaskDao;
        deleteAsyncTask(RelieverDao relieverDao){mAsyncTaskDao = relieverDao;}

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

}
