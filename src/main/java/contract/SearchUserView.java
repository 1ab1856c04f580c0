/*
 * Delivers the matching users of a search as SearchUserDto items, or an error message.
 */
package contract;

import com.seltarel.oa.bean.SearchUserDto;

import java.util.List;

import dialog.DialogProvider;

/** User search (SearchUserPresenter). */
public interface SearchUserView extends DialogProvider {
    void showSearchResult(List<SearchUserDto> users);

    void showError(String message);
}
