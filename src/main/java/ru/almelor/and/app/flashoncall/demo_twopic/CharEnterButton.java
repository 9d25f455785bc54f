package ru.almelor.and.app.flashoncall.demo_twopic;

/**
 * Ячейка ответа. Состояния: 1 - пустая, 2 - заполнена, 3 - открыта подсказкой.
 * charButtonId - id буквы из строки выбора, которая стоит в ячейке.
 */
public class CharEnterButton {

    private int id;
    private String value;
    private int charButtonId = -1;
    private int state = 1;

    public CharEnterButton(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCharButtonId() {
        return charButtonId;
    }

    public void setCharButtonId(int charButtonId) {
        this.charButtonId = charButtonId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
