package com.elrono.simpletrading;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks TradeSession inventories. Listeners key off this holder instead of titles.
 */
public class TradeHolder implements InventoryHolder {

    /**
     * This is null until setInventory is called, and only code in this package can set it.
     */
    private Inventory inventory;

    void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
