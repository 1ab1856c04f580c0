/*
 * Drives real presenters end to end: each test attaches a view stub that writes every callback
 * into the shared calls list, starts a request, then pumps the main looper until something
 * arrives. ApiServerRule is a class rule, so one server serves all three tests. The later tests
 * log in first, and the first test shows that a successful login stores the token and puts it into
 * EasyConfig's appToken header.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.seltarel.oa.bean.ApprovesDto;
import com.seltarel.oa.bean.BankListDto;
import com.seltarel.oa.bean.OaApproveListItem;
import com.seltarel.oa.bean.TenantBean;
import com.seltarel.oa.ui.function.activity.ApiServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.SharedPrefsUtils;
import contract.ApproveView;
import contract.LoginView;
import contract.SelectBankView;

/** Presenters against the API server stand-in, through the app's own EasyHttp set-up. */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();
    /**
     * Shared by every view stub and by await; each step clears it first, so the assertions see
     * only that step's callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    private static LifecycleOwner owner() {
        // The cast only works if the app's Application class implements LifecycleOwner; every
        // presenter here is built with the application as its lifecycle.
        return (LifecycleOwner) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the view has heard something. */
    private void await() throws InterruptedException {
        // Gives up after ten seconds without failing; a callback that never came then shows up as
        // a wrong calls list in the assertion.
        long end = System.currentTimeMillis() + 10_000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            // Idling runs whatever has been posted to the main thread so far, and the short sleep
            // paces the polling between passes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private LoginPresenter loginPresenter() {
        LoginPresenter presenter = new LoginPresenter(owner());
        presenter.attachView(new LoginView() {
            public void onLoginSuccess(String message) { calls.add("success"); }
            public void showTenantList(List<TenantBean> tenants) { calls.add("tenants " + tenants.size()); }
            public void onLoginError(String message) { calls.add("error " + message); }
            public Dialog getDialog() { return null; }
            public void onDismiss() { }
        });
        return presenter;
    }

    private void logIn(String account, String password, String tenantId) throws InterruptedException {
        calls.clear();
        loginPresenter().login(account, password, "", tenantId);
        await();
    }

    @Test
    public void loginStoresTheTokenOrAsksForTheCompanyOrShowsTheServersError() throws Exception {
        // A wrong password reaches onLoginError with the server's message and leaves isLogin
        // false.
        logIn("lisi", "bad", null);
        assertEquals("[error 账号或密码错误]", calls.toString());
        assertFalse(SharedPrefsUtils.Companion.getBoolean("isLogin"));

        // This account gets a list of two companies instead of a login, so the view is asked to
        // pick one.
        logIn("zhangsan", "123456", null);
        assertEquals("[tenants 2]", calls.toString());

        logIn("lisi", "123456", null);
        assertEquals("[success]", calls.toString());
        String token = SharedPrefsUtils.Companion.getString("token");
        assertFalse(token.isEmpty());
        assertEquals(token, EasyConfig.getInstance().getHeaders().get("appToken"));
        // The stored userId is the id the server returned for this account.
        assertEquals(2, SharedPrefsUtils.Companion.getInt("userId"));
    }

    @Test
    public void approvePresenter2ListsTheTemplatesByGroup() throws Exception {
        logIn("lisi", "123456", null);
        calls.clear();
        ApprovePresenter2 presenter = new ApprovePresenter2(owner());
        presenter.attachView(new ApproveView() {
            public void showApproves(List<ApprovesDto> groups) {
                for (ApprovesDto group : groups) {
                    StringBuilder names = new StringBuilder(group.getOaApproveGroupName()).append(':');
                    for (OaApproveListItem item : group.getOaApproveList()) {
                        names.append(' ').append(item.getOaApproveName());
                    }
                    calls.add(names.toString());
                }
            }
            public void showError(String message) { calls.add("error " + message); }
            public Dialog getDialog() { return null; }
            public void onDismiss() { }
        });
        presenter.loadApproves();
        await();
        // Each group becomes one entry made of its name, a colon and its template names, so the
        // expected text checks both the grouping and the order the server sent.
        assertEquals("[人事: 请假 加班, 财务: 费用报销]", calls.toString());
    }

    @Test
    public void aFailedRequestReachesTheViewWithTheServersMessageAndCode() throws Exception {
        logIn("lisi", "123456", null);
        calls.clear();
        TaxPresenter presenter = new TaxPresenter(owner());
        presenter.attachView(new SelectBankView() {
            public void showBankList(List<BankListDto> banks) { calls.add("banks " + banks.size()); }
            public void showErrorMessage(String message, int code) { calls.add(code + " " + message); }
            public void onSelectConfirmed() { calls.add("confirmed"); }
            public void showToastMessage(String message, int code) { calls.add("toast " + message); }
            public Dialog getDialog() { return null; }
            public void onDismiss() { }
        });
        // A company id the server does not know makes the request fail; the view gets
        // showErrorMessage with the server's code first and its message after, not a toast.
        presenter.loadTaxList(1, "999");
        await();
        assertEquals("[9999 公司不存在]", calls.toString());
    }
}
