/*
 * Lists the contents of an external-storage directory in a RecyclerView for a file picker. It
 * starts at the storage root, descends when a directory row is tapped, and steps back up when the
 * path label is clicked. Tapping a file toggles it in the FileSelection singleton's shared list,
 * up to that list's maxCount. Each toggle is pushed through an activity-scoped FileViewModel
 * LiveData, which keeps other observers and this list in step. Every listing is rebuilt from disk
 * and passed through filterSelectedFiles, so files already chosen appear selected. Label clicks
 * pass through a time-and-id debounce in handleSingleClick before handleBackClick moves up the
 * static path stack.
 */
package com.seltarel.oa.ui.filepicker.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.progress.PositionListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seltarel.oa.R;
import com.seltarel.oa.base.BaseMvpFragment;
import com.seltarel.oa.base.aop.SingleClickAspect;
import com.seltarel.oa.ui.filepicker.adapter.FileListAdapter;
import com.seltarel.oa.ui.function.livedata.FileViewModel;
import com.hjq.toast.ToastUtils;

import app.presenter.EmptyPresenter;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import app.util.MediaFileUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import app.filepicker.FileSelection;

import aop.SingleClick;

import org.aspectj.runtime.reflect.Factory;

import model.FileItem;
import model.FileItem2;

public class AllFileFragment extends BaseMvpFragment<Object, EmptyPresenter> {

    /**
     * Describes the onClick execution. It is built once by initJoinPoints from the static
     * initializer and reused for every click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    private static Annotation onClickAnnotation;
    private RecyclerView mRecyclerView;
    private File[] mFilesArray;
    /**
     * Rows for the directory currently shown. The field may be replaced by the new list that
     * filterSelectedFiles returns.
     */
    private ArrayList<FileItem2> mFileList = new ArrayList<>();
    private FileListAdapter mFileListAdapter;
    private TextView mNowFilePathTv;
    /**
     * Static, so every instance shares one navigation path. The bottom entry is the storage root
     * path, and each entered directory adds "/" plus its name.
     */
    public static Stack<String> mNowPathStack;

    private FileViewModel mFileViewModel = null;
    /**
     * Receives a FileItem each time a file is selected or deselected, here or by another observer
     * of the same view model.
     */
    private MutableLiveData<FileItem> mutableLiveData;

    @Override
    public void initAfterData() {
        mFileListAdapter.setOnItemClickListener((adapter, view, position)->onFileItemClick(adapter, view, position));
    }

    /**
     * 将已选择的文件在结果中标记为选中
     */
    public final ArrayList<FileItem2> filterSelectedFiles(List<FileItem2> list) {

        // This list is shared with onFileItemClick, which adds and removes entries in place.
        List<FileItem> selectedFiles = FileSelection.getInstance().files;
        ArrayList<FileItem2> newList = new ArrayList<>();
        for (FileItem2 rootFile : list) {
            // With no selection at all, every row is copied unchanged, keeping the false flag set
            // by the caller.
            if (selectedFiles != null && selectedFiles.size() > 0) {
                for (FileItem selectedFile : selectedFiles) {
                    if(rootFile.getFile()!=null) {
                        // Directories are never marked. The break only leaves the inner loop, so
                        // the directory row is still added below.
                        if (rootFile.getFile().isDirectory()) {
                            break;
                        }
                        // A file counts as selected only when both its name and its path equal
                        // those of some selected entry.
                        if (rootFile.getFile().getName().equals(selectedFile.getName()) && rootFile.getFile().getPath().equals(selectedFile.getPath())) {
                            rootFile.setSelected(true);
                            break;
                        }
                    }
                }
            }
            newList.add(rootFile);
        }
        return newList;
    }


    /**
     * 检查文件是否被选中
     */
    public final boolean isFileSelected(ArrayList<FileItem> selectedList, File file) {
        // Returns on the first entry matching by name and path. An empty list gives false.
        for (FileItem selected : selectedList) {
            if (file.getName().equals(selected.getName()) && file.getPath().equals(selected.getPath())) {
                return true;
            }
        }
        return false;
    }

