package contract;

import com.seltarel.oa.bean.BankListDto;

import java.util.List;

import dialog.DialogProvider;

/** Payee bank account (TaxPresenter). */
public interface SelectBankView extends DialogProvider {
    void showBankList(List<BankListDto> banks);

    /** Loading the accounts failed. */
    void showErrorMessage(String message, int code);

    void onSelectConfirmed();

    /** Confirming failed. */
    void showToastMessage(String message, int code);
}
