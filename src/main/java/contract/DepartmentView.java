package contract;

import com.seltarel.oa.bean.DepUserVos;
import com.seltarel.oa.bean.DepWorkerParent;

import java.util.List;

import dialog.DialogProvider;

/** Department tree and user search (DepartmentPresenter). */
public interface DepartmentView extends DialogProvider {
    void showDepartments(List<DepWorkerParent> departments);

    void showUsers(List<DepUserVos> users);

    /** Loading the departments failed. */
    void showToast(String message);

    /** Searching the users failed. */
    void showMessage(String message);
}
