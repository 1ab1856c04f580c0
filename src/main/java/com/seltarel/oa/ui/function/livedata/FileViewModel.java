/*
 * Holds a FileItem LiveData that lives as long as this view model instance and is returned
 * directly, so callers can both set and observe it.
 */
package com.seltarel.oa.ui.function.livedata;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import model.FileItem;

public class FileViewModel extends AndroidViewModel {
    private MutableLiveData<FileItem> mutableLiveData = new MutableLiveData<>();

    public FileViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<FileItem> getMutableLiveData() {
        return mutableLiveData;
    }
}