    public static AllFileFragment newInstance() {
        return new AllFileFragment();
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    public final void loadRootFiles() {
        mFilesArray = MediaFileUtils.listFiles(
                Environment.getExternalStorageDirectory().getPath(), true);

        // The same list object is cleared and refilled, so earlier rows are discarded rather than
        // merged.
        mFileList.clear();
        for (File file : mFilesArray) {
            FileItem2 fileItem2 = new FileItem2();
            fileItem2.setFile(file);
            fileItem2.setSelected(false);
            mFileList.add(fileItem2);
        }
        if (mFileList != null && mFileList.size() > 0) {
            mFileList = filterSelectedFiles(mFileList);
        }

        String nowPath = Environment.getExternalStorageDirectory().getPath();
        // Builds a new stack, so loading the root always resets navigation to a single root entry.
        mNowPathStack = new Stack<>();
        mNowPathStack.push(nowPath);

        String rootPath = MediaFileUtils.buildPath(mNowPathStack);

        mNowFilePathTv.setText(rootPath);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // The adapter is created here rather than in setupView, so the item click listener and
        // refreshFileItem depend on this method having run.
        mFileListAdapter = new FileListAdapter(R.layout.file_item, mFileList);
        mRecyclerView.setAdapter(mFileListAdapter);
        mNowFilePathTv.setOnClickListener(this);
        try {
            // Scoped to the host activity, so other fragments of that activity observe the same
            // LiveData. If this fails, mFileViewModel stays null, which onDestroyView checks.
            mFileViewModel = ViewModelProviders.of(requireActivity()).get(FileViewModel.class);
            mutableLiveData = mFileViewModel.getMutableLiveData();
            mutableLiveData
                    .observe(this, this::refreshFileItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer for selection changes. Only a row in the directory now listed is updated, but the
     * whole adapter is refreshed even when no row matches.
     */
    private void refreshFileItem(FileItem fileItem) {
        if (mFileList != null && mFileList.size() > 0) {
            for (FileItem2 fileItem2 : mFileList) {
                if (fileItem2.getFile().getName().equals(fileItem.getName()) && fileItem2.getFile().getPath().equals(fileItem.getPath())) {
                    fileItem2.setSelected(fileItem.isSelected());
                    break;
                }
            }
        }
        mFileListAdapter.notifyDataSetChanged();
    }

    public void setOnUpdateDataListener(PositionListener onUpdateDataListener) {
        mOnUpdateDataListener = onUpdateDataListener;
    }

    private PositionListener mOnUpdateDataListener;

    public void loadPath(String path) {
        try {
            // The label shows the path before listing, so it changes even if the listing below
            // throws.
            mNowFilePathTv.setText(path);
            mFilesArray = MediaFileUtils.listFiles(path, true);
            mFileList.clear();
            for (File file : mFilesArray) {
                FileItem2 fileItem2 = new FileItem2();
                fileItem2.setFile(file);
                fileItem2.setSelected(false);
                mFileList.add(fileItem2);
            }

            if (mFileList != null && mFileList.size() > 0) {
                mFileList = filterSelectedFiles(mFileList);
            }
            // Hands the adapter the possibly replaced list from filterSelectedFiles, so the
            // adapter and mFileList refer to the same rows.
            mFileListAdapter.setList(mFileList);
            // A new directory always opens at its first row.
            mRecyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void prepare() {
        mRecyclerView = rootView.findViewById(R.id.rl_all_file);
        mNowFilePathTv = rootView.findViewById(R.id.tv_back);
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // Builds a join point carrying this fragment and the clicked view as its only
            // argument, which handleSingleClick reads back through getArgs.
            JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, v);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) clickJoinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = AllFileFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            handleSingleClick(this, v, clickJoinPoint, aspectOf, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable on unchanged, including checked ones, without wrapping it.
            throw rethrow(throwable);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 防止LiveData重复监听
        if (mFileViewModel != null) {
            // Observers are tied to this fragment, so without removal a recreated view would add a
            // second refreshFileItem observer.
            mutableLiveData.removeObservers(this);
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a stale position after the list was replaced.
        if (position >= mFileList.size()) return;
        FileItem2 fileItem = mFileList.get(position);
        File file = fileItem.getFile();
        String fileName = file.getName();
        if (file.isDirectory()) {
            // Pushes only the directory name, so the full path is rebuilt from the whole stack by
            // buildPath.
            mNowPathStack.push("/" + fileName);

            loadPath(MediaFileUtils.buildPath(mNowPathStack));
        } else {
            ArrayList<FileItem> files = FileSelection.getInstance().files;
            if (isFileSelected(files, file)) {
                for(int i = 0;i<files.size();++i){
                    // Removal matches the first selected entry with the same file name and path,
                    // just as isFileSelected does.
                    if (files.get(i).getName().equals(fileItem.getFile().getName()) && files.get(i).getPath().equals(fileItem.getFile().getPath())) {
                        FileItem fileItem1 = files.get(i);
                        fileItem1.setSelected(false);
                        // The flag is cleared before publishing, so observers such as
                        // refreshFileItem uncheck the matching row.
                        mutableLiveData.setValue(fileItem1);
                        // Removes by index inside the loop, and the break stops iteration right
                        // after, so no index is skipped.
                        files.remove(i);
                        break;
                    }
                }
                fileItem.setSelected(false);

                if (mOnUpdateDataListener != null) {
                    // Reports the size change as a signed byte count. Deselecting a 2048-byte file
                    // passes -2048, and selecting it passes 2048.
                    mOnUpdateDataListener.onPositionChanged( -fileItem.getFile().length());
                }

            } else {
                // With maxCount 9 and 9 files already chosen, the size check fails and only the
                // toast is shown.
                if (FileSelection.getInstance().files.size() < FileSelection.getInstance().maxCount) {
                    fileItem.setSelected(true);
                    // Stores the absolute path, while the matching above compares against
                    // File.getPath.
                    FileItem item = new FileItem(fileItem.getFile().getName(), fileItem.getFile().getAbsolutePath());
                    item.setFile(file);
                    item.setSelected(true);
                    files.add(item);
                    if (mOnUpdateDataListener != null) {
                        mOnUpdateDataListener.onPositionChanged(item.getFile().length());
                    }
                    mutableLiveData.setValue(item);
                } else {
                    ToastUtils.show(getString(R.string.file_select_max, FileSelection.getInstance().maxCount));
                }
            }
            mFileListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_all_file;
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mNowFilePathTv.setOnClickListener(this);
        // Needs mRecyclerView and mNowFilePathTv already assigned by prepare, or the calls inside
        // fail on null.
        loadRootFiles();

    }

/**
 * Generated when  the annotation @SingleClick sets up
 */
public static final void handleSingleClick(AllFileFragment allFileFragment, View view, JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        /**
         * method: #onClick,annotation: @SingleClick
         */
        View view2 = null;
        // Takes the last View among the join point arguments. If there is none, the click is
        // dropped.
        for (Object obj : proceedingJoinPoint.getArgs()) {
        if (obj instanceof View) {
        view2 = (View) obj;
        }
        }
        if (view2 == null) {
        return;
        }
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Ignores a repeat click on the same view within value() milliseconds. With value 1000 and
        // the last click at 5000, a click at 5600 on the same id is dropped, while one on another
        // id goes through.
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(aspectOf) < singleClick.value() && view2.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(aspectOf)) {
        Log.i("SingleClick", "发生快速点击");
        return;
        }
        // Records time and id only for accepted clicks, so dropped clicks never extend the window.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastTime(aspectOf, currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_seltarel_oa_base_aop_SingleClickAspect$com_seltarel_oa_base_aop_SingleClickAspect$mLastId(aspectOf, view2.getId());
        handleBackClick(allFileFragment, view, proceedingJoinPoint);
        }

static {
        initJoinPoints();
        }

public static final void handleBackClick(AllFileFragment allFileFragment, View view, JoinPoint joinPoint) {
        // Only the path label acts as a back button. Other views fall through and do nothing.
        if (view.getId() == R.id.tv_back) {
        if (!mNowPathStack.empty()) {
        // At the root entry the method returns without reloading, so the stack never loses its
        // root.
        if (!mNowPathStack.peek().equals(Environment.getExternalStorageDirectory().getPath())) {
        mNowPathStack.pop();
        } else {
        return;
        }
        }
        // Reloads the parent directory built from the remaining stack entries.
        allFileFragment.loadPath(MediaFileUtils.buildPath(mNowPathStack));
        return;
        }
        }

public static void initJoinPoints() {
        Factory factory = new Factory("AllFileFragment.java", AllFileFragment.class);
        // Describes the onClick method that takes one View and returns void, for use by onClick
        // through Factory.makeJP.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.seltarel.oa.ui.filepicker.fragment.AllFileFragment", "android.view.View", "view", "", "void"), 152);
        }

private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables leave without being declared. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
        }
        }
