package listener;

/**
 * The member picked in ChooseAitDialog: its id ("all" for everyone) and name.
 */
public interface ContactSelectListener {
    void onSelected(String userId, String name);
}
