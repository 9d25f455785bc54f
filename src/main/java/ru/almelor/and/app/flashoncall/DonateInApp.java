/*
 * Plain holder for one purchasable item shown to the user: an id, a price string, a name, a
 * description and an int resource value, all set once in the constructor and only read afterwards.
 * The string constants are product identifiers that can be compared with getIdDonate.
 */
package ru.almelor.and.app.flashoncall;

public class DonateInApp {
    String idDonate;
    String price;
    String name;
    String description;
    int resId;

    //константы продуктов
    public static final String DONATE = "donate";
    public static final String DONATE_DOUBLE = "donate2";
    public static final String DONATE_PREMIUM = "premium";
    public static final String DONATE_GOLD = "gold";

    public static final String ECONOM = "econom";
    public static final String TARIFF_BASIC = "tariff_basic";
    public static final String TARIFF_PREMIUM = "tariff_premium";
    public static final String TARIFF_GOLD = "tariff_gold";

    /**
     * Every value is stored exactly as given, with no checks.
     */
    public DonateInApp(String idDonate, String price, String name, String description, int resId) {
        this.idDonate = idDonate;
        this.price = price;
        this.name = name;
        this.description = description;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getIdDonate() {
        return idDonate;
    }

    public String getPrice() {
        return price;
    }
}
