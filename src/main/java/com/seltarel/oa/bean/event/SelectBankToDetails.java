/*
 * Carries one chosen BankListDto in a public field set by the constructor.
 */
package com.seltarel.oa.bean.event;

import com.seltarel.oa.bean.BankListDto;

public class SelectBankToDetails {
    //选择的银行
    public BankListDto bankListDto;

    public SelectBankToDetails(BankListDto bankListDto) {
        this.bankListDto = bankListDto;
    }
}
