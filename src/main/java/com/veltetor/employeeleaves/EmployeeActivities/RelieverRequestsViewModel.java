/*
 * Passes load, insert and delete calls for reliever requests to a repository that each ViewModel
 * instance creates. The repository and its cached LiveData live as long as the ViewModel does.
 */
package com.veltetor.employeeleaves.EmployeeActivities;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

public class RelieverRequestsViewModel extends AndroidViewModel {

    RelieverRepository relieverRepository;

    public RelieverRequestsViewModel(@NonNull Application application) {
        super(application);
       relieverRepository = new RelieverRepository(application);
    }

    public LiveData<RelieverRequests> loadRequests(){
        return relieverRepository.loadRequests();
    }

    /**
     * Removes every stored request, not a single one, because the repository calls deleteAll.
     */
    public void deleteRequest(){
        relieverRepository.delete();
    }

    public void insert(RelieverRequests relieverRequests){
        relieverRepository.insert(relieverRequests);
    }

}
