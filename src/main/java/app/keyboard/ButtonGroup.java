/*
 * Keeps an ordered list of GroupButton instances and one current button, and applies visual state
 * to them. resetNeighbours and markNeighbours clear or set hovered or pressed on buttons whose
 * click or touch handler has this group's id, then refresh each background. highlight and
 * unhighlight give every button one ButtonState. setCurrent must come before highlight,
 * unhighlight or markNeighbours, because each of them dereferences current.
 */
package app.keyboard;

import app.code.ButtonState;

import java.util.ArrayList;

/***
 * A group of buttons sharing one group id.
 */
public class ButtonGroup {
    /**
     * Buttons stay in insertion order, and isPaired reads only the first two entries.
     */
    private final ArrayList<GroupButton> buttons;
    private GroupButton current;
    private final String title;
    private final String name;
    private String groupId;
    public boolean selected;
    public int index;

    /***
     * The ButtonGroup constructor.
     *
     * @param groupTitle - The group title.
     * @param groupName - The group name.
     * @param groupId - The group id.
     * @param groupIndex - The group index.
     */
    public ButtonGroup(String groupTitle, String groupName, String groupId, int groupIndex) {
        this.current = null;
        this.buttons = new ArrayList<>();
        this.selected = false;

        this.title = groupTitle;
        this.name = groupName;
        this.groupId = groupId;
        this.index = groupIndex;
    }

    public void addButton(GroupButton button) {
        buttons.add(button);
    }

    public void resetNeighbours() {
        for (GroupButton button : buttons) {
            // The click handler is checked first: a button whose click id matches only loses
            // hovered. pressed is cleared only when the click id is absent or different and the
            // touch id matches.
            if (button.clickHandler != null && button.clickHandler.groupId.equals(this.groupId)) {
                button.hovered = false;
            } else if (button.touchHandler != null && button.touchHandler.groupId.equals(this.groupId)) {
                button.pressed = false;
            }

            button.updateBackground();
        }
    }

    public GroupButton getCurrent() {
        return this.current;
    }

    public ArrayList<GroupButton> getButtons() {
        return this.buttons;
    }
    public String getGroupId() {
        return this.groupId;
    }
    public String getName() { return this.name; }

    public void highlight() {
        for (GroupButton button : buttons) {
            button.setState(ButtonState.CSS_HIGHLIGHTED);
        }

        // current is set again after the loop, so it is covered even if it was never added to the
        // list.
        current.setState(ButtonState.CSS_HIGHLIGHTED);
    }

    public boolean isPaired() {
        if (buttons.size() < 2) {
            return false;
        }

        // If both buttons' getRow return 3 the result is true; with fewer than two buttons it is
        // always false.
        return buttons.get(0).getRow() == buttons.get(1).getRow();
    }

    public void markNeighbours() {
        for (GroupButton button : buttons) {
            // Neither handler is null-checked here, so every button needs a clickHandler, and also
            // a touchHandler whenever its click id differs.
            if (button.clickHandler.groupId.equals(this.groupId)) {
                button.hovered = true;
            } else if (button.touchHandler.groupId.equals(this.groupId)) {
                button.pressed = true;
            }

            button.updateBackground();
        }

        // current ends up hovered whatever ids its handlers carry.
        current.hovered = true;
        current.updateBackground();
    }

    public void setCurrent(GroupButton button) {
        this.current = button;
    }

    public void unhighlight() {
        for (GroupButton button : buttons) {
            button.setState(ButtonState.CSS_UNPRESSED);
        }

        current.setState(ButtonState.CSS_UNPRESSED);
    }

    @Override
    public String toString() {
        return name + ":" + title;
    }
}
