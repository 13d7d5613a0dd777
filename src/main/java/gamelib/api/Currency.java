/*
 * Maps item ids to amounts of gems and money using a static table built on first use. getCurrency
 * looks an id up by linear search.
 */
package gamelib.api;

import java.util.ArrayList;
import java.util.List;

public class Currency {
    public Currency(int gems, int money, String itemId) {
        this.gems = gems;
        this.money = money;
        this.itemId = itemId;
    }
    public int gems;
    public int money;
    String itemId;
    static List<Currency> currencyList;
    static List<Currency> getCurrencyList() {
        // The table is built lazily on the first lookup and reused after that.
        if(currencyList == null) {
            currencyList = new ArrayList<Currency>();
            currencyList.add(new Currency(300, 0, "HCR1001"));
            currencyList.add(new Currency(3500, 0, "HCR1002"));

            currencyList.add(new Currency(7200, 0, "HCR1003"));
            currencyList.add(new Currency(42000, 0, "HCR1004"));

            // Entries from HCR1005 onward pair a negative gems value with a positive money value.
            // For example, HCR1005 gives -300 gems and 24000 money.
            currencyList.add(new Currency(-300, 24000, "HCR1005"));
            currencyList.add(new Currency(-3000, 280000, "HCR1006"));
            currencyList.add(new Currency(-6000, 580000, "HCR1007"));
            currencyList.add(new Currency(-30000, 3400000, "HCR1008"));
        }
        return currencyList;
    }

    public static Currency getCurrency(String itemId) {
        for(Currency c: getCurrencyList()) {
            if(c.itemId.equals(itemId)) return c;
        }
        // An unknown id, including null, returns a new zero-valued Currency with an empty id
        // instead of null, so callers get 0 gems and 0 money.
        return new Currency(0, 0, "");
    }
}
