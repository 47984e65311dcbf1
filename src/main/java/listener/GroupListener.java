package listener;

public interface GroupListener {
    /**
     * stateBeforeClick is the group's check state when its check box was clicked.
     */
    void onGroupExpandChanged(int position, int groupPosition, int stateBeforeClick);
}
