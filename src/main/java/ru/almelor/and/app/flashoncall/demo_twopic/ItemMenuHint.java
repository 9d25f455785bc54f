/*
 * Describes one entry of a hint menu: the constructor maps one of the four MENU_ type codes to a
 * fixed title, price and drawable icon. An unknown code still stores the type but leaves the title
 * null and the price and icon 0, and the setters can override any field afterwards.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import ru.almelor.and.app.flashoncall.R;

public class ItemMenuHint {
	/**
	 * Type codes the constructor accepts; removing letters costs 20, opening a letter costs 15,
	 * and the two show-word entries cost 25 each and share one icon.
	 */
	public static final int MENU_REMOVE_LETTER = 1;
	public static final int MENU_SHOW_FIRST_LETTER = 2;
	public static final int MENU_SHOW_FIRST_WORD = 3;
	public static final int MENU_SHOW_SECOND_WORD = 4;
	
	private int type;
	private String title;
	private int price;
	private int iconId;

	public ItemMenuHint(int type) {
		this.type = type;
		switch (type) {
		case ItemMenuHint.MENU_REMOVE_LETTER:
			this.title = "Убрать лишние";
			this.price = 20;
			this.iconId = R.drawable.mask_pic;
			break;
		case ItemMenuHint.MENU_SHOW_FIRST_LETTER:
			this.title = "Открыть букву";
			this.price = 15;
			this.iconId = R.drawable.item_flash_mode;
			break;
		case ItemMenuHint.MENU_SHOW_FIRST_WORD:
			this.title = "Показать 1 слово";
			this.price = 25;
			this.iconId = R.drawable.item_flash_module;
			break;
		case ItemMenuHint.MENU_SHOW_SECOND_WORD:
			this.title = "Показать 2 слово";
			this.price = 25;
			this.iconId = R.drawable.item_flash_module;
			break;

		default:
			break;
		}

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
