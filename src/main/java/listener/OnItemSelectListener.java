package listener;

/**
 * The company (tenant) chosen in ChooseCompanyLoginDialog, as its id.
 */
public interface OnItemSelectListener {
    void onItemSelect(String tenantId);
}
