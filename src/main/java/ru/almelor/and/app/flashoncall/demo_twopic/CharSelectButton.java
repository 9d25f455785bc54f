package ru.almelor.and.app.flashoncall.demo_twopic;

/**
 * Буква в строке выбора. Состояния: 1 - доступна, 2 - использована, 3 - убрана подсказкой.
 * fake - случайная буква, которой нет в ответе.
 */
public class CharSelectButton {

    private int id;
    private String value;
    private boolean fake;
    private int state = 1;

    public CharSelectButton(int id, String value, boolean fake) {
        this.id = id;
        this.value = value;
        this.fake = fake;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isFake() {
        return fake;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
