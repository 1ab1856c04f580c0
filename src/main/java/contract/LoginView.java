package contract;

import com.seltarel.oa.bean.TenantBean;

import java.util.List;

import dialog.DialogProvider;

/** Log in (LoginPresenter). */
public interface LoginView extends DialogProvider {
    void onLoginSuccess(String message);

    /** The account belongs to several companies: one must be chosen. */
    void showTenantList(List<TenantBean> tenants);

    void onLoginError(String message);
}
