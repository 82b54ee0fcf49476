/*
 * Holds one choice control's options as parallel arrays, together with its current selection, tied
 * to a view id. The selection is kept as a value matched against ids, and its index is found
 * lazily and cached. setData and selectValue clear that cache and notify their listeners, while
 * selectIndex sets both fields without notifying.
 */
package ui.gesture;

public class ChoiceModel {

    public interface SelectionListener {
        void onSelected(ChoiceModel model, int value);
    }

    public interface DataListener {
        void onDataChanged(ChoiceModel model);
    }

    public final int id;
    public SelectionListener selectionListener;
    public DataListener dataListener;

    /**
     * Starts empty so findSelectedIndex works before setData is called.
     */
    public int[] ids = new int[0];
    public String[] labels;
    public Integer[] values;

    /**
     * -1 here means nothing is selected, and -1 in selectedIndex also means the index is not yet
     * known.
     */
    public int selectedValue;
    public int selectedIndex;
    public boolean selectable;

    public ChoiceModel(final int viewId) {
        this.id = viewId;
        this.selectedValue = -1;
        this.selectedIndex = -1;
    }

    public int findSelectedIndex() {
        // The scan runs only while the cache is -1. With ids {10, 20, 30} and selectedValue 20, it
        // stores and returns 1. If no id matches, it returns -1 and scans again on the next call.
        if (selectedIndex == -1) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == selectedValue) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    public void setData(int[] ids, String[] labels, Integer[] values) {
        this.ids = ids;
        this.labels = labels;
        this.values = values;
        this.selectedIndex = -1;

        if (dataListener != null)
            dataListener.onDataChanged(this);
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void selectValue(int value) {
        this.selectedValue = value;
        this.selectedIndex = -1;

        if (selectionListener != null)
            selectionListener.onSelected(this, value);
    }

    /**
     * index must lie within ids or the array access throws.
     */
    public void selectIndex(int index) {
        selectedValue = ids[index];
        selectedIndex = index;
    }
}
