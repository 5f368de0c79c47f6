/*
 * Holds one employee record for screens. The constructor opens the shared Room database, takes its
 * EmployeeDao and asks it once for a LiveData of the employee, which every caller of loadEmployees
 * then shares. Writes go through two static AsyncTask classes that keep only the DAO, so a running
 * task does not hold the view model. insert and deleteEmployee return at once, and observers of
 * the LiveData see the change after Room has written it.
 */
package com.veltetor.employeeleaves.EmployeeFragments;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeActivities.EmployeeDao;
import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;

/**
 * Gives screens the stored employee. Writes run on an AsyncTask, because Room rejects them on the
 * main thread.
 */
public class EmployeeViewModel extends AndroidViewModel {

    private EmployeeDao employeeDao;
    private LiveData<Employee> mEmployee;

    public EmployeeViewModel(@NonNull Application application) {
        super(application);
        employeeDao = EmployeeRoomDatabase.getDatabase(application).employeeDao();
        // Created once here, so every call to loadEmployees returns the same LiveData rather than
        // starting a new query.
        mEmployee = employeeDao.loadEmployee();
    }

    public LiveData<Employee> loadEmployees() {
        return mEmployee;
    }

    public void insert(Employee employee) {
        new insertAsyncTask(employeeDao).execute(employee);
    }

    public void deleteEmployee() {
        new deleteAsyncTask(employeeDao).execute();
    }

    private static class insertAsyncTask extends AsyncTask<Employee, Void, Void> {
        private EmployeeDao mAsyncTaskDao;

        insertAsyncTask(EmployeeDao employeeDao) {
            mAsyncTaskDao = employeeDao;
        }

        @Override
        protected Void doInBackground(Employee... employees) {
            // Only the first argument is stored; insert always executes the task with exactly one
            // employee.
            mAsyncTaskDao.insert(employees[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Void, Void, Void> {
        private EmployeeDao mAsyncTaskDao;

        deleteAsyncTask(EmployeeDao employeeDao) {
            mAsyncTaskDao = employeeDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }
}
