package wheel;

/**
 * Told the index of the item that a WheelView settled on after a drag or a fling.
 */
public interface WheelItemSelectListener {
    void onItemSelected(int index);
}
